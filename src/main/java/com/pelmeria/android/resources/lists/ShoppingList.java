package com.pelmeria.android.resources.lists;

import com.pelmeria.android.App;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;
import com.pelmeria.android.util.DateUtil;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.webservice.types.ShoppingListFlag;
import com.pelmeria.android.webservice.types.Shoppinglist;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A named shopping list with a timestamp and a read-only flag, holding positions through
 * PositionList. The identifier carries no serialization annotation; it is the key used by save().
 */
public class ShoppingList extends PositionList {

	@IFXSerializableField(type = 11, position = 1)
	private String _name;

	@IFXSerializableField(type = 8, position = 2, optional = true)
	private Long _date;

	private byte[] _identifier;

	@IFXSerializableField(type = 0, position = 3)
	private boolean _readOnly;

	public ShoppingList() {
		super();
	}

	/**
	 * Starts with an empty positions array, so a list built here never holds null positions.
	 */
	public ShoppingList(byte[] identifier) {
		super();
		_identifier = identifier;
		_positions = new Position[0];
	}

	public ShoppingList(ShoppingList other) {
		super(other);

		_name = other._name;
		_date = other._date;
		_readOnly = other._readOnly;
		// The identifier array is shared with the source list, not copied.
		_identifier = other._identifier;
	}

	@Override
	public ShoppingList clone() {
		return new ShoppingList(this);
	}

	@Override
	public String toString() {
		return "ShoppingList: name=" + _name + ", date="
				+ ((_date == null) ? null : DateUtil.formatDateNumeric(new Date(_date)))
				+ ", identifier=" + ((_identifier != null) ? IdUtil.byteArrayToHexString(_identifier) : null)
				+ ", readOnly=" + _readOnly + "\n" + super.toString();
	}

	@Override
	public boolean isReadOnly() {
		return _readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		_readOnly = readOnly;
	}

	@Override
	public void updateTimestamp() {
		_date = System.currentTimeMillis();
	}

	@Override
	public long getTimestamp() {
		// An unset date reads as 0, so such lists sort last under DateComparator.
		return (_date != null) ? _date : 0;
	}

	public void setTimestamp(long timestamp) {
		_date = timestamp;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
		// Renaming always moves the timestamp to the current time.
		updateTimestamp();
	}

	public byte[] getIdentifier() {
		return _identifier;
	}

	public void setIdentifier(byte[] identifier) {
		_identifier = identifier;
	}

	/**
	 * Stores this shopping list if it has an identifier.
	 */
	@Override
	public void save() {
		if (_identifier != null) {
			App.getResourceAccess().storeListSynchronously(_identifier, this);
		}
	}

	/**
	 * Converts a SOAP shopping list into an instance of this class. <br>
	 * <br>
	 * <b>Note</b>: The conversion changes only the structure of the object
	 * containing the data not the data itself. This means that shopping
	 * positions of the SOAP list are not checked for validity. Validity of
	 * these objects must be checked by the caller!
	 * 
	 * @param list
	 *            A ShoppingList of the synchronisation server.
	 * @return The converted ShoppingList object.
	 */
	public static ShoppingList fromSoapShoppingList(Shoppinglist list) {

		// setting the unique identifier for the list
		byte[] identifier = App.getIdGenerator().generateShoppingListId(list.getId());
		ShoppingList shoppingList = new ShoppingList(identifier);

		// setting the readonly property
		if (list.getFlags() != null && list.getFlags().size() != 0) {
			for (ShoppingListFlag flag : list.getFlags()) {
				if (flag == ShoppingListFlag.READONLY) {
					shoppingList.setReadOnly(true);
					break;
				}
			}
		}

		// setting the name of the list
		shoppingList.setName(list.getName());

		// setting the timestamp
		if (list.getDate() != null) {
			// The server date takes precedence over the sync stamp's changed value.
			shoppingList.setTimestamp(list.getDate().getTime());
		} else if (list.getSyncStamp() != null) {
			shoppingList.setTimestamp(list.getSyncStamp().getChanged());
		}

		// extracting the articles
		List<Position> positions = new ArrayList<Position>(list.getPosition().size());
		// Positions of unsupported types come back as null and are dropped, not kept as gaps.
		for (com.pelmeria.android.webservice.types.Position soapPos : list.getPosition()) {
			Position pos = Position.fromSoapPosition(soapPos);
			if (pos != null) {
				positions.add(pos);
			}
		}

		// add positions to shopping list
		shoppingList.addPositions(positions);

		return shoppingList;
	}

	public static class DateComparator implements Comparator<ShoppingList> {
		@Override
		public int compare(ShoppingList lhs, ShoppingList rhs) {
			long lhsDate = lhs.getTimestamp();
			long rhsDate = rhs.getTimestamp();

			// The arguments are swapped to sort newest first. For example, 2000 sorts before 1000,
			// and 0 sorts last.
			return Long.valueOf(rhsDate).compareTo(lhsDate);
		}
	}

	public static class NameComparator implements Comparator<ShoppingList> {
		@Override
		public int compare(ShoppingList lhs, ShoppingList rhs) {
			String lhsName = lhs.getName();
			String rhsName = rhs.getName();

			// When either name is null, the pair compares as equal. Otherwise case is ignored.
			if (lhsName != null && rhsName != null) {
				return lhsName.compareToIgnoreCase(rhsName);
			} else {
				return 0;
			}
		}
	}

	@Override
	public byte[] dump() {
		byte[] posList = super.dump();
		SyncOutputStream out = new SyncOutputStream();
		out.writeByteArray(posList);
		// The layout is: position data, then the name only when it is set, then the date, then the
		// read-only flag. dumpServerSider always writes the name.
		if (_name != null) {
			out.writeString(_name, FieldLength.ONE, false);
		}
		out.writeLong(_date, true);
		out.writeBoolean(_readOnly);
		return out.getBuffer();
	}

	public byte[] dumpServerSider() {
		byte[] posList = super.dump();
		SyncOutputStream out = new SyncOutputStream();
		out.writeByteArray(posList);
		out.writeString(_name, FieldLength.ONE, false);
		out.writeLong(_date, true);
		out.writeBoolean(_readOnly);
		return out.getBuffer();
	}

}
