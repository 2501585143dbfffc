/*
 * Resolves string resources that hold class names into a Class, a new instance or a ComponentName
 * for this application. Each method first reads the name with Context.getString. Class-loading and
 * reflection failures are rethrown as RuntimeException, with the original exception as the cause.
 */
package com.pelmeria.android.util;

import android.content.ComponentName;
import android.content.Context;

/**
 * A Util to instantiate Applications Components ::<br>
 * Services<br>
 * BroadcastReceivers<br>
 * ContentProviders<br>
 * Activities<br>
 */
public class ComponentUtil {

	private ComponentUtil() {
	}

	public static String getClassName(Context context, int localised_entity_id) {
		return context.getString(localised_entity_id);
	}

	public static Class<?> getClass(Context context, int localised_entity_id) {
		final String entityName = context.getString(localised_entity_id);
		Class<?> entity = null;
		try {
			entity = Class.forName(entityName);
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
		return entity;
	}

	public static Object getComponentInstance(Context context, int localised_entity_id) {
		final String entityName = context.getString(localised_entity_id);
		try {
			final Class<?> c = Class.forName(entityName);
			// Needs a public no-argument constructor, because getConstructor finds only public
			// constructors.
			Object o = c.getConstructor().newInstance();
			return o;
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}

	public static Object getComponentInstanceWithContext(Context context, int localised_entity_id) {
		final String entityName = context.getString(localised_entity_id);
		try {
			final Class<?> c = Class.forName(entityName);
			// Needs a public constructor that takes exactly one Context; the given context is
			// passed to it.
			Object o = c.getConstructor(Context.class).newInstance(context);
			return o;
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}

	public static ComponentName getComponentName(Context context, int localised_entity_id) {
		final String entityName = context.getString(localised_entity_id);
		// Pairs the class name from the resource with this application's package name.
		return new ComponentName(context.getPackageName(), entityName);
	}

}
