/*
 * Represents a position made of several article positions under one byte id and part list id, with
 * its own quantity multiplying the contained articles. The price is the sum over the nested
 * articles, looked up through resource access. Cloning copies the nested array deeply, and the
 * dump appends each article's own dump after a prefix shared with ArticlePosition.
 */
package com.pelmeria.android.resources.lists.position;

import com.pelmeria.android.App;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.sync.util.SyncOutputStream;
import com.pelmeria.android.util.HashCodeUtil;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.util.PriceUtil;

public class ListPosition extends Position {

	private static final long serialVersionUID = 20120127L;

	@IFXSerializableField(type = 16, position = 2)
	protected byte[] _id;

	@IFXSerializableField(type = 16, position = 3)
	protected byte[] _partListId;

	@IFXSerializableField(type = 20, position = 4)
	protected ArticlePosition[] _positions;

	public ListPosition() {
		super();
	}

	public ListPosition(int quantity) {
		_quantity = quantity;
	}

	@Override
	public byte[] getId() {
		return _id;
	}

	@Override
	public void setId(byte[] id) {
		_id = id;
	}

	@Override
	public float getTotalPrice() {
		float price = 0;
		for (ArticlePosition p : _positions) {
			Price subprice = App.getResourceAccess().loadPriceSynchronously(p.getArticleId());
			// Each article's amount for its own quantity is scaled by this position's quantity:
			// with quantity 2 and articles costing 3.0 and 1.5, the total is 2*3.0 + 2*1.5 = 9.0.
			price += _quantity * PriceUtil.getTotalPriceForQuantity(p.getQuantity(), subprice);
		}
		return price;
	}

	@Override
	public boolean isAvailable() {
		// The contained articles are not checked.
		return true;
	}

	@Override
	public ListPosition clone() {
		ListPosition pos = new ListPosition();
		// Needs a non-null _id and _positions; the id bytes and each article are copied, while the
		// part list id and the origin are shared.
		pos._id = _id.clone();
		pos._quantity = _quantity;
		pos._partListId = _partListId;
		pos._origin = _origin;
		pos._positions = new ArticlePosition[_positions.length];
		for (int i = 0; i < _positions.length; ++i) {
			pos._positions[i] = _positions[i].clone();
		}
		return pos;
	}

	@Override
	public int hashCode() {
		return HashCodeUtil.hash(HashCodeUtil.hash(HashCodeUtil.hash(super.hashCode(), _id), _partListId), _positions);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("ListPosition -> ");
		sb.append(super.toString());
		sb.append(", id=");
		sb.append(IdUtil.byteArrayToHexString(_id));
		sb.append(", partListId=");
		sb.append(IdUtil.byteArrayToHexString(_partListId));
		for (ArticlePosition p : _positions) {
			sb.append(p);
		}

		return sb.toString();
	}

	public void setPartListId(byte[] id) {
		_partListId = id;
	}

	public void setPositions(ArticlePosition[] positions) {
		_positions = positions;
	}

	@Override
	public byte[] dump() {
		SyncOutputStream out = new SyncOutputStream();

		// Same prefix as ArticlePosition.dump: a zero byte, the quantity, the origin flag and the
		// optional origin dump.
		out.writeByte((byte) 0);
		out.writeInt(_quantity);

		if (_origin != null) {
			out.writeByte((byte) 1);
			out.writeByteArray(_origin.dump());
		} else {
			out.writeByte((byte) 0);
		}

		out.writeByteArray(_id);
		out.writeByteArray(_partListId);
		// The count is cast to a byte, so it matches the number of entries written only up to 127;
		// 200 positions would be stored as -56.
		out.writeByte((byte) _positions.length);
		for (ArticlePosition pos : _positions) {
			out.writeByteArray(pos.dump());
		}

		return out.getBuffer();
	}

}
