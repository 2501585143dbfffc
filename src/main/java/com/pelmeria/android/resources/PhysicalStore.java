package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.geolocation.GeoLocation;
import com.pelmeria.android.resources.page.Page;
import com.pelmeria.android.util.IdUtil;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Represents a physical store (Filiale) with an optional geo location.
 */
public class PhysicalStore implements Serializable {

	/**
	 * Java serialization checks this value, so changing it makes previously serialized
	 * PhysicalStore instances fail to deserialize.
	 */
	private static final long serialVersionUID = 20120117L;
	/**
	 * Unlike every other field, _id carries no IFXSerializableField annotation and is assigned
	 * only through setId.
	 */
	private int _id;
	/**
	 * Positions run 0 to 10 without gaps, one per annotated field; inserting or renumbering a
	 * field shifts every later position.
	 */
	@IFXSerializableField(position = 0, type = 11)
	private String _address;
	@IFXSerializableField(position = 1, type = 19, optional = true)
	private GeoLocation _geoLocation;
	@IFXSerializableField(position = 2, type = 11)
	private String _name;
	@IFXSerializableField(position = 3, type = 6, optional = true)
	private Integer _iconId;
	@IFXSerializableField(position = 4, type = 11, optional = true)
	private String _description;
	@IFXSerializableField(position = 5, type = 6, optional = true)
	private Integer _sortOrder;
	@IFXSerializableField(position = 6, type = 19)
	private Page _page;
	/**
	 * Warehouse ID (WHID) of the physical store.
	 */
	@IFXSerializableField(position = 7, type = 16, optional = true)
	private byte[] _warehouseId;
	@IFXSerializableField(position = 8, type = 0)
	private boolean _isActive;
	/**
	 * Holds a PhysicalStoreType ordinal that getType converts. Only 0 and 1 can be converted, and
	 * the default 0 means PICKMUP.
	 */
	@IFXSerializableField(position = 9, type = 1)
	private byte _type;
	@IFXSerializableField(position = 10, type = 0)
	private boolean _isNoAlcohol;

	public PhysicalStore() {

	}

	/**
	 * @param address
	 *            An address is a formated string describing the address of the
	 *            store.
	 * @param geoLocation
	 *            Geo location of the store.
	 * @param name
	 *            Name of the store.
	 * @param page
	 *            Page of the store.
	 * @param warehouseId
	 *            Warehouse ID of the store.
	 * @param isActive
	 *            Whether the store is active.
	 * @param isNoAlcohol
	 *            Whether the store sells no alcohol.
	 */
	public PhysicalStore(String address, GeoLocation geoLocation, String name,
			Page page, byte[] warehouseId, boolean isActive,
			boolean isNoAlcohol) {
		// The constructor leaves icon id, description and sort order null, and _type and _id at 0,
		// until the setters run.
		_address = address;
		_geoLocation = geoLocation;
		_name = name;
		_page = page;
		// The array is kept by reference and getWarehouseId hands out that same array, so a
		// caller's changes to it show up here.
		_warehouseId = warehouseId;
		_isActive = isActive;
		_isNoAlcohol = isNoAlcohol;
	}

	/**
	 * @return Returns unique id of the store.
	 */
	public int getId() {
		return _id;
	}

	/**
	 * @param id
	 *            Sets unique id of the store.
	 */
	public void setId(int id) {
		_id = id;
	}

	/**
	 * Returns the WHID of the physical store.
	 * 
	 * @return WHID or null.
	 */
	public byte[] getWarehouseId() {
		return _warehouseId;
	}

	public boolean isActive() {
		return _isActive;
	}

	/**
	 * @return An address is a formated string describing the address of the
	 *         store.
	 */
	public String getAddress() {
		return _address;
	}

	/**
	 * @return Returns the geo location of the store.
	 */
	public GeoLocation getGeoLocation() {
		return _geoLocation;
	}

	/**
	 * @return Returns name of the store.
	 */
	public String getName() {
		return _name;
	}

	public Page getPage() {
		return _page;
	}

