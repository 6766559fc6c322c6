/*
 * Static file helpers for the app's internal files folder and external storage: existence checks,
 * creating files and folders, deleting and pruning, MIME lookup, downloading and a
 * storage-permission probe. External paths are built from sdCardRoot, which is computed once when
 * the class loads. The pruning path runs cleanRestDirs → deleteExcessFiles → listFilesSortedByTime
 * → listFilesByTime. deleteDirectory recurses through deleteFile, downloadToFile writes through
 * openOutputStream, and recreateFile relies on createFile. Most helpers report failure as false or
 * a printed stack trace instead of throwing.
 */
package com.jalnoren.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.app.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 描述：文件工具类
 */
public class FileUtils {

    /**
     * 内存卡是否存在某文件
     *
     * @param filePath
     * @return 返回是否存在
     */
    public static boolean isFileInInternalStorage(String filePath) {
        // filePath is relative to the app's files folder. For example, "a/b.txt" is checked at
        // <filesDir>/a/b.txt.
        String t = App.getInstance().context.getFilesDir().getAbsolutePath();
        File file = new File(t + "/" + filePath);
        return file.exists();
    }

    /**
     * 判断外部存储是否存在某文件
     *
     * @param filePath
     * @return 返回是否存在文件
     */
    public static boolean isFileInExternalStorage(String filePath) {
        boolean bRet = false;
        // When external storage is not mounted, the result is false without touching the file
        // system. sdCardRoot already ends in "/", so the joined path has a double slash, which
        // File normalizes.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdCardRoot = getSdCardRoot();
            File file = new File(sdCardRoot + "/" + filePath);
            bRet = file.exists();
        }
        return bRet;
    }


    /**
     * png 文件验证
     *
     * @param privateFile
     * @return
     */
    public static boolean isPngFile(String privateFile) {
        // Only the first two bytes are examined. Any read or parse exception leaves strType empty,
        // so the result is false, as it is for every type other than png.
        String strType = "";
        InputStream is = null;
        try {
            is = new FileInputStream(privateFile);
            byte[] b = new byte[2];
            String fileHead = "";
            if (is.read(b) != -1) {
                for (int i = 0; i < b.length; i++) {
                    int v = b[i] & 0xFF;
                    String hv = Integer.toString(v);
                    fileHead += hv;
                }

                // Each byte is turned into its unsigned decimal value and the values are
                // concatenated. For example, bytes 137 and 80 give "13780", which is the png case.
                switch (Integer.parseInt(fileHead)) {
                    case 255216:
                        strType = "jpg";
                        break;
                    case 7173:
                        strType = "gif";
                        break;
                    case 6677:
                        strType = "bmp";
                        break;
                    case 13780:
                        strType = "png";
                        break;
                    case 7790:
                        strType = "exe";
                        break;
                    case 8297:
                        strType = "rar";
                        break;
                    case 8075:
                        strType = "zip";
                        break;
                    case 7784:
                        strType = "midi";
                        break;
                    default:
                        strType = "unknown type: " + fileHead;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(is);
        }
        return "png".equals(strType);
    }


    /**
     * 文件大小
     *
     * @param file
     * @return
     * @throws IOException
     */
    public static long getFileSize(File file) throws IOException {
        // The size is the value available() reports for a freshly opened stream. A missing file
        // gives 0, and a file that exists but cannot be opened throws.
        long size = 0;
        if (file.exists()) {
            FileInputStream fis;
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                StreamUtils.closeQuietly(fis);
            }
        }
        return size;
    }

    /**
     * 打开文件
     *
     * @param fileName
     */
    public static void openFile(String fileName) {
        File xFile = new File(fileName);
        Intent ii = new Intent();
        ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ii.setAction(Intent.ACTION_VIEW);
        //设置intent的data和Type属性。
        String type = getMimeType(xFile);
        ii.setDataAndType(Uri.fromFile(xFile), type);
        //跳转
        App.getInstance().context.startActivity(ii);
    }

    /**
     * 下载到文件
     *
     * @param source
     * @param destination
     * @throws IOException
     */
    public static void downloadToFile(URL source, File destination) throws IOException {
        // The nested try/finally blocks close the input even when openOutputStream throws, for
        // example because the target is a directory. Missing parent folders of destination are
        // created by openOutputStream.
        InputStream input = source.openStream();
        try {
            FileOutputStream output = openOutputStream(destination);
            try {
                StreamUtils.copy(input, output);
            } finally {
                StreamUtils.closeQuietly(output);
            }
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }


    /**
     * Deletes direct children of dirStr modified 7 or more whole days ago. Integer division
     * truncates, so an entry 6 days and 23 hours old counts as 6 days and is kept. A folder that
     * still holds files makes delete return false, and that result is ignored.
     */
    public static void deleteOldFiles(String dirStr) {
        long lCurDate = new Date().getTime();
        File dir = new File(dirStr);

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        if (files.length <= 0) {
            return;
        }

        for (File childFile : files) {
            long diff = lCurDate - childFile.lastModified();
            long days = diff / 1000 / 60 / 60 / 24;

            if (days >= 7) {
                childFile.delete();
            }
        }
    }

    /**
     * The list is sorted newest first, so the five newest entries survive and the rest are
     * deleted. For example, with 7 entries, indexes 5 and 6 go. A non-directory yields null and
     * nothing happens.
     */
    public static void deleteExcessFiles(File fatherFile) {
        List<File> lFoodFiles = listFilesSortedByTime(fatherFile);
        if (lFoodFiles != null && lFoodFiles.size() > 5) {
            for (int nIndex = 5; nIndex < lFoodFiles.size(); nIndex++) {
                lFoodFiles.get(nIndex).delete();
            }
        }
    }

    /**
     * Deletes recursively and stops at the first failure, leaving the remaining entries in place.
     * A missing path or a non-directory returns false; an empty directory is deleted.
     */
    public static boolean deleteDirectory(String filePath) {
        boolean flag = false;
        //如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        //遍历删除文件夹下的所有文件(包括子目录)
        if (files == null) return false;
        // listFiles returns null when the folder cannot be read, and that case reports false.
        if (files.length == 0) return dirFile.delete();

        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                //删除子文件
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else {
                //删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 清理各子目录下多余的文件，遇到 rest 目录时停止
     *
     * @param dirSource
     */
    public static void cleanRestDirs(String dirSource) {
        // Each child of every subfolder of dirSource is passed to deleteExcessFiles, which prunes
        // it only if that child is itself a folder. The whole scan returns as soon as it meets a
        // folder named rest or a folder whose listing fails. listFiles gives no fixed order, so
        // the folders handled before that point depend on the listing order.
        File file = new File(dirSource);
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (File tmpFile : fileList) {
                    if (tmpFile.isDirectory()) {
                        Logger.logError(tmpFile.getName() + "---1");
                        File[] subFiles = tmpFile.listFiles();
                        if (!"rest".equals(tmpFile.getName()) && subFiles != null) {
                            for (File tmpSubFile : subFiles) {
                                Logger.logError(tmpSubFile.getName() + "---2");
                                deleteExcessFiles(tmpSubFile);
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }
    }

    public static String getMimeType(File file) {

        String suffix = "";
        String type = "*";
        String fileName = file.getName();
        int index = fileName.lastIndexOf(".");

        //获取文件后缀
        suffix = fileName.substring(index + 1).toLowerCase();

        //根据后缀判断类型
        if (suffix.equals("m4a") || suffix.equals("mp3") || suffix.equals("mid") ||
                suffix.equals("xmf") || suffix.equals("ogg") || suffix.equals("wav")) {
            type = "audio";
        } else if (suffix.equals("3gp") || suffix.equals("mp4")) {
            type = "video";
        } else if (suffix.equals("jpg") || suffix.equals("gif") || suffix.equals("png") ||
                suffix.equals("jpeg") || suffix.equals("bmp")) {
            type = "image";
        } else if (suffix.equals("apk")) {
            return "application/vnd.android.package-archive";
        }
        type += "/*";

        return type;
    }

    /**
     * Only regular files are deleted. A folder or a missing path gives false.
     */
    public static boolean deleteFile(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * Returns entries in the order listFiles gives them, unsorted, and logs each modified time. A
     * path that is not a folder returns null.
     */
    public static List<File> listFilesByTime(File fatherFile) {
        if (fatherFile.isDirectory()) {
            List<File> lTempFiles = new ArrayList<File>();
            File[] files = fatherFile.listFiles();
            for (File file : files) {
                lTempFiles.add(file);
                Logger.logError(file.lastModified() + "***");
            }
            return lTempFiles;
        } else {
            return null;
        }
    }

    /**
     * 文件存在则删除
     *
     * @param filePath
     */
    public static void deleteFileIfExists(String filePath) {
        // Folders and missing paths are skipped, and the result of delete is ignored.
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            file.getAbsoluteFile().delete();
        }
    }

    /**
     * Sorting only happens when there are more than five entries, which matches the threshold in
     * deleteExcessFiles. Shorter lists are returned in listing order.
     */
    public static List<File> listFilesSortedByTime(File fatherFile) {
        List<File> lTempFiles = listFilesByTime(fatherFile);
        if (lTempFiles != null && lTempFiles.size() > 5) {
            Collections.sort(lTempFiles, new Comparator() {
                @Override
                public int compare(Object olhs, Object orhs) {
                    File lhs = (File) olhs;
                    File rhs = (File) orhs;
                    return compareFiles(lhs, rhs);
                }

                // Newer files sort first. For example, modified times 100 and 200 order the file
                // with 200 first, because an older left side returns 1.
                private int compareFiles(File lFood, File rFood) {
                    if (lFood.lastModified() < rFood.lastModified()) {
                        return 1;
                    } else if (lFood.lastModified() == rFood.lastModified()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        return lTempFiles;
    }

    /**
     * 在内置存储创建文件，自动根据参数文件名创建文件夹
     *
     * @param filePath 参数文件名，文件名以 / 结尾，则创建为文件夹
     * @throws IOException
     */
    public static void createInternalFile(String filePath) throws IOException {
        // A trailing "/" creates the whole folder chain. Otherwise the parent folders are created
        // and then an empty file. createNewFile leaves an existing file as it is, and mkdirs
        // results are ignored.
        String t = App.getInstance().getFilesDir().getAbsolutePath();
        File file = new File(t + "/" + filePath);

        if (filePath.endsWith("/")) {
            file.mkdirs();
        } else {
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            file.createNewFile();
        }
    }

    /**
     * Checks the path before opening it: an existing folder or an unwritable file throws
     * IOException, and missing parent folders are created. The returned stream truncates any
     * existing content.
     */
    public static FileOutputStream openOutputStream(File file) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (file.canWrite() == false) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            File parent = file.getParentFile();
            if (parent != null && parent.exists() == false) {
                if (parent.mkdirs() == false) {
                    throw new IOException("File '" + file + "' could not be created");
                }
            }
        }
        return new FileOutputStream(file);
    }

    /**
     * 创建外部文件，自动根据参数文件名创建文件夹
     *
     * @param filePath 参数文件名，文件名以 / 结尾，则创建为文件夹
     * @throws IOException
     */
    public static void createExternalFile(String filePath) throws IOException {
        // Same rules as createInternalFile, but relative to sdCardRoot. When external storage is
        // not mounted, nothing is created.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdCardRoot = getSdCardRoot();
            File file = new File(sdCardRoot + "/" + filePath);

            if (filePath.endsWith("/")) {
                file.mkdirs();
            } else {
                File parentFile = file.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            }
        }
    }

    /**
     * Starts and ends with "/", so it can be appended directly to a root that already ends in a
     * separator.
     */
    public static String appDirName = "/com.ralbetec.jalnoren/";
    /**
     * Derived from appDirName, giving "/com.ralbetec.jalnoren/.nomedia".
     */
    public static String noMediaFileName = appDirName + ".nomedia";


    // Return the data file.
    // Existing file will be deleted.
    public static File recreateFile(String dir) {
        // An existing file is deleted and created again empty. A missing one is split at its last
        // "/", and fileName keeps the slash, so "a/b/c.txt" becomes "a/b" and "/c.txt" for
        // createFile. A path with no "/" makes substring throw StringIndexOutOfBoundsException.
        File file = new File(dir);
        if (file.exists()) {
            file.delete();
        } else {
            String path = dir.substring(0, dir.lastIndexOf("/"));
            String fileName = dir.substring(dir.lastIndexOf("/"),
                    dir.length());
            createFile(path, fileName);
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    // return a file.
    public static File createFile(String path, String fileName) {
        // path and fileName are joined directly, so fileName must start with a separator. An
        // existing file is replaced by an empty one. An IOException is printed, and the File
        // object is still returned.
        File dir = new File(path);
        if (dir.exists() == false) {
            dir.mkdirs();
        }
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

    /**
     * The value is fixed when the class loads and always ends with "/".
     */
    public static String getSdCardRoot() {
        return sdCardRoot;
    }

    /**
     * 删除目录
     */
    public static boolean deleteDir(String path) {
        // Results of deleting children are ignored, but the final dir.delete() fails if anything
        // is left inside.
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
        // The parts are joined directly: "a/" + "b" gives "a/b", while "a" + "b" gives "ab".
        return new File(dir + fileName).exists();
    }



    // Checks whether the storage permission is granted and the storage is actually readable and writable
    public static boolean checkStoragePermission(){

        // On API 23 and later, the result is true only when WRITE_EXTERNAL_STORAGE has been
        // granted at runtime and <external>/Android is both readable and writable. One analytics
        // event is sent for success and another for failure. Below API 23, the result is always
        // true and the success event is sent.
        String readSDCard;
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
        // Any existing path, whatever its type, returns true. Otherwise the result is whether
        // mkdirs created the folder chain.
        File dirDb = new File(assetsLocalDirPath);
        if (!dirDb.exists()) {
            //not exists,then create it
            return dirDb.mkdirs();
        }else{
            return true;
        }

    }



    public static boolean deleteFileInDir(String assetsLocalDirPath,String fileName) {
        // A missing file counts as already deleted and returns true.
        File file = new File(assetsLocalDirPath + "/" + fileName);
        if (file.exists()) {
            return file.delete();
        }else{
            return true;
        }
    }

    /**
     * Unlike deleteFile, an empty folder is deleted too, and a missing path counts as deleted.
     */
    public static boolean deletePath(String dbName) {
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
