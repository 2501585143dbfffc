/*
 * Rebate price carrying a current and an old value beside the inherited VAT, mapped field for
 * field to and from the SOAP rebate type.
 */
package com.pelmeria.android.resources.price;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

public class RebatePrice extends AbstractPrice
{
	/** Current value */
	@IFXSerializableField(position = 1, type = 7)
	private long _value;

	/** Old value */
	@IFXSerializableField(position = 2, type = 7)
	private long _oldValue;

	public RebatePrice()
	{
	}
	
	/**
	 * Sets all three fields directly without any SOAP object, and the id stays null.
	 */
	public RebatePrice(long value, long oldValue, short vat)
	{
		_value = value;
		_oldValue = oldValue;
		_vat = vat;
	}

	public RebatePrice(com.pelmeria.android.webservice.types.RebatePrice price)
	{
		readFromSoapPrice(price);
	}

	@Override
	public int hashCode() {
		// Chains the base VAT hash with the current value and then the old value.
		return HashCodeUtil.hash(HashCodeUtil.hash(super.hashCode(), _value), _oldValue);
	}

	@Override
	public String toString()
	{
		return "RebatePrice: vat=" + _vat + ", value=" + _value + ", oldValue=" + _oldValue;
	}
	
	/**
	 * Gets the current value
	 * @return long The value
	 */
	public long getValue()
	{
		return _value;
	}

	/**
	 * Gets the old value
	 * @return long The value
	 */
	public long getOldValue()
	{
		return _oldValue;
	}

	/**
	 * Overload chosen by the SOAP constructor: the base copies the VAT, then both values are
	 * narrowed to int through intValue.
	 */
	protected void readFromSoapPrice(
			com.pelmeria.android.webservice.types.RebatePrice price) {
		super.readFromSoapPrice(price);
		_value = price.getValue().intValue();
		_oldValue = price.getOldValue().intValue();
	}

	@Override
	public com.pelmeria.android.webservice.types.RebatePrice toSoapPrice() {
		com.pelmeria.android.webservice.types.RebatePrice result = new com.pelmeria.android.webservice.types.RebatePrice();
		writeToSoapPrice(result);
		return result;
	}

	protected void writeToSoapPrice(
			com.pelmeria.android.webservice.types.RebatePrice price) {
		super.writeToSoapPrice(price);
		// Both longs are cast to int, so a value of 2147483648 would be written as -2147483648.
		price.setValue((int)_value);
		price.setOldValue((int)_oldValue);
	}

	public void setValue(long _value) {
		this._value = _value;
	}

	public void setOldValue(long _oldValue) {
		this._oldValue = _oldValue;
	}
	
	@Override
	public int getType() {
		return AbstractPrice.REBATE_PRICE;
	}	
}
