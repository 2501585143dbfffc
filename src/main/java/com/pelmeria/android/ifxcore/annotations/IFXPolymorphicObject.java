package com.pelmeria.android.ifxcore.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tells the IFX that this class is polymorphic (the concrete subclasses are used when creating an instance of a class)
 * 
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface IFXPolymorphicObject
{
	/**
	 * Concrete subclasses to consider; defaults to an empty array, never null, when not given.
	 */
	Class<?>[] classes() default { };
}
