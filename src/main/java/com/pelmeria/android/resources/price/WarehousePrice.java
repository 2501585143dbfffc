/*
 * Price that varies by warehouse: a fallback price and a fallback per-unit price, plus two arrays
 * whose slot i belongs to the i-th warehouse of App.getShop(). Reading maps each SOAP entry's
 * warehouse id to a slot with getWarehouseIndex, and writing maps slot i back with
 * warehouses[i].getId(). Both steps therefore need the shop's warehouse list loaded and in the
 * same order. Nested prices go through AbstractPrice.fromSoapPrice and toSoapPrice, so any of the
 * five kinds can sit in a slot or in the fallback.
 */
package com.pelmeria.android.resources.price;

import com.pelmeria.android.App;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.Shop;
import com.pelmeria.android.resources.shop.Warehouse;
import com.pelmeria.android.util.HashCodeUtil;
import com.pelmeria.android.webservice.types.WarehousePriceEntry;

import java.util.Arrays;
import java.util.Vector;

public class WarehousePrice extends AbstractPrice {
	/** Price if no warehouse price is set */
	@IFXSerializableField(position = 1, type = 19)
	private AbstractPrice _fallback;
	
	/** Price per unit if no warehouse price per unit is set */
	@IFXSerializableField(position = 2, type = 19, optional = true)
	private PricePerUnit _fallbackPricePerUnit;
	
	/** Warehouse related prices */
	private @IFXSerializableField(
			lengthType = 0,
			position = 3,
			type = 20,
			nullEntries = true
		) AbstractPrice[] _prices;	
	
	/** Warehouse related price per unit */
	private @IFXSerializableField(
			lengthType = 0,
			position = 4,
			type = 20,
			nullEntries = true
		) PricePerUnit[] _pricesPerUnit;	
	
	public WarehousePrice()
	{
	}
	
	public WarehousePrice(com.pelmeria.android.webservice.types.WarehousePrice price)
	{
		readFromSoapPrice(price);
	}
	
	@Override
	public int hashCode() {
		// Chains the VAT hash with the fallback, the fallback per-unit value, and both arrays, in
		// that order.
		return HashCodeUtil.hash(HashCodeUtil.hash(HashCodeUtil.hash(HashCodeUtil.hash(super.hashCode(), _fallback), _fallbackPricePerUnit), _prices), _pricesPerUnit);
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("WarehousePrice: vat=");
		result.append(_vat);
		
		result.append("\n  fallback=");
		result.append(_fallback);
		result.append("\n  fallbackPricePerUnit=");
		result.append(_fallbackPricePerUnit);
		
		result.append("\n  prices=");
		result.append(Arrays.toString(_prices));
		
		result.append("\n  pricesPerUnit=");
		result.append(Arrays.toString(_pricesPerUnit));
		return result.toString();
	}
	
	public AbstractPrice getFallback()
	{
		return _fallback;
	}
	
	public void setFallback(AbstractPrice price)
	{
		_fallback = price;
	}
	
	public AbstractPrice[] getPrices()
	{
		return _prices;
	}
	
	public void setPrices(AbstractPrice[] prices)
	{
		_prices = prices;
	}
	
	/**
	 * A slot past the array end, or one left null, falls back to the fallback per-unit price, and
	 * a null fallback gives 0. With three slots, index 5 returns the fallback value. Only the
	 * upper bound is checked, so a negative index throws.
	 */
	public long getPricePerUnit(int warehouseIndex) {
		PricePerUnit value = null;
		if(warehouseIndex < _pricesPerUnit.length && _pricesPerUnit[warehouseIndex] != null) {
			value = _pricesPerUnit[warehouseIndex];
		} else {
			value = _fallbackPricePerUnit;
		}
		if(value != null) {
			return value.getValue();
		} else {
			return 0;
		}
	}
	
	protected void readFromSoapPrice(
			com.pelmeria.android.webservice.types.WarehousePrice price) {
		super.readFromSoapPrice(price);
		// fromSoapPrice returns null for an unsupported kind, which leaves the fallback null.
		_fallback = AbstractPrice.fromSoapPrice(price.getFallback());
		_fallbackPricePerUnit = new PricePerUnit(price.getFallbackPricePerUnit().intValue());
		Shop shop = App.getShop();
		Warehouse[] warehouses = shop.getWarehouses();
		@SuppressWarnings("unchecked")
		Vector<WarehousePriceEntry> priceEntries = price.getWarehousePriceEntry();
		// Both arrays get one slot per warehouse, not one per entry, so warehouses without an
		// entry keep null slots, and the serialization annotations allow null entries.
		_prices = new AbstractPrice[warehouses.length];
		_pricesPerUnit = new PricePerUnit[warehouses.length];
		for(WarehousePriceEntry entry : priceEntries) {
			int index = shop.getWarehouseIndex(entry.getWarehouseId());
			// If two entries name the same warehouse, the later one overwrites the slot.
			_prices[index] = AbstractPrice.fromSoapPrice(entry.getPrice());
			_pricesPerUnit[index] = new PricePerUnit(entry.getPricePerUnit().intValue());
		}
	}

	@Override
	public com.pelmeria.android.webservice.types.WarehousePrice toSoapPrice() {
		com.pelmeria.android.webservice.types.WarehousePrice result = new com.pelmeria.android.webservice.types.WarehousePrice();
		writeToSoapPrice(result);
		return result;		
	}

	protected void writeToSoapPrice(
			com.pelmeria.android.webservice.types.WarehousePrice price) {
		super.writeToSoapPrice(price);
		// Both fallbacks must be non-null here, or this throws NullPointerException.
		price.setFallback(_fallback.toSoapPrice());
		price.setFallbackPricePerUnit((int)_fallbackPricePerUnit.getValue());
		Warehouse[] warehouses = App.getShop().getWarehouses();
		Vector<WarehousePriceEntry> priceEntries = new Vector<WarehousePriceEntry>();
		// Only filled price slots are written. Each one needs a non-null per-unit slot at the same
		// index and a warehouse at index i. readFromSoapPrice always sets the two slots together.
		for(int i=0; i<_prices.length; i++) {
			if(_prices[i] != null) {
				WarehousePriceEntry entry = new WarehousePriceEntry();
				entry.setWarehouseId(warehouses[i].getId());
				entry.setPrice(_prices[i].toSoapPrice());
				entry.setPricePerUnit((int)_pricesPerUnit[i].getValue());
				priceEntries.add(entry);
			}
		}
		price.setWarehousePriceEntry(priceEntries);
	}
	
	public void setFallbackPricePerUnit(PricePerUnit fallbackPricePerUnit) {
		this._fallbackPricePerUnit = fallbackPricePerUnit;
	}

	public void setPricesPerUnit(PricePerUnit[] pricesPerUnit) {
		this._pricesPerUnit = pricesPerUnit;
	}

	@Override
	public int getType() {
		return AbstractPrice.WAREHOUSE_PRICE;
	}
}
