/*
 * Reads the installed app's version code and the system status bar height.
 */
package com.service.cmsh.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 手机信息工具类
 */
public class PhoneUtil {

    /**
     * 当前安装包的版本号(versionCode)，取不到时为 0
     */
    public static int getVersionNumber(Context context) {
        try {
            // Looks up this app's own package with no extra flags.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 系统状态栏高度(px)，取系统资源 status_bar_height，没有时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the resource is missing, and the check below turns that
        // into a height of 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
