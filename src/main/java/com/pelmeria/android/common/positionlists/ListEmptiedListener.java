/*
 * Callback run by the position list view each time its adapter is rebuilt for an empty list.
 */
package com.pelmeria.android.common.positionlists;

public interface ListEmptiedListener {
	public void onListEmpty();
}
