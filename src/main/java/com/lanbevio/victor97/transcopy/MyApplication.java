/*
 * Application subclass whose onCreate stores the application Context once. getAppContext returns
 * that static value, which stays null until onCreate has run.
 */
package com.lanbevio.victor97.transcopy;

import android.app.Application;
import android.content.Context;

// 保存应用的Context，供没有Context的类使用
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
