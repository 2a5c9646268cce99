package com.dorbero.mc3000.tools;

import android.app.Application;

import com.clj.fastble.BleManager;

/**
 * The application. Gives the code a context outside any screen and starts BleManager.
 */
public class MyApp extends Application {

    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BleManager.getInstance().init(this);
    }
}
