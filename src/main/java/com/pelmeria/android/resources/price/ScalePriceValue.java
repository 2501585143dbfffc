/*
 * One tier of a scale price, a limit and the price that applies at it, converted to and from the
 * SOAP tier type. The limit is serialized before the price even though the fields are declared the
 * other way round.
 */
package com.pelmeria.android.resources.price;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

public class ScalePriceValue
{
	/** The price */
	@IFXSerializableField(position = 1, type = 7)
	private long _price;
	
	/** Limit of this specific price */
	@IFXSerializableField(position = 0, type = 4)
	private int _limit;
	
	public ScalePriceValue()
	{}
	
	public ScalePriceValue(com.pelmeria.android.webservice.types.ScalePriceValue value)
	{
		// The limit passes through short, so 40000 becomes -25536 after widening back to int.
		_limit = value.getLimit().shortValue();
		_price = value.getValue().intValue();
	}

	public ScalePriceValue(long price, int limit)
	{
		_price = price;
		_limit = limit;
	}
	

	@Override
	public int hashCode() {
		// Hashes the limit first, seeded with 23, then the price.
		return HashCodeUtil.hash(HashCodeUtil.hash(23, _limit), _price);
	}
	
	@Override
	public String toString()
	{
		return "RScalePrice: price=" + _price + " limit=" + _limit;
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
	 * Gets the limit
	 * @return the limit
	 */
	public int getLimit()
	{
		return _limit;
	}
	
	public com.pelmeria.android.webservice.types.ScalePriceValue toSoapScalePriceValue()
	{
		com.pelmeria.android.webservice.types.ScalePriceValue result = new com.pelmeria.android.webservice.types.ScalePriceValue();
		// The int limit is cast to short and the long price to int, so values outside those ranges
		// wrap.
		result.setLimit((short)_limit);
		result.setValue((int)_price);
		return result;
	}
}
