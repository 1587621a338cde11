// Stand-in for the Nimbus plugin bridge (the real one is not available).
package com.salesforce.nimbus;

/**
 * A plugin as the page sees it: this object, added to the web view under {@link #getPluginName()}.
 */
public interface Binder {
    String getPluginName();
}
