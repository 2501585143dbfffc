/*
 * Base of five price kinds that convert to and from the web-service price types. fromSoapPrice
 * picks the local subclass from the runtime SOAP type, and that subclass's constructor calls its
 * own readFromSoapPrice overload, which runs the base version first to copy the VAT. toSoapPrice
 * in each subclass goes the other way: it creates the SOAP object and fills it through
 * writeToSoapPrice, again base first. VAT sits at serialization position 0, and each subclass
 * places its own fields from position 1.
 */
package com.pelmeria.android.resources.price;

import android.util.Log;

import com.pelmeria.android.ifxcore.annotations.IFXPolymorphicObject;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;
import com.pelmeria.android.webservice.types.Price;

@IFXPolymorphicObject(
	classes = {
		StandardPrice.class,
		PromotionPrice.class,
		RebatePrice.class,
		ScalePrice.class,
		WarehousePrice.class
	}
)
public abstract class AbstractPrice
{
	/* Integer enum for price categories */
	public static final int STANDARD_PRICE = 0;
	public static final int PROMOTION_PRICE = 1;
	public static final int REBATE_PRICE = 2;
	public static final int SCALE_PRICE = 3;
	public static final int WAREHOUSE_PRICE = 4;
	
	/** The id */
	private Integer id;
	
	/** The value added tax */
	@IFXSerializableField(position = 0, type = 2)
	protected short _vat;

	@Override
	public int hashCode() {
		// Only the VAT feeds the hash, seeded with 23, and id is left out, so prices that differ
		// only in id hash the same.
		return HashCodeUtil.hash(23, _vat);
	}

	/**
	 * Gets the value added tax number
	 * @return the tax
	 */
	public short getVat()
	{
		return _vat;
	}

	/**
	 * Sets the value added tax number
	 * @param vat the tax
	 */
	public void setVat(short vat)
	{
		_vat = vat;
	}
	
	// A null argument fails every instanceof test, so it reaches the else branch like an unknown
	// type: the error is logged and null is returned.
	public static AbstractPrice fromSoapPrice(Price price)
	{
		AbstractPrice result = null;
		
		if(price instanceof com.pelmeria.android.webservice.types.StandardPrice)
			result = new StandardPrice((com.pelmeria.android.webservice.types.StandardPrice)price);
		else if(price instanceof com.pelmeria.android.webservice.types.PromotionPrice)
			result = new PromotionPrice((com.pelmeria.android.webservice.types.PromotionPrice)price);
		else if(price instanceof com.pelmeria.android.webservice.types.RebatePrice)
			result = new RebatePrice((com.pelmeria.android.webservice.types.RebatePrice)price);
		else if(price instanceof com.pelmeria.android.webservice.types.ScalePrice)
			result = new ScalePrice((com.pelmeria.android.webservice.types.ScalePrice)price);
		else if(price instanceof com.pelmeria.android.webservice.types.WarehousePrice)
			result = new WarehousePrice((com.pelmeria.android.webservice.types.WarehousePrice)price);
		else
			Log.e("IFXShop", "Price.fromSoapPrice(): unsupported price type: " + price);
		
		return result;
	}
	
	protected void readFromSoapPrice(Price price)
	{
		_vat = price.getVat();
	}
	
	protected void writeToSoapPrice(Price price)
	{
		price.setVat(_vat);
	}
	
	public abstract int getType();
	
	public abstract Price toSoapPrice();
	
	public Integer getId()
	{
		return id;
	}
	
	public void setId(Integer id)
	{
		this.id = id;
	}
}
