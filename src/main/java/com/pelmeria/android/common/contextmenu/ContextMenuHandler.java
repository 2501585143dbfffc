package com.pelmeria.android.common.contextmenu;

/**
 * Fills a context menu and handles clicks on its items.
 */
public interface ContextMenuHandler {
	public void onCreateContextMenu(ContextMenu menu);

	/**
	 * Returns whether the click was handled.
	 */
	public boolean onContextMenuItemClicked(MenuItem item);
}
