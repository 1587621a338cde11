// Stand-in for the sign-in SDK's boot configuration (the real SDK is not available).
package com.salesforce.androidsdk.config;

import android.content.Context;

/**
 * The app's SDK start-up settings, read once.
 */
public class BootConfig {

    private static BootConfig INSTANCE;

    private BootConfig() {
    }

    /**
     * The context is ignored and nothing is read, unlike the SDK, which reads the app's boot
     * settings through it.
     */
    public static synchronized BootConfig getBootConfig(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new BootConfig();
        }
        return INSTANCE;
    }
}
