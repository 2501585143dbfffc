package com.pelmeria.android.common.contextmenu;

import android.view.View;

/**
 * The row of a list that a context menu was opened for.
 */
public class AdapterViewContextMenuInfo implements ContextMenu.ContextMenuInfo {
	public final View targetView;
	public final int position;
	public final long id;

	public AdapterViewContextMenuInfo(View targetView, int position, long id) {
		this.targetView = targetView;
		this.position = position;
		this.id = id;
	}
}
