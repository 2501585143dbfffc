// Stand-in for the Scandit SDK's OnScanListener: told of the codes that a BarcodePicker recognised.
package com.scandit.barcodepicker;

public interface OnScanListener {

    void didScan(ScanSession session);
}
