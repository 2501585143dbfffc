/*
 * Payment method with no fields of its own; create builds one from a type name only, leaving info
 * null and availability false.
 */
package com.pelmeria.android.resources.paymentmethod;

public class StandardPaymentMethod extends PaymentMethod {

	@Override
	public String toString() {
		return "PaymentMethod, " + super.toString();
	}

	public static StandardPaymentMethod create(String paymentMethod) {
		StandardPaymentMethod ret = new StandardPaymentMethod();
		ret._name = paymentMethod;

		return ret;
	}

	@Override
	public byte[] dump() {
		return super.dump();
	}
}
