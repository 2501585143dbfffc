/*
 * Abstract base whose subclasses, listed in the IFX polymorphic annotation, return an unsigned
 * byte widened to a short for a given association.
 */
package com.pelmeria.android.resources.common;

import com.pelmeria.android.ifxcore.annotations.IFXPolymorphicObject;

import java.io.Serializable;

@IFXPolymorphicObject(classes = {SingleUnsignedByteValue.class, MultiUnsignedByteValue.class})
public abstract class UnsignedByteValue implements GenericValue, Serializable {
	private static final long serialVersionUID = 20120220L;
	
	public abstract short getValue(byte[] association);
}
