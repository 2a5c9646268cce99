package com.dorbero.mc3000.tools;

import android.app.Application;

import com.clj.fastble.BleManager;
import com.dorbero.mc3000.broadcast.actions.Config;

import java.util.Locale;

/**
 * The application. Gives the code a context outside any screen, starts BleManager and sets
 * Config.isZh from the phone's language.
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
        Config.isZh = "zh".equals(Locale.getDefault().getLanguage());
        BleManager.getInstance().init(this);
    }
}
