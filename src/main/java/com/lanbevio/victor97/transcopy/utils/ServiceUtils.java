/*
 * Reports whether a service of the given class is running by comparing its fully qualified name
 * against each entry that ActivityManager lists.
 */
package com.lanbevio.victor97.transcopy.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils {

    // 检查服务是否在运行
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service rather than a capped list.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
