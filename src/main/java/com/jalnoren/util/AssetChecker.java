/*
 * Reports whether a path exists under the app's assets: it opens the asset and closes it at once,
 * and any exception counts as absent.
 */
package com.jalnoren.util;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * 描述：检查 Asset 里面的文件的辅助类
 */
public class AssetChecker {

    /**
     * 判断Asset下的文件是否存在
     *
     * @param context
     * @param name    文件相对路径
     * @return 如果存在返回true，否则返回false
     */
    public static boolean isAssetExists(Context context, String name) {
        boolean bRet = false;
        AssetManager am = context.getAssets();
        try {
            // The open stream is only a probe and is closed right away. A missing asset throws,
            // and the stack trace is printed.
            am.open(name).close();
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

}
