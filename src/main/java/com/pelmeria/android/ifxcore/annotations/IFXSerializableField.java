package com.pelmeria.android.ifxcore.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tells the iFX that this field must be serialied in the binary files or filesystem representations of the objects.
 * Compact annotation means that the field will be transformed to the minimun space necessary representation.
 * In case of <code>ADDR_TYPE</code>, Integer value is chosen.
 * 
 * Position field is used for keeping a metadata of a certain protocol implementation. 
 * The bigger the number of the field, the higher its version is. That means that an object never looses field. 
 * However it may earn some new.
 * 
 * Nullity of fields depend on the <code>optional</code> field.
 * If <code>optional</code> is not set to true (default is false), it will be assumed that this field is mandatory and 
 * the non-nullability of the field must be assured.
 * It is not possible to have an asymetric field where the serializer admits nulls but the deserializer not or vice versa.
 * 
 *  <strong>IMPORTANT</strong>: at least nested objects should be not-null. Required fields of nested objects to worry about nullity
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.FIELD )
public @interface IFXSerializableField
{
	/**
	 * Kept at runtime, so the serializer can read it through reflection. position and type have no
	 * default and must be given on every field.
	 */
	public short position();
	public short type();
	/**
	 * Must be true for any field that can hold null; with false the field is treated as mandatory
	 * on both write and read.
	 */
	public boolean optional() default false;
	public boolean removable() default false;
	public short key() default -1;
	public boolean indexable() default false;
	public short lengthType() default 0;
	public boolean nullEntries() default false;
}
