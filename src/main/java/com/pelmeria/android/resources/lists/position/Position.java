package com.pelmeria.android.resources.lists.position;

import android.util.Log;

import com.pelmeria.android.ifxcore.annotations.IFXPolymorphicObject;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.lists.Origin;
import com.pelmeria.android.util.HashCodeUtil;
import com.pelmeria.android.util.IdUtil;

import java.io.Serializable;

/**
 * Fields here take serialization positions 0 and 1, so subclass fields start at position 2.
 * ArticlePosition and ListPosition are the subtypes named for polymorphic serialization.
 */
@IFXPolymorphicObject(classes = { ArticlePosition.class, ListPosition.class })
public abstract class Position implements Cloneable, Serializable {

	private static final long serialVersionUID = 20120127L;

	@IFXSerializableField(type = 6, position = 0)
	protected int _quantity;

	@IFXSerializableField(type = 19, position = 1)
	protected Origin _origin;

	/**
	 * Returns the identifier for the position. Similar articles added to the
	 * same shopping list must have the same identifier such that they can be
	 * handled as a single position (also keep in mind that the same article may
	 * be part of other shopping lists).
	 * 
	 * @return The identifier for this position.
	 */
	public abstract byte[] getId();
	
	/**
	 * Sets the identifier of this position.
	 * 
	 * @param id
	 *            New identifier.
	 */
	public abstract void setId(byte[] id);

	/**
	 * Returns the total price for the position.
	 * 
	 * @return Total price for this position.
	 */
	public abstract float getTotalPrice();

	/**
	 * Tests whether all articles corresponding to this position are available
	 * in the shop or not.
	 * 
	 * @return whether the position can be ordered or not
	 */
	public abstract boolean isAvailable();

	/**
	 * Generates a clone of this instance which is initialised with the source
	 * object's values.
	 * 
	 * @return A clone of this instance.
	 */
	@Override
	public abstract Position clone();

	/**
	 * Returns the quantity of the article.
	 * @return Quantity of this instance.
	 */
	public int getQuantity() {
		return _quantity;
	}

	/**
	 * Sets a new quantity for this article.
	 * @param quantity
	 *            New quantity for the article.
	 */
	public void setQuantity(int quantity) {
		_quantity = quantity;
	}

	public Origin getOrigin() {
		return _origin;
	}

	public void setOrigin(Origin origin) {
		_origin = origin;
	}

	/**
	 * Returns the hash value of this instance.
	 * 
	 * @return Hash value of this instance.
	 */
	@Override
	public int hashCode() {
		// Only the quantity is hashed here; subclasses mix in their own fields.
		return HashCodeUtil.hash(23, _quantity);
	}

	/**
	 * Returns a simple string representation of this instance.
	 * 
	 * @return Simple string representation of this instance.
	 */
	@Override
	public String toString() {
		String res = "Position: ";
		// For ArticlePosition, calling getId() here also caches its id as a side effect.
		res += "id=" + IdUtil.byteArrayToHexString(getId()) + ", ";
		res += "quantity=" + _quantity;
		res += ", origin=" + _origin;
		return res;
	}

	/**
	 * Converts a SOAP position into an instance of this class. <br>
	 * <br>
	 * <b>Note</b>: The conversion changes only the structure of the object
	 * containing the data not the data itself. This means that article id,
	 * quantity and origin members are not checked for validity. Validity of
	 * these objects must be checked by the caller!
	 * 
	 * @param soapPos
	 *            A Position of the synchronisation server.
	 * @return The converted Position, or <code>null</code> if the position
	 *         type is not supported.
	 */
	public static Position fromSoapPosition(com.pelmeria.android.webservice.types.Position soapPos) {
		Position pos;

		// Only article positions are converted. Every other type is logged and yields null, which
		// callers must skip.
		if (soapPos instanceof com.pelmeria.android.webservice.types.ArticlePosition) {
			pos = ArticlePosition.fromSoapArticlePosition((com.pelmeria.android.webservice.types.ArticlePosition) soapPos);
		} else {
			Log.e("IFXShop", "Position.fromSoapPosition(): unsupported position type: " + soapPos);
			pos = null;
		}

		return pos;
	}

	/**
	 * Converts an instance of this class into a SOAP position. <br>
	 * <br>
	 * <b>Note</b>: The conversion changes only the structure of the object
	 * containing the data not the data itself. This means that article id,
	 * quantity and origin members are not checked for validity. Validity of
	 * these objects must be checked by the caller!
	 * 
	 * @return A SOAP position for the synchronisation server, or
	 *         <code>null</code> if the position type is not supported.
	 */
	public com.pelmeria.android.webservice.types.Position toSoapPosition() {
		com.pelmeria.android.webservice.types.Position soapPos;

		// ListPosition and any other subtype produce null here.
		if (this instanceof ArticlePosition) {
			soapPos = ((ArticlePosition) this).toSoapArticlePosition();
		} else {
			Log.e("IFXShop", "Position.toSoapPosition(): unsupported position type: "
					+ this);
			soapPos = null;
		}

		return soapPos;
	}

	// Both implementations begin with a 0 byte, the quantity and an origin presence byte, followed
	// by their own fields.
	public abstract byte[] dump();

}
