// Stand-in for the Scandit barcode picker (a camera device): a plain black view with its overlay; a barcode is handed in through recognize and reaches the OnScanListener while scanning, with an app key set.
package com.scandit.barcodepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

import com.scandit.recognition.Barcode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BarcodePicker extends FrameLayout {

    private final ScanSettings settings;
    private final ScanOverlay overlay;
    private final Set<Barcode> sessionCodes = new HashSet<>();
    private OnScanListener listener;
    private boolean scanning;
    private boolean torchOn;

    public BarcodePicker(Context context, ScanSettings settings) {
        super(context);
        this.settings = settings;
        setBackgroundColor(Color.BLACK);
        overlay = new ScanOverlay(context);
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The stand-in draws the camera picture in any orientation. */
    public static boolean canRunPortraitPicker() {
        return true;
    }

    public ScanOverlay getOverlayView() {
        return overlay;
    }

    public void setOnScanListener(OnScanListener listener) {
        this.listener = listener;
    }

    /** Starts a new session: codes seen before count as new again. */
    public void startScanning() {
        sessionCodes.clear();
        scanning = true;
    }

    public void stopScanning() {
        scanning = false;
    }

    /** The stand-in has no camera light; it keeps whether the light was asked for. */
    public void switchTorchOn(boolean on) {
        torchOn = on;
    }

    /**
     * A camera frame in which these codes were recognised. The listener gets those of enabled
     * symbologies that this session has not seen yet.
     */
    public void recognize(Barcode... codes) {
        String key = ScanditLicense.getAppKey();
        if (key == null || key.isEmpty()) {
            Log.w("BarcodePicker", "no app key set, nothing is recognised");
            return;
        }
        if (!scanning) {
            return;
        }
        List<Barcode> newCodes = new ArrayList<>();
        for (Barcode code : codes) {
            if (settings.isSymbologyEnabled(code.getSymbology()) && sessionCodes.add(code)) {
                newCodes.add(code);
            }
        }
        if (!newCodes.isEmpty() && listener != null) {
            listener.didScan(new ScanSession(newCodes));
        }
    }
}
