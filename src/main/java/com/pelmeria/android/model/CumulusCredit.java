package com.pelmeria.android.model;

import java.io.Serializable;

/**
 * A scanned Cumulus voucher and the credit the server granted for it. Serializable, so a list of
 * them can travel in an intent extra.
 */
public class CumulusCredit implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _cumulusVoucher;

	private double _value;

	public CumulusCredit(String cumulusVoucher, double value) {
		_cumulusVoucher = cumulusVoucher;
		_value = value;
	}

	/**
	 * @return the scanned voucher code
	 */
	public String getCumulusVoucher() {
		return _cumulusVoucher;
	}

	/**
	 * @return the credit in the smallest price unit, as the checkout divides it by the price divisor
	 */
	public double getValue() {
		return _value;
	}
}
