/*
 * Promotion price holding one long value beside the inherited VAT, converted to and from the SOAP
 * promotion type.
 */
package com.pelmeria.android.resources.price;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

public class PromotionPrice extends AbstractPrice {
	/** The promotion price value */
	@IFXSerializableField(position = 1, type = 7)
	private long _promotionPrice;
	
	public PromotionPrice()
	{
	}
	
	public PromotionPrice(com.pelmeria.android.webservice.types.PromotionPrice price)
	{
		readFromSoapPrice(price);
	}
	
	@Override
	public String toString()
	{
		return "PromotionPrice: vat=" + _vat + ", value=" + _promotionPrice;
	}

	/**
	 * Gets the promotion price value
	 * @return the promotion price value
	 */
	public long getValue()
	{
		return _promotionPrice;
	}

	/**
	 * Sets the promotion price value
	 * @param value The promotion price value
	 */
	public void setValue(long value)
	{
		_promotionPrice = value;
	}

	@Override
	public int hashCode() {
		return HashCodeUtil.hash(super.hashCode(), _promotionPrice);
	}

	/**
	 * This overloads rather than overrides the base method because its parameter is the SOAP
	 * subtype, and the SOAP constructor reaches it by compile-time overload resolution. VAT is
	 * copied first, then the value is narrowed through intValue.
	 */
	protected void readFromSoapPrice(
			com.pelmeria.android.webservice.types.PromotionPrice price) {
		super.readFromSoapPrice(price);
		_promotionPrice = price.getValue().intValue();
	}

	@Override
	public com.pelmeria.android.webservice.types.PromotionPrice toSoapPrice() {
		com.pelmeria.android.webservice.types.PromotionPrice result = new com.pelmeria.android.webservice.types.PromotionPrice();
		writeToSoapPrice(result);
		return result;
	}

	protected void writeToSoapPrice(
			com.pelmeria.android.webservice.types.PromotionPrice price) {
		super.writeToSoapPrice(price);
		// The long is cast to int, so values past the int range wrap: 3000000000 becomes
		// -1294967296.
		price.setValue((int)_promotionPrice);
	}

	/**
	 * Same effect as setValue.
	 */
	public void setPromotionPrice(long _promotionPrice) {
		this._promotionPrice = _promotionPrice;
	}
	
	@Override
	public int getType() {
		return AbstractPrice.PROMOTION_PRICE;
	}
}
