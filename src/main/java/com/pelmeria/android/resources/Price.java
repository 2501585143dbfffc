package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.price.AbstractPrice;
import com.pelmeria.android.resources.price.StandardPrice;
import com.pelmeria.android.resources.price.WarehousePrice;
import com.pelmeria.android.util.HashCodeUtil;

/**
 * Container class for prices.
 */
public class Price {
	@IFXSerializableField(position = 0, type = 19)
	private AbstractPrice _price;
	/**
	 * Unlike _price, id carries no IFXSerializableField annotation.
	 */
	private Integer id;

	public Price() {
	}

	public Price(long amount, short vat) {
		_price = new StandardPrice(amount, vat);
	}

	public void setPrice(AbstractPrice price) {
		_price = price;
	}

	@Override
	public int hashCode() {
		return HashCodeUtil.hash(23, _price);
	}

	@Override
	public String toString() {
		return "Price: \n" + _price.toString();
	}

	public AbstractPrice getPrice() {
		return _price;
	}

	/**
	 * Returns the warehouse specific price at the given index, or the fallback
	 * price if there is none. Non-warehouse prices are returned as they are.
	 * 
	 * @param warehousePriceIndex
	 * @return
	 */
	public AbstractPrice getPrice(int warehousePriceIndex) {
		// Non-warehouse prices come back unchanged and the index is ignored.
		AbstractPrice price = _price;
		// type 4 is a warehouse price
		if (_price.getType() == 4) {
			WarehousePrice warehousePrice = (WarehousePrice) _price;
			AbstractPrice[] prices = warehousePrice.getPrices();
			// The length check runs first, so the array is indexed only when the index is in
			// range. The assignment inside the condition keeps the entry when it is non-null. With
			// three entries, index 5 or a null entry at index 1 returns the fallback.
			if ((warehousePriceIndex >= prices.length)
					|| ((price = (prices[warehousePriceIndex])) == null)) {
				price = warehousePrice.getFallback();
			}
		}
		return price;
	}

	public short getVat() {
		return _price.getVat();
	}

	public static Price fromSoapPrice(
			com.pelmeria.android.webservice.types.Price price) {
		Price returnValue = new Price();
		returnValue._price = AbstractPrice.fromSoapPrice(price);
		return returnValue;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
