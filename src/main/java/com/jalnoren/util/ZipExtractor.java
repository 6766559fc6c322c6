package com.jalnoren.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Every output path goes through ensureInsideDirectory before anything is created or written, so
 * entry names containing ".." cannot escape the target directory.
 */
public class ZipExtractor {

    /**
     * 解压Zip文件
     *
     * @param file 待解压文件
     * @param path 解压目录
     * @return 是否成功
     */
    public static boolean extractZip(File file, String path) throws IOException, CloneNotSupportedException {
        Enumeration<org.apache.a.b.a.a.k> entries;
        org.apache.a.b.a.a.q zipFile = new org.apache.a.b.a.a.q(file, "utf-8");

        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        entries = zipFile.if_();
        while (entries.hasMoreElements()) {
            org.apache.a.b.a.a.k entry = entries.nextElement();
            String entryName = entry.getName();
            if (entryName.endsWith(".zip")) {
                // 内嵌的 zip 解压到去掉后缀的同名目录
                entryName = org.apache.a.c.b_2.for_(entryName, ".zip");
                // Checked before mkdirs, so a rejected name creates no directory outside the
                // target.
                ensureInsideDirectory(directory, directory + File.separator + entryName);
                File inFile = new File(directory + File.separator + entryName);
                if (!inFile.exists()) {
                    inFile.mkdirs();
                }
                InputStream input = zipFile.do__4(entry);
                org.apache.a.b.a.a.l zipStream = new org.apache.a.b.a.a.l(input, "utf-8", true);
                FileOutputStream outValue = null;
                while ((entry = zipStream.do__4()) != null) {
                    // Inner entry paths are checked against the outer target directory, not the
                    // stripped-name directory.
                    String nestedOutPath = directory + File.separator + entryName + File.separator + entry.getName();
                    ensureInsideDirectory(directory, nestedOutPath);
                    outValue = new FileOutputStream(nestedOutPath);
                    StreamUtils.copy(zipStream, outValue);
                    outValue.flush();
                    outValue.close();
                }
                zipStream.close();
            } else {
                entry = zipFile.do__5(entryName);
                String outPath = directory + File.separator + entryName;
                ensureInsideDirectory(directory, outPath);
                Logger.logError("--bb--: " + outPath);

                File storeDir = new File(org.apache.a.c.b_2.do__2(outPath, "/"));
                if (!storeDir.exists()) {
                    storeDir.mkdirs();
                }

                // A name ending in "/" is a directory entry: only the directory is created and no
                // data is copied.
                if (outPath.endsWith("/")) {
                    Logger.logError("--bb--: " + "11111");
                    File outDir = new File(org.apache.a.c.b_2.do__2(outPath, "/"));
                    if (!outDir.exists()) {
                        outDir.mkdirs();
                    }
                    continue;
                }

                Logger.logError("--bb--: " + "22222");
                FileOutputStream outValue = new FileOutputStream(outPath);

                InputStream inputStream = zipFile.do__4(entry);
                StreamUtils.copy(inputStream, outValue);
                inputStream.close();
                outValue.flush();
                outValue.close();
            }
        }
        zipFile.do__6();
        // Failures are thrown as IOException, so false is never returned. Files written before a
        // rejected entry stay on disk.
        return true;
    }

    /**
     * 解压Zip文件
     *
     * @param filePath 待解压文件路径
     * @param path     解压目录
     * @return 是否成功
     */
    public static boolean extractZipFromPath(String filePath, String path) throws IOException, CloneNotSupportedException {
        return extractZip(new File(filePath), path);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator on
     * the prefix keeps "/data/out2" from counting as inside "/data/out". The base directory itself
     * is allowed.
     */
    private static void ensureInsideDirectory(File directory, String outPath) throws IOException {
        String base = new File(directory + File.separator).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String target = new File(outPath).getCanonicalPath();
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + outPath);
        }
    }

}
