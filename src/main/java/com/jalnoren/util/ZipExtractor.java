/*
 * Unpacks a zip file into a target folder, reading entry names as UTF-8 with Commons Compress. An
 * entry ending in ".zip" is not written as a file; it is streamed and unpacked one level deep into
 * a folder named without the suffix. Every output path is checked by ensureInsideDirectory before
 * anything is created for it. The method returns true or throws, and entries written before a
 * failure stay on disk.
 */
package com.jalnoren.util;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class ZipExtractor {

    /**
     * 解压Zip文件
     *
     * @param file 待解压文件
     * @param path 解压目录
     * @return 是否成功
     */
    public static boolean extractZip(File file, String path) throws IOException, CloneNotSupportedException {
        Enumeration<ZipArchiveEntry> entries;
        // Opened before the try block, so a failure to open throws before any folder is created.
        // It is closed in the finally block at the end.
        ZipFile zipFile = new ZipFile(file, "utf-8");

        try {
            File directory = new File(path);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            entries = zipFile.getEntries();
            while (entries.hasMoreElements()) {
                ZipArchiveEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // For example, entry "a/b.zip" unpacks into <path>/a/b. Entries inside it that are
                // themselves zips are written as plain files, not unpacked further.
                if (entryName.endsWith(".zip")) {
                    // 内嵌的 zip 解压到去掉后缀的同名目录
                    entryName = org.apache.commons.lang3.StringUtils.removeEnd(entryName, ".zip");
                    ensureInsideDirectory(directory, directory + File.separator + entryName);
                    File inFile = new File(directory + File.separator + entryName);
                    if (!inFile.exists()) {
                        inFile.mkdirs();
                    }
                    InputStream input = zipFile.getInputStream(entry);
                    // Reads the nested archive sequentially from the outer entry's stream. The
                    // third argument enables Unicode extra fields for names.
                    ZipArchiveInputStream zipStream = new ZipArchiveInputStream(input, "utf-8", true);
                    FileOutputStream outValue = null;
                    try {
                        while ((entry = zipStream.getNextZipEntry()) != null) {
                            String nestedOutPath = directory + File.separator + entryName + File.separator + entry.getName();
                            ensureInsideDirectory(directory, nestedOutPath);
                            // As in the outer loop: folder entries only make the folder, files get their parents.
                            File nestedOut = new File(nestedOutPath);
                            if (entry.isDirectory()) {
                                nestedOut.mkdirs();
                                continue;
                            }
                            nestedOut.getParentFile().mkdirs();
                            outValue = new FileOutputStream(nestedOutPath);
                            try {
                                // At each entry boundary the stream reports end of data, so copy
                                // stops after the current nested entry.
                                StreamUtils.copy(zipStream, outValue);
                                outValue.flush();
                            } finally {
                                outValue.close();
                            }
                        }
                    } finally {
                        // Closing the archive stream also closes the outer entry stream it wraps.
                        zipStream.close();
                    }
                } else {
                    entry = zipFile.getEntry(entryName);
                    String outPath = directory + File.separator + entryName;
                    ensureInsideDirectory(directory, outPath);
                    Logger.logError("--bb--: " + outPath);

                    // storeDir is the part before the last "/". For example, path "/x" and entry
                    // "a/b.txt" give outPath "/x/a/b.txt" and storeDir "/x/a". For a folder entry
                    // like "d/", this is the folder itself.
                    File storeDir = new File(org.apache.commons.lang3.StringUtils.substringBeforeLast(outPath, "/"));
                    if (!storeDir.exists()) {
                        storeDir.mkdirs();
                    }

                    // Folder entries end in "/" and produce no file; their folder already exists
                    // from the step above.
                    if (outPath.endsWith("/")) {
                        Logger.logError("--bb--: " + "11111");
                        File outDir = new File(org.apache.commons.lang3.StringUtils.substringBeforeLast(outPath, "/"));
                        if (!outDir.exists()) {
                            outDir.mkdirs();
                        }
                        continue;
                    }

                    Logger.logError("--bb--: " + "22222");
                    // The output is opened before the entry stream, and the finally block closes
                    // both.
                    FileOutputStream outValue = new FileOutputStream(outPath);

                    InputStream inputStream = null;
                    try {
                        inputStream = zipFile.getInputStream(entry);
                        StreamUtils.copy(inputStream, outValue);
                        outValue.flush();
                    } finally {
                        StreamUtils.closeQuietly(inputStream);
                        outValue.close();
                    }
                }
            }
        } finally {
            zipFile.close();
        }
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
        // Opens the file at filePath and delegates to extractZip.
        return extractZip(new File(filePath), path);
    }

    private static void ensureInsideDirectory(File directory, String outPath) throws IOException {
        // Canonical paths resolve ".." and symbolic links. The target must equal base or start
        // with base plus a separator, so "/x/out2" does not pass as inside "/x/out". For example,
        // an entry "../f" resolves outside and makes extraction throw.
        String base = new File(directory + File.separator).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String target = new File(outPath).getCanonicalPath();
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + outPath);
        }
    }

}
