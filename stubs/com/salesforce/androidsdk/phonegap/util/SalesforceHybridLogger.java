// Stand-in for the sign-in SDK's hybrid logger (the real SDK is not available).
package com.salesforce.androidsdk.phonegap.util;

import android.util.Log;
import com.salesforce.androidsdk.analytics.logger.SalesforceLogger;
import com.salesforce.androidsdk.app.SalesforceSDKManager;

/**
 * Logs to Android's log and to the hybrid component's file once the SDK is running (the file
 * needs the SDK's context; before that only Android's log gets the entry).
 */
public class SalesforceHybridLogger {

    private static final String COMPONENT_NAME = "SalesforceHybrid";
    private static volatile SalesforceLogger.Level logLevel = SalesforceLogger.Level.INFO;

    public static void setLogLevel(SalesforceLogger.Level level) {
        logLevel = level;
        SalesforceLogger logger = getLogger();
        if (logger != null) {
            logger.setLogLevel(level);
        }
    }

    public static void e(String tag, String message) {
        e(tag, message, null);
    }

    public static void e(String tag, String message, Throwable throwable) {
        SalesforceLogger logger = getLogger();
        if (logger != null) {
            logger.e(tag, message, throwable);
        } else if (logLevel.ordinal() >= SalesforceLogger.Level.ERROR.ordinal()) {
            Log.e(tag, message, throwable);
        }
    }

    public static void w(String tag, String message) {
        w(tag, message, null);
    }

    public static void w(String tag, String message, Throwable throwable) {
        SalesforceLogger logger = getLogger();
        if (logger != null) {
            logger.w(tag, message, throwable);
        } else if (logLevel.ordinal() >= SalesforceLogger.Level.WARN.ordinal()) {
            Log.w(tag, message, throwable);
        }
    }

    public static void i(String tag, String message) {
        i(tag, message, null);
    }

    public static void i(String tag, String message, Throwable throwable) {
        SalesforceLogger logger = getLogger();
        if (logger != null) {
            logger.i(tag, message, throwable);
        } else if (logLevel.ordinal() >= SalesforceLogger.Level.INFO.ordinal()) {
            Log.i(tag, message, throwable);
        }
    }

    private static SalesforceLogger getLogger() {
        SalesforceSDKManager sdkManager = SalesforceSDKManager.getInstance();
        if (sdkManager == null || sdkManager.getAppContext() == null) {
            return null;
        }
        SalesforceLogger logger = SalesforceLogger.getLogger(COMPONENT_NAME, sdkManager.getAppContext());
        logger.setLogLevel(logLevel);
        return logger;
    }
}
