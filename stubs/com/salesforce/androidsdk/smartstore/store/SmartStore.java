// Stand-in for the sign-in SDK's SmartStore type (the real SDK is not available; no store here).
package com.salesforce.androidsdk.smartstore.store;

/**
 * A type only: the stand-in SDK keeps no SmartStore.
 */
public class SmartStore {
    private SmartStore() {
    }
}
