// Stand-in for the barcode scanner plugin (the real one, a camera scanner, is not available).
package com.salesforce.barcodescannerplugin;

import android.content.Context;

/**
 * The barcode scanner; the stand-in has no camera and scans nothing.
 */
public class BarcodeScannerPlugin {

    private final Context context;

    public BarcodeScannerPlugin(Context context) {
        this.context = context;
    }
}
