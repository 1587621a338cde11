// Stand-in for the build settings facade (the real one is not available).
package com.salesforce.mysalesforce.facade.dsl;

import com.salesforce.mysalesforce.facade.dsl.v3.facade.Public;
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.Features;

/**
 * The app's build settings: build type (null for a Publisher build), public face and features.
 */
public class AndroidFacade3 {

    private final String buildType;
    private final Public publicSettings;
    private final Features features;

    public AndroidFacade3(String buildType, Public publicSettings, Features features) {
        this.buildType = buildType;
        this.publicSettings = publicSettings;
        this.features = features;
    }

    public String getBuildType() {
        return buildType;
    }

    public Public getPublic() {
        return publicSettings;
    }

    public Features getFeatures() {
        return features;
    }
}
