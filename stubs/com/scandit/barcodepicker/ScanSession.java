// Stand-in for the Scandit SDK's ScanSession: the codes recognised in a frame that the session had not seen yet.
package com.scandit.barcodepicker;

import com.scandit.recognition.Barcode;

import java.util.List;

public class ScanSession {

    private final List<Barcode> newlyRecognized;

    ScanSession(List<Barcode> newlyRecognized) {
        this.newlyRecognized = newlyRecognized;
    }

    public List<Barcode> getNewlyRecognizedCodes() {
        return newlyRecognized;
    }
}
