package com.pelmeria.leshop.scan;

import com.pelmeria.android.model.aggregate.AggregatePosition;

/**
 * One row of the scan history: the scanned barcode and the article found for it, or null when
 * nothing matched.
 */
public class ScanResultWrapper {

    private final String _barcode;
    private final AggregatePosition _result;

    public ScanResultWrapper(String barcode, AggregatePosition result) {
        _barcode = barcode;
        _result = result;
    }

    public String getBarcode() {
        return _barcode;
    }

    public AggregatePosition getResult() {
        return _result;
    }
}
