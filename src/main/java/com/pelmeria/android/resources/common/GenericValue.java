package com.pelmeria.android.resources.common;

/**
 * A value that is either the same everywhere (single) or set per warehouse with a default
 * (multi). The type tells which, as the sync data's generation identifier does.
 */
public interface GenericValue {

	/**
	 * @return 0 for a single value, 1 for a multi value (CommonLoader.TYPE_SINGLE, TYPE_MULTI)
	 */
	public int getType();
}
