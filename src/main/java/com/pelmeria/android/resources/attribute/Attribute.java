/*
 * Abstract base for the five attribute kinds; it holds the key and the suppress-key flag at
 * serializer positions 0 and 1, so every subclass field starts at 2.
 */
package com.pelmeria.android.resources.attribute;

import com.pelmeria.android.ifxcore.annotations.IFXPolymorphicObject;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

import java.io.Serializable;

/**
 * Keep this list in step with the subclasses, since the polymorphic annotation names each concrete
 * type it covers.
 */
@IFXPolymorphicObject(classes = { AddressAttribute.class,
		ArticleAttribute.class, PropertyAttribute.class, PhoneAttribute.class,
		UrlAttribute.class })
public abstract class Attribute implements Serializable {
	private static final long serialVersionUID = 1L;

	// Each constant is returned by exactly one subclass's getType.
	public static final int ADDRESS = 0;
	public static final int ARTICLE = 1;
	public static final int PROPERTY = 2;
	public static final int PHONE = 3;
	public static final int URL = 4;

	@IFXSerializableField(position = 0, type = 11)
	protected String _key;

	@IFXSerializableField(position = 1, type = 0)
	protected boolean _suppressKey;

	public String getKey() {
		return _key;
	}

	public boolean getSuppressKey() {
		return _suppressKey;
	}

	public String toString() {
		return "key=" + _key + ", suppressKey=" + _suppressKey;
	}

	public abstract int getType();
}
