/*
 * Abstract int setting resolved by warehouse id, implemented by the two classes the annotation
 * names, including MultiIntValue's override table.
 */
package com.pelmeria.android.resources.common;

import com.pelmeria.android.ifxcore.annotations.IFXPolymorphicObject;

import java.io.Serializable;

@IFXPolymorphicObject(classes = { SingleIntValue.class, MultiIntValue.class })
public abstract class IntValue implements GenericValue, Serializable {
	private static final long serialVersionUID = 20120220L;

	public abstract int getValue(byte[] warehouseId);
}
