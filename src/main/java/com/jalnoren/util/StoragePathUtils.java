/*
 * Sorts a sound path into one of three source kinds used by SoundManager: paths starting with
 * data/data; other paths containing the device data, download-cache or external-storage directory;
 * and everything else, which is treated as an asset name.
 */
package com.jalnoren.util;

import android.os.Environment;

/**
 * 路径切换
 */
public class StoragePathUtils {

	public static final int PATH_TYPE_APK_SDCARD = 17;     // 解压到SDCARD
    public static final int PATH_TYPE_APK_DATA = 18;       // 解压到server/files
    public static final int PATH_TYPE_APK_ASSET = 19;      // 直接使用Asset方式

	public static int getPathType(String path) {
		String rootPath = Environment.getDataDirectory().getAbsolutePath();     // data
        String cacheDirPath = Environment.getDownloadCacheDirectory().getAbsolutePath();    // data/cache
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// StringUtils.split drops empty tokens, so "/data/data/pkg/a.mp3" gives
		// ["data","data","pkg","a.mp3"] and returns PATH_TYPE_APK_DATA.
		String[] segments = org.apache.commons.lang3.StringUtils.split(path, "/");
        // A root-level asset such as "click.mp3" has a single segment.
        if (segments.length > 1 && "data".equals(segments[0]) && "data".equals(segments[1])) {
            return PATH_TYPE_APK_DATA;
        }

        if (path.contains(rootPath) || path.contains(cacheDirPath) || path.contains(sdcardPath)) {
            return PATH_TYPE_APK_SDCARD;
        }

        return PATH_TYPE_APK_ASSET;
	}
}
