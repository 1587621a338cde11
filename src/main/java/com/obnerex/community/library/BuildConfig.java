package com.obnerex.community.library;

public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID =
      "com.obnerex.mycommunity.C00D00000000000000.A0O000000000000000";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR =
      "com.obnerex.mycommunity.C00D00000000000000.A0O000000000000000";
  public static final int VERSION_CODE = 7020000;
  public static final String VERSION_NAME = "7.2";
  public static final String COMMIT = "3377fd17b408f02962ab4d634fc75922d9743c4c";
  public static final String[] ASSETS_UNDER_WWW = new String[] {
    "localhost/cordova.js",
    "localhost/cordova_plugins.js",
    "localhost/plugins/com.salesforce/com.salesforce.plugin.mobilesync.js",
    "localhost/plugins/com.salesforce/com.salesforce.plugin.network.js",
    "localhost/plugins/com.salesforce/com.salesforce.plugin.oauth.js",
    "localhost/plugins/com.salesforce/com.salesforce.plugin.sdkinfo.js",
    "localhost/plugins/com.salesforce/com.salesforce.plugin.sfaccountmanager.js",
    "localhost/plugins/com.salesforce/com.salesforce.plugin.smartstore.client.js",
    "localhost/plugins/com.salesforce/com.salesforce.plugin.smartstore.js",
    "localhost/plugins/com.salesforce/com.salesforce.util.bootstrap.js",
    "localhost/plugins/com.salesforce/com.salesforce.util.event.js",
    "localhost/plugins/com.salesforce/com.salesforce.util.exec.js",
    "localhost/plugins/com.salesforce/com.salesforce.util.logger.js",
    "localhost/plugins/com.salesforce/com.salesforce.util.promiser.js",
    "localhost/plugins/com.salesforce/com.salesforce.util.push.js",
  };
  public static final int PLAYGROUND_EULA_VERSION = 0;
}
