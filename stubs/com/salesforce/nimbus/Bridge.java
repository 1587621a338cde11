// Stand-in for the Nimbus plugin bridge (the real one is not available).
package com.salesforce.nimbus;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

/**
 * Puts plugins on a web view: each added binder becomes a JavaScript interface under its plugin
 * name, and {@code _nimbus.pluginNames()} lists them for the page script (nimbus.js).
 */
public class Bridge {

    private static final String BRIDGE_NAME = "_nimbus";

    private final List<Binder> binders = new ArrayList<>();
    private WebView webView;

    public void add(Binder binder) {
        binders.add(binder);
    }

    public void attach(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, BRIDGE_NAME);
        for (Binder binder : binders) {
            webView.addJavascriptInterface(binder, binder.getPluginName());
        }
    }

    /**
     * Takes the interfaces off the web view it was attached to; nothing without one.
     */
    public void detach() {
        if (webView == null) {
            return;
        }
        for (Binder binder : binders) {
            webView.removeJavascriptInterface(binder.getPluginName());
        }
        webView.removeJavascriptInterface(BRIDGE_NAME);
        webView = null;
    }

    @JavascriptInterface
    public String pluginNames() {
        JSONArray names = new JSONArray();
        for (Binder binder : binders) {
            names.put(binder.getPluginName());
        }
        return names.toString();
    }
}
