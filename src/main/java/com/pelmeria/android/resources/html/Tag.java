/*
 * Abstract root of the HTML node tree. The IFX polymorphic annotation lists its ten concrete
 * subclasses, and each subclass's getType returns its matching code below.
 */
package com.pelmeria.android.resources.html;

import com.pelmeria.android.ifxcore.annotations.IFXPolymorphicObject;

import java.io.Serializable;

@IFXPolymorphicObject(classes = {Body.class, H1.class, H2.class, Li.class,
		P.class, PCData.class, Sub.class, Sup.class, Strong.class, Ul.class})
public abstract class Tag implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// The codes run from 0 to 9, one per subclass.
	public static final int BODY_TAG = 0;
	public static final int H1_TAG = 1;
	public static final int H2_TAG = 2;
	public static final int LI_TAG = 3;
	public static final int P_TAG = 4;
	public static final int PCDATA_TAG = 5;
	public static final int SUB_TAG = 6;
	public static final int SUP_TAG = 7;
	public static final int STRONG_TAG = 8;
	public static final int UL_TAG = 9;
	
	public abstract int getType();
}
