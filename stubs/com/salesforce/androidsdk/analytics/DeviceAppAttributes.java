// Stand-in for the sign-in SDK's device and app attributes (the real SDK is not available).
package com.salesforce.androidsdk.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What analytics reports about the device and the app.
 */
public class DeviceAppAttributes {

    private final String appName;
    private final String appVersion;
    private final String osName;
    private final String osVersion;
    private final String deviceModel;

    public DeviceAppAttributes(String appName, String appVersion, String osName, String osVersion,
                               String deviceModel) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.osName = osName;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
    }

    public String getOsName() { return osName; }

    public String getOsVersion() { return osVersion; }

    public String getDeviceModel() { return deviceModel; }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("appName", appName);
            json.put("appVersion", appVersion);
            json.put("osName", osName);
            json.put("osVersion", osVersion);
            json.put("deviceModel", deviceModel);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
