/*
 * Abstract short setting resolved by warehouse id, implemented by the two classes the annotation
 * names, including MultiShortValue's override table.
 */
package com.pelmeria.android.resources.common;

import com.pelmeria.android.ifxcore.annotations.IFXPolymorphicObject;

import java.io.Serializable;

@IFXPolymorphicObject(classes = { SingleShortValue.class, MultiShortValue.class })
public abstract class ShortValue implements GenericValue, Serializable {
	private static final long serialVersionUID = 20120220L;
	
	public abstract short getValue(byte[] warehouseId);
}
