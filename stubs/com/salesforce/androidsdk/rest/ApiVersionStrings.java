// Stand-in for the sign-in SDK's REST API version strings (the real SDK is not available).
package com.salesforce.androidsdk.rest;

import android.content.Context;

/**
 * The REST API version the app speaks and the paths built from it.
 */
public class ApiVersionStrings {

    public static final String VERSION_NUMBER = "v49.0";

    public static String getVersionNumber(Context context) {
        return VERSION_NUMBER;
    }

    static String getBasePath(String apiVersion) {
        return "/services/data/" + apiVersion;
    }

    public static String getBaseSObjectPath() {
        return getBasePath(VERSION_NUMBER) + "/sobjects";
    }
}
