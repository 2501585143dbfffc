/*
 * Scale price with a base value and an array of tiers, each tier a ScalePriceValue with a limit
 * and a price. Reading from SOAP rebuilds the array from the SOAP vector in order, and writing
 * turns each tier back into its SOAP form in the same order, so tier order survives a round trip.
 * The tier array carries its own serialization annotation at position 2.
 */
package com.pelmeria.android.resources.price;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

import java.util.Vector;

public class ScalePrice extends AbstractPrice
{
	/** The base value */
	@IFXSerializableField(position = 1, type = 7)
	private long _value;
	
	/** All scale price values */
	private @IFXSerializableField(
			lengthType = 0,
			position = 2,
			type = 20
		) ScalePriceValue[] _scalePrices;

	public ScalePrice()
	{
	}
	
	public ScalePrice(com.pelmeria.android.webservice.types.ScalePrice price)
	{
		readFromSoapPrice(price);
	}
	
	@Override
	public int hashCode() {
		return HashCodeUtil.hash(HashCodeUtil.hash(super.hashCode(), _value), _scalePrices);
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("ScalePriceList: \n");
		result.append("vat=");
		result.append(_vat);
		result.append(", value=");
		result.append(_value);
		result.append("\n");
		// A ScalePrice made with the no-argument constructor has a null tier array until
		// setScalePrices is called, and this loop then throws NullPointerException.
		for(ScalePriceValue priceValue : _scalePrices)
		{
			result.append(priceValue);
			result.append("\n");
		}
		return result.toString();
	}
	
	public ScalePriceValue[] getScalePrices()
	{
		// Returns the internal array itself, so a caller's changes to it alter this price.
		return _scalePrices;
	}
	
	public void setScalePrices(ScalePriceValue[] value)
	{
		_scalePrices = value;
	}
	
	/**
	 * Sets the base value
	 * @param value The base value
	 */
	public void setValue(long value)
	{
		_value = value;
	}
	
	/**
	 * Gets the base value
	 * @return the base value
	 */
	public long getValue()
	{
		return _value;
	}

	protected void readFromSoapPrice(
			com.pelmeria.android.webservice.types.ScalePrice price) {
		super.readFromSoapPrice(price);
		_value = price.getValue().intValue();
		
		// The annotation silences the unchecked warning on this assignment, so element types are
		// only checked when each get(i) is passed on below.
		@SuppressWarnings("unchecked")
		Vector<com.pelmeria.android.webservice.types.ScalePriceValue> scalePrices = price.getScalePrice();
		// An empty SOAP vector yields a zero-length array, not null.
		_scalePrices = new ScalePriceValue[scalePrices.size()];
		for(int i = 0; i < scalePrices.size(); i++)
			_scalePrices[i] = new ScalePriceValue(scalePrices.get(i));
	}

	@Override
	public com.pelmeria.android.webservice.types.ScalePrice toSoapPrice() {
		com.pelmeria.android.webservice.types.ScalePrice result = new com.pelmeria.android.webservice.types.ScalePrice();
		writeToSoapPrice(result);
		return result;
	}

	protected void writeToSoapPrice(
			com.pelmeria.android.webservice.types.ScalePrice price) {
		super.writeToSoapPrice(price);
		price.setValue((int)_value);
		
		Vector<com.pelmeria.android.webservice.types.ScalePriceValue> v = new Vector<com.pelmeria.android.webservice.types.ScalePriceValue>();
		// Same null precondition as toString, and an empty tier array sends an empty vector.
		for(ScalePriceValue scalePriceValue : _scalePrices)
			v.add(scalePriceValue.toSoapScalePriceValue());
		price.setScalePrice(v);
	}
	@Override
	public int getType() {
		return AbstractPrice.SCALE_PRICE;
	}
}
