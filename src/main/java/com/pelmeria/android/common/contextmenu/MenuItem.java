/*
 * Holds a menu entry's display name, numeric id, enabled flag and optional click listener, plus
 * the menu info attached when it is clicked. toString returns the name, which list adapters
 * display.
 */
package com.pelmeria.android.common.contextmenu;

public class MenuItem {

	private OnMenuItemClickListener _listener;
	private String _name;
	private int _id;
	private com.pelmeria.android.common.contextmenu.ContextMenu.ContextMenuInfo _menuInfo;
	/**
	 * Items start enabled. A disabled item is shown disabled and cannot be picked in the menu
	 * dialog.
	 */
	private boolean _isEnabled = true;
	
	public interface OnMenuItemClickListener {
		public void onMenuItemClicked(MenuItem $item);
	}

	public MenuItem(String $name) {
		_name = $name;
	}
	
	/**
	 * The one-argument constructor leaves the id at 0, the same id the ContextMenu add overloads
	 * use when none is given.
	 */
	public MenuItem(String $name, int $id) {
		_name = $name;
		_id = $id;
	}
	
	public void setOnMenuItemClickListener(OnMenuItemClickListener $listener) {
		_listener = $listener;
	}
	
	public OnMenuItemClickListener getOnMenuItemClickListener() {
		return _listener;
	}
	
	public int getId(){
		return _id;
	}

	public String getName() {
		return _name;
	}
	
	public void setMenuInfo(com.pelmeria.android.common.contextmenu.ContextMenu.ContextMenuInfo $info) {
		_menuInfo = $info;
	}
	
	public com.pelmeria.android.common.contextmenu.ContextMenu.ContextMenuInfo getMenuInfo() {
		return _menuInfo;
	}
	
	public void setEnabled(boolean $enabled) {
		_isEnabled = $enabled;
	}
	
	public boolean isEnabled() {
		return _isEnabled;
	}
	
	public String toString() {
		return _name;
	}
}
