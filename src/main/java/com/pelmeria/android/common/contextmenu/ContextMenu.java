/*
 * Builds list dialogs of menu items and routes item clicks. Items are collected through the add
 * overloads, then createDialog shows them in a dialog. A click gives the item this menu's info
 * object and calls the item's own listener if it has one, else the menu's handler. The static
 * helpers build a new menu on request, either from a long press in an adapter view or static list
 * or directly. They show it only when the handler added at least one item.
 */
package com.pelmeria.android.common.contextmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.pelmeria.android.common.lists.StaticListView;

import java.util.ArrayList;
import java.util.List;

public class ContextMenu {

	private Context _context;
	private String _title;
	private ArrayList<MenuItem> _menuItems;
	private ContextMenuInfo _menuInfo;
	private ContextMenuHandler _handler;
	
	public ContextMenu(Context $context) {
		this($context, null, null);
	}
	
	public ContextMenu(Context $context, ContextMenuHandler $handler, ContextMenuInfo $menuInfo) {
		_context = $context;
		_handler = $handler;
		_menuInfo = $menuInfo;
		_menuItems = new ArrayList<MenuItem>();
	}
	
	public void setHeaderTitle(String $title) {
		_title = $title;
	}
	
	public Dialog createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setTitle(_title);
		
		String[] items = new String[_menuItems.size()];
		for( int i=0 ; i < _menuItems.size() ; i++ ) { items[i] = _menuItems.get(i).getName(); }

		// The adapter is built over _menuItems itself, so the click index which is a position in
		// that same list.
		builder.setAdapter(new MenuItemAdapter(_context, android.R.layout.simple_list_item_1, _menuItems), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MenuItem item = _menuItems.get(which);
				// Menu info is attached only at click time, so an item's getMenuInfo reflects the
				// menu it was last clicked in, or null before any click.
				item.setMenuInfo(_menuInfo);
				MenuItem.OnMenuItemClickListener listener = item.getOnMenuItemClickListener();
				if( listener != null ) listener.onMenuItemClicked(item);
				else if( _handler != null ) _handler.onContextMenuItemClicked(item);
			}
		});
		Dialog dlg =  builder.create();
		// A touch outside the dialog cancels it without any item callback.
		dlg.setCanceledOnTouchOutside(true);
		return dlg;
	}
	
	public MenuItem add(MenuItem $item) {
		_menuItems.add($item);
		return $item;
	}
	
	public MenuItem add(String $name) {
		return add($name, 0);
	}
	
	public MenuItem add(String $name, int $id) {
		return add(new MenuItem($name, $id));
	}
	
	public MenuItem add(int $resId) {
		return add($resId, 0);
	}
	
	public MenuItem add(int $resId, int $id) {
		return add(new MenuItem(_context.getString($resId), $id));
	}
	
	public boolean isEmpty() {
		return _menuItems.isEmpty();
	}
	
	public ContextMenuInfo getMenuInfo() {
		return _menuInfo;
	}
	
	/**
	 * A marker type with no members. Any implementation can travel with a clicked item, such as
	 * the info built from a long-pressed row's view, position and id.
	 */
	public static interface ContextMenuInfo {
		
	}
	
	private static class OnMenuItemLongClickListener implements AdapterView.OnItemLongClickListener {

		private ContextMenuHandler _handler;
		
		public OnMenuItemLongClickListener(ContextMenuHandler $handler) {
			_handler = $handler;
		}
		
		@Override
		public boolean onItemLongClick(AdapterView<?> $parent, View $v, int $position, long $id) {
			// Each long press builds a new menu, so the handler fills it from scratch every time.
			AdapterViewContextMenuInfo menuInfo = new AdapterViewContextMenuInfo($v, $position, $id);
			ContextMenu menu = new ContextMenu($v.getContext(), _handler, menuInfo);
			_handler.onCreateContextMenu(menu);
			if( !menu.isEmpty() ) menu.createDialog().show();
			// Reports the long press as consumed only when a menu is shown.
			return !menu.isEmpty();
		}
		
	}
	
	public static void register( AdapterView<?> $list, ContextMenuHandler $handler) {
		$list.setOnItemLongClickListener(new OnMenuItemLongClickListener($handler));
	}
	
	public static void register( StaticListView $list, ContextMenuHandler $handler) {
		$list.setOnItemLongClickListener(new OnMenuItemLongClickListener($handler));
	}
	
	public static void show( Context $context, ContextMenuHandler $handler) {
		ContextMenu menu = new ContextMenu($context, $handler, null);
		// No menu info is given here, so items clicked from this menu carry null info.
		$handler.onCreateContextMenu(menu);
		if( !menu.isEmpty() ) menu.createDialog().show();

	}
	
	/**
	 * Each row shows the item's toString, which returns its name, and disabled items are drawn and
	 * treated as disabled.
	 */
	private static class MenuItemAdapter extends ArrayAdapter<MenuItem> {

		public MenuItemAdapter(Context context, int textViewResourceId, List<MenuItem> objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
	    public View getView(int $position, View $convertView, ViewGroup $parent) {
			View v = super.getView($position, $convertView, $parent);
			// isEnabled alone only stops the row from being chosen. Setting the view's enabled
			// state also gives it the disabled look.
			v.setEnabled(isEnabled($position));
			return v;
		}
		
	    @Override
	    public boolean isEnabled(int $position) {
	        return getItem($position).isEnabled();
	    }
	    
	}
}
