/*
 * Represents one article on a list by its integer article id and quantity, and converts it to and
 * from the SOAP article type and a byte dump. Price and availability are looked up by article id
 * through the app's resource access each time they are requested, so they follow the current price
 * and stock records rather than stored values. The byte id is derived from the article id on first
 * use and then cached.
 */
package com.pelmeria.android.resources.lists.position;

import com.pelmeria.android.App;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.lists.Origin;
import com.pelmeria.android.sync.util.SyncOutputStream;
import com.pelmeria.android.util.HashCodeUtil;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.util.PriceUtil;

import java.util.Vector;

public class ArticlePosition extends Position {

	private static final long serialVersionUID = 20120127L;

	@IFXSerializableField(type = 6, position = 2)
	protected int _articleId;

	/**
	 * Byte form of the id, filled by getId() on first use or set directly through setId().
	 */
	private byte[] _id;

	public ArticlePosition() {
		super();
	}

	public ArticlePosition(int articleId, int quantity) {
		_articleId = articleId;
		_quantity = quantity;
	}

	@Override
	public byte[] getId() {
		if (_id == null) {
			_id = IdUtil.idToBytes(_articleId);
		}
		return _id;
	}

	@Override
	public void setId(byte[] id) {
		_id = id;
	}

	public int getArticleId() {
		return _articleId;
	}

	public void setArticleId(int articleId) {
		_articleId = articleId;
	}

	@Override
	public float getTotalPrice() {
		// The price is reloaded on every call, and PriceUtil computes the amount for this
		// position's quantity.
		Price p = App.getResourceAccess().loadPriceSynchronously(_articleId);
		return PriceUtil.getTotalPriceForQuantity(_quantity, p);
	}

	@Override
	public boolean isAvailable() {
		// a stock quantity of -2 marks the article as unavailable
		Stock s = App.getResourceAccess().loadStockSynchronously(_articleId);
		// A missing stock record also counts as unavailable.
		return (s != null) && (s.getQuantity() != -2);
	}

	@Override
	public ArticlePosition clone() {
		ArticlePosition pos = new ArticlePosition();
		pos._quantity = _quantity;
		pos._articleId = _articleId;
		pos._origin = _origin;
		// getId() derives the id first if it is not cached yet, and the array is copied so the
		// clone does not share it; the Origin object itself is shared.
		pos._id = getId().clone();
		return pos;
	}

	@Override
	public int hashCode() {
		// Only the quantity (through the base class) and the article id feed the hash; the id
		// bytes and the origin do not.
		return HashCodeUtil.hash(super.hashCode(), _articleId);
	}

	@Override
	public String toString() {
		return "ArticlePosition -> " + super.toString() + ", articleId=" + _articleId;
	}

	/**
	 * Converts a SOAP position into an instance of this class. <br>
	 * <br>
	 * <b>Note</b>: The conversion changes only the structure of the object
	 * containing the data not the data itself. This means that article id,
	 * quantity, and origin members are not checked for validity. Validity of
	 * these objects must be checked by the caller!
	 * 
	 * @param soapPos
	 *            An ArticlePosition of the synchronisation server.
	 * @return The converted ArticlePosition object.
	 */
	public static ArticlePosition fromSoapArticlePosition(com.pelmeria.android.webservice.types.ArticlePosition soapPos) {
		// The server sends the article id as bytes, which are converted to an int here; a null
		// quantity makes intValue() throw.
		ArticlePosition pos = new ArticlePosition(IdUtil.bytesToId(soapPos.getArticleId()), soapPos.getQuantity().intValue());

		if (soapPos.getOrigin() != null) {
			Origin origin = new Origin();
			origin.setOrigin(soapPos.getOrigin().getOrigin());

			// The reasons list is copied into a new array of the same size.
			origin.setReasons(soapPos.getOrigin().getReasons().toArray(new String[soapPos.getOrigin().getReasons().size()]));

			// A newly built position has no origin yet, so this branch sets it.
			if (pos.getOrigin() == null)
				pos.setOrigin(origin);
		} else {
			pos.setOrigin(null);
		}

		return pos;
	}

	public com.pelmeria.android.webservice.types.ArticlePosition toSoapArticlePosition() {
		com.pelmeria.android.webservice.types.ArticlePosition soapArticle = new com.pelmeria.android.webservice.types.ArticlePosition();

		soapArticle.setArticleId(IdUtil.idToBytes(_articleId));
		soapArticle.setQuantity(_quantity);

		if (_origin != null) {
			com.pelmeria.android.webservice.types.Origin soapOrigin = new com.pelmeria.android.webservice.types.Origin();

			soapOrigin.setOrigin(_origin.getOrigin());
			Vector<String> reasons = new Vector<String>();
			// Reasons are copied one by one into a Vector for the SOAP origin; a null reasons
			// array throws here.
			for (int i = 0; i < this._origin.getReasons().length; i++) {
				reasons.add(_origin.getReasons()[i]);
			}
			soapOrigin.setReasons(reasons);

			soapArticle.setOrigin(soapOrigin);
		} else {
			soapArticle.setOrigin(null);
		}

		return soapArticle;
	}

	@Override
	public byte[] dump() {
		// Layout: a constant zero byte, the quantity, a 1 or 0 flag telling whether an origin dump
		// follows, then the article id; ListPosition writes the same prefix.
		SyncOutputStream out = new SyncOutputStream();

		out.writeByte((byte) 0);
		out.writeInt(_quantity);

		if (_origin != null) {
			out.writeByte((byte) 1);
			out.writeByteArray(_origin.dump());
		} else {
			out.writeByte((byte) 0);
		}

		out.writeInt(_articleId);
		return out.getBuffer();
	}

}
