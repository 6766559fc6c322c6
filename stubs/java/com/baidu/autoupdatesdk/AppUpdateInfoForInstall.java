package com.baidu.autoupdatesdk;

/**
 * Stand-in for the Baidu auto-update SDK (not served by any registry): a newer version already
 * downloaded and ready to install. This stand-in downloads nothing ahead, so it never makes one.
 */
public class AppUpdateInfoForInstall {
}
