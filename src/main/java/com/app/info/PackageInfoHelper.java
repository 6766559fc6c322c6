/*
 * Keeps one shared helper that reads this app's package metadata, including signatures, from the
 * PackageManager. The metadata is cached after the first successful load. Each getter triggers
 * that load and then reads from the cache or the Context. On a null context or any failure,
 * getters return a fallback: null, "unknown" or -1.
 */
package com.app.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class PackageInfoHelper {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    static private volatile PackageInfoHelper instance = null;
    /**
     * Shared by every caller, so it holds whichever Context's package loaded first.
     */
    private PackageInfo packageInfo = null;

    private PackageInfoHelper() {
    }

    /**
     * Returns true once the cache is filled. A swallowed failure returns false and leaves the
     * cache null, so the next call tries again.
     */
    private synchronized boolean loadPackageInfo(Context context) {
        boolean bret = false;

        try {
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            }
            bret = true;
        }
        catch (Throwable t) {
        }

        return bret;
    }

    static public PackageInfoHelper getInstance() {
        if (instance == null) {
            synchronized (PackageInfoHelper.class) {
                if (instance == null) {
                    instance = new PackageInfoHelper();
                }
            }
        }
        return instance;
    }

    public String getPackageName(Context context) {
        String pkgName = null;

        if (context != null) {
            // The load result is ignored because the name comes straight from the Context.
            loadPackageInfo(context);
            pkgName = context.getPackageName();
        }

        return pkgName;
    }

    public String getVersionName(Context context) {
        String versionName = "unknown";

        try {
            // Short-circuit order means packageInfo is read only after a load succeeded, so it is
            // non-null there.
            if (context != null && loadPackageInfo(context)) {
                versionName = packageInfo.versionName;
            }
        }
        catch (Throwable t) {
        }

        return versionName;
    }

    public int getVersionCode(Context context) {
        int versionCode = -1;

        try {
            if (context != null && loadPackageInfo(context)) {
                versionCode = packageInfo.versionCode;
            }
        }
        catch (Throwable t) {
        }

        return versionCode;
    }

    public long getFirstInstallTime(Context context) {
        long firstInstallTime = -1;

        try {
            // The extra API-level check also gives -1 below Gingerbread.
            if (context != null && loadPackageInfo(context) && Permissions.isApiLevelAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
                firstInstallTime = packageInfo.firstInstallTime;
            }
        }
        catch (Throwable t) {
        }

        return firstInstallTime;
    }

    public long getLastUpdateTime(Context context) {
        long lastUpdateTime = -1;

        try {
            if (context != null && loadPackageInfo(context) && Permissions.isApiLevelAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
                lastUpdateTime = packageInfo.lastUpdateTime;
            }
        }
        catch (Throwable t) {
        }

        return lastUpdateTime;
    }

    public String getAppLabel(Context context) {
        String appLabel = null;

        try {
            if (context != null) {
                // Called only to fill the cache, since the label comes from ApplicationInfo.
                loadPackageInfo(context);
                appLabel = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            }
        }
        catch (Throwable t) {
        }

        return appLabel;
    }
}
