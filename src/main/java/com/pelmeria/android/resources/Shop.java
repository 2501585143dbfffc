/*
 * Holds a shop's currencies, delivery states, root department ids, warehouses and an optional part
 * list, filled either from the IFXSerializableField annotations at positions 0 to 4 or through the
 * setters. ResourceAccessConfig registers this class for the shop resource. Warehouse lookups
 * compare byte-array ids with IdUtil.isIdEqual, and getWarehouse builds on getWarehouseIndex.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.shop.Currency;
import com.pelmeria.android.resources.shop.DeliveryState;
import com.pelmeria.android.resources.shop.PartList;
import com.pelmeria.android.resources.shop.Warehouse;
import com.pelmeria.android.util.IdUtil;

import java.util.Arrays;

public class Shop
{
	@IFXSerializableField(position = 0, type = 20, lengthType = 0)
	private Currency[] _currencies;

	@IFXSerializableField(position = 1, type = 20, lengthType = 0)
	private DeliveryState[] _deliveryStates;

	@IFXSerializableField(position = 2,  type = 17, lengthType = 0)
	private int[] _rootDepartmentIds;

	@IFXSerializableField(position = 3, type = 20, lengthType = 0)
	private Warehouse[] _warehouses;

	/**
	 * The only field marked optional, so it may be absent after deserialization.
	 */
	@IFXSerializableField(optional = true, position = 4, type = 19)
	private PartList _partList;

	public Currency[] getCurrencies()
	{
		return _currencies;
	}

	public DeliveryState[] getDeliveryStates()
	{
		return _deliveryStates;
	}
	public PartList getPartList()
	{
		return _partList;
	}

	/**
	 * Returns the first root id, or -1 when the array is empty; for example {7, 9} gives 7.
	 * Expects _rootDepartmentIds to be non-null.
	 */
	public int getRootDepartmentId()
	{
		return _rootDepartmentIds.length > 0 ? _rootDepartmentIds[0] : -1;
	}
	public int[] getRootDepartmentIds()
	{
		return _rootDepartmentIds;
	}

	public Warehouse[] getWarehouses()
	{
		return _warehouses;
	}
	
	/**
	 * A linear scan returns the index of the first warehouse whose id matches, or -1 if none does.
	 * Expects _warehouses to be non-null.
	 */
	public int getWarehouseIndex(byte[] id)
	{
		for (int i = 0; i < _warehouses.length; i++)
		{
			if (IdUtil.isIdEqual(_warehouses[i].getId(), id))
			{
				return i;
			}
		}
		return -1;	
	}

	/**
	 * Returns null when getWarehouseIndex finds no match, so callers must check the result.
	 */
	public Warehouse getWarehouse(byte[] id)
	{
		int index = getWarehouseIndex(id);
		if (index >= 0)
			return _warehouses[index];
		return null;
	}

	@Override
	public String toString()
	{
		// Null currency, delivery state and warehouse arrays are skipped. Arrays.toString renders
		// a null _rootDepartmentIds as "null".
		StringBuffer sb = new StringBuffer();

		sb.append("Shop:\n");

		sb.append("Currencies:\n");
		if (_currencies != null)
		{
			for (Currency currency : _currencies)
			{
				sb.append(currency + "\n");
			}
		}

		sb.append("Delivery states:\n");
		if (_deliveryStates != null)
		{
			for (DeliveryState state : _deliveryStates)
			{
				sb.append(state + "\n");
			}
		}

		sb.append("Root department ids: ");
		sb.append(Arrays.toString(_rootDepartmentIds));
		sb.append("\n");

		sb.append("Warehouses:\n");
		if (_warehouses != null)
			for (Warehouse warehouse : _warehouses)
			{
				sb.append(warehouse + "\n");
			}

		sb.append("PartList: ").append(_partList);

		return sb.toString();
	}

	public void setCurrencies(Currency[] currencies)
	{
		_currencies = currencies;
	}

	public void setDeliveryStates(DeliveryState[] deliveryStates)
	{
		_deliveryStates = deliveryStates;
	}

	public void setRootDepartmentIds(int[] ids)
	{
		_rootDepartmentIds = ids;
	}

	public void setWarehouses(Warehouse[] warehouses)
	{
		_warehouses = warehouses;
	}

	public void setPartList(PartList partList)
	{
		_partList = partList;
	}
}
