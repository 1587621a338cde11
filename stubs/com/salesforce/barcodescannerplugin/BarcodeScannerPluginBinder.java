// Stand-in for the barcode scanner plugin's page binding (the real one is not available).
package com.salesforce.barcodescannerplugin;

import com.salesforce.nimbus.Binder;

/**
 * Puts the barcode scanner on the page as {@code barcodeScanner}.
 */
public class BarcodeScannerPluginBinder implements Binder {

    private final BarcodeScannerPlugin plugin;

    public BarcodeScannerPluginBinder(BarcodeScannerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getPluginName() {
        return "barcodeScanner";
    }
}
