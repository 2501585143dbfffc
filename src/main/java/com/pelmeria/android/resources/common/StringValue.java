/*
 * Abstract base for string values; SingleStringValue and MultiStringValue are the concrete forms
 * listed in the IFX polymorphic annotation.
 */
package com.pelmeria.android.resources.common;

import com.pelmeria.android.ifxcore.annotations.IFXPolymorphicObject;

import java.io.Serializable;

@IFXPolymorphicObject(classes = {SingleStringValue.class, MultiStringValue.class})
public abstract class StringValue implements GenericValue, Serializable{
	private static final long serialVersionUID = 20120220L;
	
	public abstract String getValue(byte[] association);
}
