package com.appgo.lib;

import android.app.Application;
import android.os.Build;

import com.appgo.lib.ads.AdSize;

/**
 * Process-wide application; getInstance() is set in onCreate, before any activity starts.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before AdSize.init and before subclasses run, since AdSize's other methods read the
        // display through it.
        instance = this;
        AdSize.init(this);
    }

    public Configuration getConfiguration() {
        // A new object on every call; it holds no state.
        return new Configuration();
    }

    /**
     * The platform the app runs on; getVersion() is the Android API level.
     */
    public static class Configuration {
        public int getVersion() {
            return Build.VERSION.SDK_INT;
        }
    }
}
