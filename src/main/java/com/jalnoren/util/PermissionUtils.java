/*
 * Wraps Android runtime permissions: below API 23 (M) every permission counts as granted and
 * requests do nothing; from M on, the state comes from App and requests go through App's
 * mainActivity.
 */
package com.jalnoren.util;

import android.content.pm.PackageManager;
import android.os.Build;

import com.jalnoren.app.App;

/**
 * 权限管理类
 */
public class PermissionUtils {

    /**
     * 权限请求
     * @param permission 权限内容（Manifest.permission.xxx）
     * @param permissionCode 自定义权限请求码
     */
    public static void requestPermission(String permission, int permissionCode){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }
        if(!hasPermission(permission)){
            // The outcome arrives in the activity's onRequestPermissionsResult with
            // permissionCode; nothing is requested when already granted.
            App.getInstance().mainActivity.requestPermissions(new String[]{permission}, permissionCode);
        }
    }

    /**
     * 有无相应的权限
     */
    public static boolean hasPermission(String permission){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }
        int permissionState = App.getInstance().checkSelfPermission(permission);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }
}