	/**
	 * @return Returns the type of the store.
	 */
	public PhysicalStoreType getType() {
		return PhysicalStoreType.fromOrdinal(_type);
	}

	/**
	 * @return Returns the icon resource id of the store.
	 */
	public Integer getIconId() {
		return _iconId;
	}

	/**
	 * @return Returns the description of the store.
	 */
	public String getDescription() {
		return _description;
	}

	/**
	 * @return Returns the sort order of the store.
	 */
	public Integer getSortOrder() {
		return _sortOrder;
	}

	/**
	 * @return Boolean attribute is set to true if there is no alcohol in this
	 *         store and vice versa.
	 */
	public boolean isNoAlcohol() {
		return _isNoAlcohol;
	}

	@Override
	public String toString() {
		// Calls getType, so an out-of-range _type makes toString throw IllegalArgumentException as
		// well.
		return "PhysicalStore: " + "address: " + _address + ", "
				+ "geoLocation: " + _geoLocation + ", " + "name: " + _name
				+ ", " + "iconId: " + _iconId + ", " + "description: "
				+ _description + ", " + "sortOrder: " + _sortOrder + ", "
				+ "page: " + _page + ", " + "warehouseId: "
				+ IdUtil.byteArrayToHexString(_warehouseId) + ", "
				+ "isActive: " + _isActive + ", " + "type: " + getType() + ", "
				+ "isNoAlcohol: " + _isNoAlcohol;
	}

	public void setAddress(String address) {
		_address = address;
	}

	public void setGeoLocation(GeoLocation geoLocation) {
		_geoLocation = geoLocation;
	}

	public void setName(String name) {
		_name = name;
	}

	public void setIconId(Integer iconId) {
		_iconId = iconId;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public void setSortOrder(Integer sortOrder) {
		_sortOrder = sortOrder;
	}

	public void setPage(Page page) {
		_page = page;
	}

	public void setWarehouseId(byte[] warehouseId) {
		_warehouseId = warehouseId;
	}

	public void setIsActive(boolean isActive) {
		_isActive = isActive;
	}

	public void setType(byte type) {
		_type = type;
	}

	public void setIsNoAlcohol(boolean isNoAlcohol) {
		_isNoAlcohol = isNoAlcohol;
	}

	/**
	 * Stores with a null name sort after all named ones, and two null names compare equal.
	 * String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
	 */
	public static class PhysicalStoreOrderComparatorByName implements
			Comparator<PhysicalStore> {
		@Override
		public int compare(PhysicalStore store1, PhysicalStore store2) {
			String name1 = store1.getName();
			String name2 = store2.getName();
			if (name1 != null && name2 != null) {
				return name1.compareTo(name2);
			}
			if (name1 != null && name2 == null) {
				return -1;
			}
			if (name1 == null && name2 != null) {
				return 1;
			}
			return 0;
		}
	}

	/**
	 * Null handling is the same, applied to sort order: orders 5, null, 1 sort as 1, 5, null.
	 */
	public static class PhysicalStoreOrderComparator implements
			Comparator<PhysicalStore> {
		@Override
		public int compare(PhysicalStore store1, PhysicalStore store2) {
			Integer order1 = store1.getSortOrder();
			Integer order2 = store2.getSortOrder();
			if (order1 != null && order2 != null) {
				return order1.compareTo(order2);
			}
			if (order1 != null && order2 == null) {
				return -1;
			}
			if (order1 == null && order2 != null) {
				return 1;
			}
			return 0;
		}
	}

	/**
	 * Unlike PhysicalStoreOrderComparatorByName, a null name on either side yields 0, so
	 * null-named stores are not moved to the end.
	 */
	public static class PhysicalStoreNameComparator implements
			Comparator<PhysicalStore> {
		@Override
		public int compare(PhysicalStore store1, PhysicalStore store2) {
			String name1 = store1.getName();
			String name2 = store2.getName();
			if (name1 != null && name2 != null) {
				return name1.compareTo(name2);
			}
			return 0;
		}
	}

}
