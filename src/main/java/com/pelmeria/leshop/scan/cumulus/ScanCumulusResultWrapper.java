package com.pelmeria.leshop.scan.cumulus;

/**
 * One row of the Cumulus voucher history: the scanned code and the credit it brought, 0 for a
 * rejected voucher.
 */
public class ScanCumulusResultWrapper {

    private final String _barcode;
    private final Double _result;

    public ScanCumulusResultWrapper(String barcode, Double result) {
        _barcode = barcode;
        _result = result;
    }

    public String getBarcode() {
        return _barcode;
    }

    public Double getResult() {
        return _result;
    }
}
