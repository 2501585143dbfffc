/*
 * Represents a stored order as a read-only position list with name, date, state, payment method,
 * warehouse, store and display-state fields. fromSoapOrder builds one from a web service order,
 * save stores it through the resource access under its identifier, and dump writes the inherited
 * positions followed by the fields in the order of their serialization positions 1 to 7. The copy
 * constructor and clone copy field references, so byte arrays are shared between copies while the
 * parent constructor clones the positions.
 */
package com.pelmeria.android.resources.lists;

import com.pelmeria.android.App;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.webservice.types.OrderState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class Order extends PositionList {
	
	@IFXSerializableField(position = 1, optional = true, type = 11)
	private String _name;
	
	@IFXSerializableField(position = 2, optional = true, type = 8)
	private Long _date;
	
	@IFXSerializableField(position = 3, type = 1)
	private byte _orderState;
	
	@IFXSerializableField(position = 4, optional = true, type = 16)
	private byte[] _paymentMethodId;
	
	@IFXSerializableField(position = 5, optional = true, type = 16)
	private byte[] _warehouseId; 
	
	@IFXSerializableField(position = 6, optional = true, type = 6)
	private Integer _storeId;
	
	/**
	 * Not annotated for serialization and not written by dump; it is the key save passes when
	 * storing, and fromSoapOrder fills it from the web service id.
	 */
	private byte[] _identifier;
	
	@IFXSerializableField(position = 7, optional = true, type = 11)
	private String _displayState;
	
	/**
	 * Kept apart from _identifier; it is neither copied by the copy constructor nor serialized.
	 */
	private byte[] id;

	public Order() {
	}

	public Order(String name, List<Position> positions) {
		super();
		_name = name;
		// Throws if positions is null; the list's current elements become the backing array in the
		// same order.
		_positions = positions.toArray(new Position[positions.size()]);
	}

	/**
	 * These constants are int while _orderState is a byte, so isPending compares the widened byte
	 * against 2.
	 */
	public static final int STATE_CANCELLED = 0;
	public static final int STATE_CLOSED = 1;
	public static final int STATE_PENDING = 2;

	public Order(Order order) {
		super(order);
		_name = order._name;
		_date = order._date;
		_orderState = order._orderState;
		_paymentMethodId = order._paymentMethodId;
		_warehouseId = order._warehouseId;
		_storeId = order._storeId;
		_identifier = order._identifier;
		_displayState = order._displayState;
	}
	
	@Override
	public Order clone() {
		return new Order(this);
	}
	
	@Override
	public boolean isReadOnly() {
		return true;
	}
	
	@Override
	public String toString() {
		return "Order: " + "name=" + _name + ", date=" + _date + ", orderState=" + _orderState + ", paymentMethod=" + IdUtil.byteArrayToHexString(_paymentMethodId) + ", warehouseId=" + IdUtil.byteArrayToHexString(_warehouseId)
				+ ", storeId=" + _storeId + ", displayState=" +  _displayState + ", " + super.toString();
	}

	
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}
	
	public void setDate(Long date) {
		_date = date;
	}
	
	public Long getDate() {
		return _date;
	}

	public byte getOrderState() {
		return _orderState;
	}

	public void setOrderState(byte orderState) {
		_orderState = orderState;
	}
	
	public boolean isPending() {
		return _orderState == STATE_PENDING;
	}

	public byte[] getPaymentMethodId() {
		return _paymentMethodId;		  
	}

	public Integer getStoreId() {
		return _storeId;
	}
	
	public void setStoreId(Integer storeId){
		_storeId = storeId;
	}

	public byte[] getWarehouseId() {
		return _warehouseId;
	}
	
	public void setWarehouseId(byte[] warehouseId){
		_warehouseId = warehouseId;
	}
		
	public byte[] getIdentifier() {
		return _identifier;
	}
	
	public void setIdentifier(byte[] identifier) {
		_identifier = identifier;
	}
	
	
	public String getDisplayState() {
		return _displayState;
	}

	public void setDisplayState(String displayState) {
		_displayState = displayState;
	}

	@Override
	public void save() {
		App.getResourceAccess().storeOrderSynchronously(_identifier, this);
	}

	public static Order fromSoapOrder(com.pelmeria.android.webservice.types.Order soapOrder) {
		Vector<com.pelmeria.android.webservice.types.Position> soapPositions = soapOrder.getPosition();
		List<Position> positions = new ArrayList<Position>();
		for (com.pelmeria.android.webservice.types.Position position : soapPositions) {
			// Positions that fromSoapPosition turns into null are dropped, so the order can hold
			// fewer positions than the web service order.
			Position pos = Position.fromSoapPosition(position);
			if (pos != null) {
				positions.add(pos);
			}
		}
		Order order = new Order(soapOrder.getName(), positions);
		// A missing date falls back to the current time in milliseconds.
		if (soapOrder.getDate() != null) {
			order.setDate(soapOrder.getDate().getTime());
		}
		else {
			order.setDate(System.currentTimeMillis());
		}
		order.setIdentifier(soapOrder.getId());
		if (soapOrder.getState() != null) {
			// The state is stored as the enum's ordinal cast to a byte; a missing state is stored
			// as the ordinal of CLOSED.
			order.setOrderState((byte) soapOrder.getState().ordinal());
		}
		else {
			order.setOrderState((byte) OrderState.CLOSED.ordinal());
		}
		order.setWarehouseId(soapOrder.getWarehouseId());
		order.setStoreId(IdUtil.bytesToId(soapOrder.getStoreId()));
		order.setDisplayState(soapOrder.getDisplayState());
		return order;
	}

	public void setPaymentMethodId(byte[] paymentMethodId) {
		_paymentMethodId = paymentMethodId;
	}

	
	public void setId(byte[] id) {
		this.id = id;
	}

	
	public byte[] getId() {
		return id;
	}
	/**
	 * Sorts ascending by date, then by name when dates are equal. If either date is null the
	 * orders compare as equal, and equal dates with a null name also give 0; dates 100 and 200
	 * give a negative result, as do two dates of 100 with names "A" and "B".
	 */
	public static class DateAndNameComparator implements Comparator<Order> {

		@Override
		public int compare(Order o1, Order o2) {
			int cmp = 0;
			Long date1 = o1.getDate();
			Long date2 = o2.getDate();
			if (date1 != null && date2 != null) {
				cmp = date1.compareTo(date2);
				if (cmp == 0) {
					String name1 = o1.getName();
					String name2 = o2.getName();
					if (name1 != null && name2 != null) {
						cmp = name1.compareTo(name2);
					}
				}
			}
			return cmp;
		}
		
	}
	
	@Override
	public byte[] dump() {
		SyncOutputStream outputStream = new SyncOutputStream();
		
		// The parent's positions dump comes first, embedded as one byte array, so a reader has to
		// consume it before the order fields.
		outputStream.writeByteArray(super.dump());
		
		// The flag true is passed for exactly the fields declared optional; _orderState, the only
		// non-optional one, is written without it.
		outputStream.writeString(_name, FieldLength.ONE, true);
		outputStream.writeLong(_date, true);
		outputStream.writeByte(_orderState);
		outputStream.writeBlob(_paymentMethodId, true);
		outputStream.writeBlob(_warehouseId, true);
		outputStream.writeInt(_storeId, true);
		outputStream.writeString(_displayState, FieldLength.ONE, true);
			 
		return outputStream.getBuffer();
	}
}
