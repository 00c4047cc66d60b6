/*
 * Overlay-permission helpers. checkFloatWindowPermission asks the system using the app-wide
 * Context from MyApplication, so it takes no argument. applyPermission builds the settings intent
 * with a package: URI, so the page opens on this app's own entry.
 */
package com.lanbevio.victor97.transcopy.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lanbevio.victor97.transcopy.MyApplication;

public class PermissionUtils {

    /**
     * Whether the app may draw over other apps. Before API 23 the manifest permission is granted
     * at install.
     */
    public static boolean checkFloatWindowPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Needs MyApplication.onCreate to have run, because the Context comes from there.
            return Settings.canDrawOverlays(MyApplication.getAppContext());
        }
        return true;
    }

    // 打开系统的悬浮窗权限设置页面
    public static void applyPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
