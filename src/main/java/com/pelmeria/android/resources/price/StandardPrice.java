/*
 * Plain price with one long value beside the inherited VAT, mapped to and from the SOAP standard
 * type.
 */
package com.pelmeria.android.resources.price;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

public class StandardPrice extends AbstractPrice {	
	/** The price value */
	@IFXSerializableField(position = 1, type = 7)
	private long _price;
	
	public StandardPrice() {
	}
	
	public StandardPrice(com.pelmeria.android.webservice.types.StandardPrice price) {
		readFromSoapPrice(price);
	}

	/**
	 * Direct construction without SOAP, and the id stays null.
	 */
	public StandardPrice(long aPrice, short vat) {
		_price = aPrice;
		_vat = vat;
	}

	@Override
	public int hashCode() {
		// Chains the base VAT hash with the price.
		return HashCodeUtil.hash(super.hashCode(), _price);
	}

	@Override
	public String toString()
	{
		return "StandardPrice: vat=" + _vat + ", value=" + _price;
	}
	
	/**
	 * Gets the price value
	 * @return the price value
	 */
	public long getValue()
	{
		return _price;
	}

	/**
	 * Sets the price value
	 * @param price The price value
	 */
	public void setPrice(long price)
	{
		_price = price;
	}

	/**
	 * Overload picked by the SOAP constructor at compile time: VAT first, then the value narrowed
	 * through intValue.
	 */
	protected void readFromSoapPrice(
			com.pelmeria.android.webservice.types.StandardPrice price) {
		super.readFromSoapPrice(price);
		_price = price.getValue().intValue();
	}

	@Override
	public com.pelmeria.android.webservice.types.StandardPrice toSoapPrice() {
		com.pelmeria.android.webservice.types.StandardPrice result = new com.pelmeria.android.webservice.types.StandardPrice();
		writeToSoapPrice(result);
		return result;
	}

	protected void writeToSoapPrice(
			com.pelmeria.android.webservice.types.StandardPrice price) {
		super.writeToSoapPrice(price);
		// Narrowing cast, so values beyond the int range wrap on the way out.
		price.setValue((int)_price);
	}

	@Override
	public int getType() {
		return AbstractPrice.STANDARD_PRICE;
	}
}
