/*
 * Reads device, locale, resource, screen and storage facts through the App singleton, so
 * App.getInstance() must be ready before any method here runs. getDeviceIdentifier checks the
 * phone-state permission, then uses getDeviceId, which gives an empty string on devices isTablet
 * treats as tablets, and falls back to getAndroidId. getLanguage reduces the default locale to a
 * short code that getLanguageCode and getLanguageName each translate, so a new language has to be
 * added in all three. The thread helpers use the shared App.handler, App.mainThreadId and
 * App.mainActivity, and getScreenSize also needs mainActivity to be set.
 */
package com.jalnoren.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.jalnoren.app.App;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * 用于获取Android终端设备相关信息的工具类
 */
public class DeviceUtils {

    /**
     * Content URI of the preferred access point row in the telephony carriers provider; it is
     * public and not final, so any class can reassign it.
     */
    public static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * 获取Android终端设备的手机型号
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取Android终端设备的生产厂商
     */
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }


    /**
     * 获取Android终端设备的唯一标识
     */
    public static String getDeviceIdentifier() {
        String deviceId = null;
        try {
            // Checks whether this package holds READ_PHONE_STATE; without it the method returns ""
            // before touching TelephonyManager.
            boolean hasIMSI = PackageManager.PERMISSION_GRANTED == App.getInstance()
                    .getPackageManager()
                    .checkPermission("android.permission.READ_PHONE_STATE", App.getInstance().getPackageName());
            if (!hasIMSI) return "";
            deviceId = getDeviceId();
            String androidId = getAndroidId();
            // Falls back to ANDROID_ID when getDeviceId gives null or "", as it does on tablets;
            // if both are null the result is null, not "".
            if (deviceId == null || "".equals(deviceId)) {
                deviceId = androidId;
            }
        } catch (Exception e) {
            // Any exception, for example a SecurityException from the telephony service, is logged
            // and turned into an empty identifier.
            Log.e("UIUtil", e.toString());
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * 根据资源名获取资源Id
     *
     * @param typeName 资源类型
     * @param variable 资源变量名
     */
    public static int getResourceId(String typeName, String variable) {
        // getIdentifier returns 0 when no resource of that type and name exists, so callers must
        // check for 0.
        return getResources().getIdentifier(variable, typeName, App.getInstance().getPackageName());
    }

    /**
     * 获取资源
     */
    public static Resources getResources() {
        return App.getInstance().getResources();
    }

    /**
     * 获取Drawable资源
     */
    public static Drawable getDrawable(int id) {
        return App.getInstance().getDrawable(id);
    }

    /**
     * 获取手机运营商
     */
    public static String getOperatorCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The subscriber ID is null when no SIM is present, which makes this method return "".
        String imsi = telephonyManager.getSubscriberId();

        if (imsi != null) {
            // Only the listed prefixes are recognised, and two of them collapse to one result: an
            // ID starting "46002" also returns "46000". Any other prefix returns "".
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                return "46000";
            } else if (imsi.startsWith("46001")) {
                return "46001";
            } else if (imsi.startsWith("46003")) {
                return "46003";
            } else if (imsi.startsWith("46020")) {
                return "46020";
            }
        }
        return "";
    }


    public static String getStringResource(String string) {
        // Looks the name up as a string resource; an unknown name gives id 0, and getString(0)
        // throws Resources.NotFoundException.
        return App.getInstance()
                .getString(getResources().getIdentifier(string, "string", App.getInstance().getPackageName()));
    }


    public static void runOnUiThread(Runnable r) {
        // Goes through mainActivity without a null check, so it throws NullPointerException before
        // an activity is registered, unlike ToastUtils.
        App.getInstance().mainActivity.runOnUiThread(r);
    }

    public static void postDelayed(Runnable r, int duration) {
        // Posts to the shared App.handler; duration is in milliseconds and the runnable runs on
        // that handler's thread.
        App.handler.postDelayed(r, duration);
    }

    public static String getDeviceId() {
        // Tablets skip TelephonyManager entirely and get "", which makes getDeviceIdentifier use
        // the ANDROID_ID.
        return !isTablet() ?
            ((TelephonyManager) App.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE))
                .getDeviceId()
            : "";
    }

    public static int getLanguageCode() {
        // 3 is the English code; getLanguage maps every unlisted locale to "en", so all of those
        // also end up as 3. An Indonesian locale reported as "in" becomes "id" and then 14.
        int id = 3;
        String language = getLanguage();
        if ("zh".equals(language)) {
            id = 1;
        } else if ("zht".equals(language)) {
            id = 2;
        } else if ("de".equals(language)) {
            id = 4;
        } else if ("ja".equals(language)) {
            id = 5;
        } else if ("fr".equals(language)) {
            id = 6;
        } else if ("ru".equals(language)) {
            id = 7;
        } else if ("ko".equals(language)) {
            id = 8;
        } else if ("ar".equals(language)) {
            id = 9;
        } else if ("pt".equals(language)) {
            id = 10;
        } else if ("es".equals(language)) {
            id = 11;
        } else if ("vi".equals(language)) {
            id = 12;
        } else if ("hi".equals(language)) {
            id = 13;
        } else if ("id".equals(language)) {
            id = 14;
        } else if ("th".equals(language)) {
            id = 15;
        }
        return id;
    }

    /**
     * 获取颜色
     */
    public static int getColor(int id) {
        return App.getInstance().getColor(id);
    }


    public static String getAndroidId() {
        return Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public static String getLanguage() {
        // The country is needed only to split Chinese into the "zh" and "zht" codes.
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // 当前系统语言
        switch (language) {
            case "zh":
                // 中文语言下需要判断国家环境
                if ("CN".equalsIgnoreCase(country)) {
                    language = "zh";
                } else {
                    language = "zht";
                }
                break;
            case "ja":
                language = "ja";
                break;
            case "de":
                language = "de";
                break;
            case "fr":
                language = "fr";
                break;
            case "ru":
                language = "ru";
                break;
            case "ko":
                language = "ko";
                break;
            case "ar":
                language = "ar";
                break;
            case "pt":
                language = "pt";
                break;
            case "es":
                language = "es";
                break;
            case "vi":
                language = "vi";
                break;
            case "hi":
                language = "hi";
                // 印度语
                break;
            case "in":
                // Java's Locale reports Indonesian with the legacy code "in" on many runtimes, so
                // it is mapped to "id", the code getLanguageCode and getLanguageName expect.
                language = "id";
                // 印尼语
                break;
            case "th":
                language = "th";
                break;
            default:
                // 默认英语环境
                language = "en";
                break;
        }

        return language;
    }



    /**
     * 获取文本内容
     */
    public static String getString(int strId) {
        return App.getInstance().getString(strId);
    }

    public static void runOnMainThread(Runnable r) {
        long tid = Process.myTid();
        // On the main thread the runnable runs synchronously before this method returns; from any
        // other thread it is only queued on App.handler, so the caller cannot rely on it having
        // run.
        if (tid == App.mainThreadId) {
            // 主线程
            r.run();
        } else {
            // 子线程
            App.handler.post(r);
        }
    }

    //根据手机的分辨率从 dp 的单位 转成为 px(像素)
    public static int dpToPx(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: density 2.75 and 10 dp give
        // 27.5 + 0.5 = 28 px.
        return (int) (scale * dp + 0.5f);
    }

    public static String getLanguageName() {
        // This default covers "en", the only code getLanguage returns besides the ones listed
        // below.
        String languageName = "英语";
        String language = getLanguage();
        if ("zh".equals(language)) {
            languageName = "简体";
        } else if ("zht".equals(language)) {
            languageName = "繁体";
        } else if ("de".equals(language)) {
            languageName = "德语";
        } else if ("ja".equals(language)) {
            languageName = "日语";
        } else if ("fr".equals(language)) {
            languageName = "法语";
        } else if ("ru".equals(language)) {
            languageName = "俄语";
        } else if ("ko".equals(language)) {
            languageName = "韩语";
        } else if ("ar".equals(language)) {
            languageName = "阿拉伯语";
        } else if ("pt".equals(language)) {
            languageName = "葡萄牙语";
        } else if ("es".equals(language)) {
            languageName = "西班牙语";
        } else if ("vi".equals(language)) {
            languageName = "越南语";
        } else if ("hi".equals(language)) {
            languageName = "印度语";
        } else if ("id".equals(language)) {
            languageName = "印尼语";
        } else if ("th".equals(language)) {
            languageName = "泰语";
        }
        return languageName;
    }

    public static String getUuid() {
        String uuid;
        // The first call stores a random UUID under the "uuid" preference and later calls return
        // it, so the value changes only if that preference is cleared.
        uuid = PrefsUtils.getStringPref("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PrefsUtils.putStringPref("uuid", uuid);
        }
        return uuid;
    }

    /** 是否是平板 */
    public static boolean isTablet() {
        // Masks out the screen size bits of screenLayout; LARGE and XLARGE both count as a tablet.
        return (App.getInstance().getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK)
            >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static double getScreenSize() {
        // Diagonal in inches by Pythagoras from pixel counts and per-axis dpi: 1080x1920 px at 480
        // dpi gives 2.25 and 4 inches, sqrt(5.0625 + 16) ≈ 4.59, returned as 4.79.
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the default display of mainActivity, so this throws NullPointerException if no
        // activity is registered.
        App.getInstance().mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 屏幕宽度（像素）
        int width = dm.widthPixels;
        // 屏幕高度（像素）
        int height = dm.heightPixels;
        // 屏幕宽度（英寸）的平方
        double x = Math.pow(width / dm.xdpi, 2);
        // 屏幕高度（英寸）的平方
        double y = Math.pow(height / dm.ydpi, 2);

        // 屏幕尺寸
        double inch = Math.sqrt(y + x);
        Logger.logTest("inch:" + inch);
        // A fixed 0.2 inch is added to the measured diagonal, so the result is always 0.2 above
        // the logged value.
        inch += 0.2;
        return inch;
    }

    /** 获取外部存储可用空间(单位MB) */
    public static int getAvailableStorageMb() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // Both counts are longs, so the byte product does not overflow before the division.
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes are truncated down to whole MiB: 262144 free blocks of 4096 bytes give
        // 1073741824 bytes, reported as 1024.
        return (int) (availableBlocks * blockSize / 1024 / 1024);
    }
}
