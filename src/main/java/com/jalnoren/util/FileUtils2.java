package com.jalnoren.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.app.App;

import java.io.File;
import java.io.IOException;

public class FileUtils2 {

    public static String appDirName = "/com.ralbetec.jalnoren/";
    /**
     * Derived from appDirName, giving "/com.ralbetec.jalnoren/.nomedia".
     */
    public static String noMediaFileName = appDirName + ".nomedia";


    // Return the data file.
    // Existing file will be deleted.
    public static File recreateFile(String dir) {
        // An existing file is deleted and recreated empty; otherwise createFile first creates the
        // missing parent directories.
        File file = new File(dir);
        if (file.exists()) {
            file.delete();
        } else {
            String path = dir.substring(0, dir.lastIndexOf("/"));
            // fileName keeps its leading slash: "/a/b/c.txt" gives path "/a/b" and fileName
            // "/c.txt", which createFile joins back together. A path with no "/" throws in
            // substring.
            String fileName = dir.substring(dir.lastIndexOf("/"),
                    dir.length());
            createFile(path, fileName);
        }
        try {
            // In the else branch createFile has already made the file, so this just returns false.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    // return a file.
    public static File createFile(String path, String fileName) {
        File dir = new File(path);
        if (dir.exists() == false) {
            dir.mkdirs();
        }
        // No separator is inserted, so fileName must start with one.
        File file = new File(path + fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    // get sdcard root
    private static String sdCardRoot = Environment
            .getExternalStorageDirectory() + "/";

    public static String getSdCardRoot() {
        return sdCardRoot;
    }

    /**
     * 删除目录
     */
    public static boolean deleteDir(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            // Subfolders are deleted with their content; a plain file lists nothing and is deleted
            // itself. The result says whether the path is gone; a missing path counts as deleted.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f != null) {
                        deleteDir(f.getPath());
                    }
                }
            }
            return dir.delete();
        }
        return true;
    }

    /**
     * 检测是否有文件
     */
    public static boolean fileExists(String dir, String fileName) {
        return new File(dir + fileName).exists();
    }



    // Checks whether the storage permission is granted and the storage is actually readable and writable
    public static boolean checkStoragePermission(){

        String readSDCard;
        // From Android 6.0 the permission is checked and then the Android folder is probed for
        // read and write access. One of two analytics events is sent for the outcome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (App.getInstance().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                readSDCard = Environment.getExternalStorageDirectory() + "/Android";
                Logger.logError("readSDCard ======" + readSDCard);
                File readFile = new File(readSDCard);
                if (readFile.canRead()) {
                    Logger.logError("======可读");
                }
                if (readFile.canWrite()) {
                    Logger.logError("======可写");
                }
                if (readFile.canRead() && readFile.canWrite()) {
                    AnalyticsTracker.getInstance().sendEvent("af9c23805c2546669234f8c694c26ae4");
                    Logger.logError("======授权");
                } else {
                    Logger.logError("======未授权");
                    AnalyticsTracker.getInstance().sendEvent("fc9f0c86716e4918b9f6a3ef28e6dcdb");
                    return false;
                }
            } else {
                Logger.logError("======未授权");
                AnalyticsTracker.getInstance().sendEvent("fc9f0c86716e4918b9f6a3ef28e6dcdb");
                return false;
            }
        }else {
            // Below Android 6.0 the permission comes with install, so true is reported without
            // probing.
            AnalyticsTracker.getInstance().sendEvent("af9c23805c2546669234f8c694c26ae4");
            Logger.logError("======授权");
            return true;
        }
        return true;
    }


    /**
     * 在指定目录下新建子目录
     */
    public static boolean createDir(String assetsLocalDirPath){
        File dirDb = new File(assetsLocalDirPath);
        if (!dirDb.exists()) {
            //not exists,then create it
            return dirDb.mkdirs();
        }else{
            return true;
        }

    }



    public static boolean deleteFileInDir(String assetsLocalDirPath,String fileName) {
        File file = new File(assetsLocalDirPath + "/" + fileName);
        if (file.exists()) {
            // A file that does not exist counts as successfully deleted.
            return file.delete();
        }else{
            return true;
        }
    }

    public static boolean deleteFile(String dbName) {
        File file = new File(dbName);
        if (file.exists()) {
            return file.delete();
        }else{
            return true;
        }
    }

    public static boolean isDirectory(String filePath){
        File diretory = new File(filePath);
        return (diretory.isDirectory() && diretory.exists());
    }

    public static boolean isFileExisting(String filePath){
        File diretory = new File(filePath);
        return diretory.exists();
    }


}
