/*
 * Creates the shared ad SDK once per process, before any activity starts, and publishes it through
 * the static application field that MainActivity reads.
 */
package com.garronex.game;

import androidx.multidex.MultiDexApplication;

import com.jallerel.sdk.VivoAds;

public class MyApplication extends MultiDexApplication {
    String appKeys[] = {
            "YOUR_AD_KEY_0",
            "YOUR_AD_KEY_1",
            "",
            "YOUR_AD_KEY_3",
            "YOUR_AD_KEY_4",
            "YOUR_AD_KEY_5",
            "",
            "YOUR_AD_KEY_7"
    };

    public VivoAds sdk;

    public static MyApplication application;
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        sdk = new VivoAds(this,appKeys);
        sdk.setSplashType(2);
        // SplashActivity looks up this class name by reflection to build its launch intent.
        VivoAds.TARGET_ACTIVITY = "com.garronex.game.MainActivity";
    }
}
