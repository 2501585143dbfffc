/*
 * Base screen that lists the PositionList objects a subclass loads and lets the user open, add to
 * the basket, or delete each one. Every time updateView runs it calls loadLists, builds one row
 * per list with buildListItem, and installs a fresh adapter. Rows line up by index with _lists,
 * which is why taps and context-menu positions can be used directly as list indexes. A tap opens
 * the Intent the subclass builds for that list. A long press offers add-to-basket and delete, and
 * delete asks for confirmation first.
 */
package com.pelmeria.android.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.pelmeria.android.common.NavigateBackClickListener;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.contextmenu.AdapterViewContextMenuInfo;
import com.pelmeria.android.common.contextmenu.ContextMenu;
import com.pelmeria.android.common.contextmenu.ContextMenuHandler;
import com.pelmeria.android.common.contextmenu.MenuItem;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.MenuListItem;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.model.lists.ListUtil;
import com.pelmeria.android.resources.lists.PositionList;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;
import java.util.List;

abstract public class AbstractListViewController extends ViewController implements OnItemClickListener, ContextMenuHandler {


	/**
	 * Ids for the context-menu entries created in onCreateContextMenu; onContextMenuItemClicked
	 * tells the entries apart by these ids.
	 */
	protected static final int MENU_BASKET = 1;
	protected static final int MENU_DELETE = 2;

	/**
	 * Assigned in getView, so subclasses can use it only after the view has been built.
	 */
	protected LayoutInflater _layoutInflater;
	private StaticListView _listView;
	/**
	 * Row i of the adapter shows element i of this list, because updateView builds the rows in the
	 * same order. The whole list is replaced on every updateView.
	 */
	protected ArrayList<PositionList> _lists;


	protected ArrayList<PositionList> getLists() {
		return _lists;
	}


	@Override
	public void onCreate() {
		NavigationBar navigationBar = new NavigationBar(getContext(), true, false);
		navigationBar.setOnBackClickListener(new NavigateBackClickListener(this));
		setNavigationBar(navigationBar);
	}


	/**
	 * Only this method assigns _listView, and updateView (also called from onAppear) uses it, so
	 * this must run before the first onAppear.
	 */
	public View getView() {
		Context context = getContext();

		_layoutInflater = LayoutInflater.from(context);
		View view = _layoutInflater.inflate(R.layout.scrollable_list_view, null);
		_listView = (StaticListView) view.findViewById(R.id.list);
		updateView();
		_listView.setOnItemClickListener(this);

		view.setBackgroundColor(Color.WHITE);
		return view;
	}


	public void onAppear() {
		super.onAppear();
		updateView();
	}


	protected PositionList getList(int index) {
		return _lists.get(index);
	}


	/**
	 * Rebuilds the adapter and registers the context menu again on every call, so the rows always
	 * reflect the latest loadLists result.
	 */
	protected void updateView() {
		Context context = getContext();
		NavigationController controller = getNavigationController();

		_lists = loadLists();

		ArrayList<ListItem> listItems = new ArrayList<ListItem>(_lists.size());
		for (int i = 0; i < _lists.size(); i++) {
			listItems.add(buildListItem(_lists.get(i)));
		}

		// When loadLists returns no lists, a single disabled row shows the empty message instead.
		// No PositionList stands behind that row, which is why onItemClick returns early when
		// _lists is empty.
		if (listItems.isEmpty()) {
			MenuListItem listItem = new MenuListItem(
					context,
					controller,
					0,
					getEmptyListMessage(),
					null,
					null);
			listItem.setEnabled(false);  // disable click effect
			listItems.add(listItem);
		}

		ListItemAdapter adapter = new ListItemAdapter(context, controller, listItems);
		_listView.setAdapter(adapter);
		ContextMenu.register(_listView, this);
	}


	/**
	 * info.position is the long-pressed row and indexes _lists directly. Delete is added but
	 * disabled for read-only lists.
	 */
	public void onCreateContextMenu(ContextMenu menu) {
		AdapterViewContextMenuInfo info = (AdapterViewContextMenuInfo) menu.getMenuInfo();
		PositionList list = getList(info.position);
		menu.setHeaderTitle(getListName(list));

		menu.add(R.string.add_to_basket, MENU_BASKET);
		MenuItem item = menu.add(R.string.delete, MENU_DELETE);
		item.setEnabled(!list.isReadOnly());
	}


	/**
	 * Returns true for the two known ids and false for anything else.
	 */
	public boolean onContextMenuItemClicked(MenuItem item) {
		int navId = ((AdapterViewContextMenuInfo) item.getMenuInfo()).position;
		switch (item.getId()) {
			case MENU_BASKET:
				// Add direct to Shopping Basket
				List<Position> positions = getList(navId).getPositions();
				// A list with no positions does nothing. The toast appears only when addToBasket
				// reports at least one position added.
				if (positions.size() > 0) {
					if (ListUtil.addToBasket(positions, getListType()) > 0) {
						Toast.makeText(getContext(), R.string.added_to_basket, Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case MENU_DELETE:
				deleteListWithConfirmation(navId);
				break;

			default:
				return false;
		}
		return true;
	}


	/**
	 * navId is captured for the Yes handler. After the subclass deletes the list, the cached entry
	 * is removed and updateView then replaces _lists with a fresh loadLists result.
	 */
	protected void deleteListWithConfirmation(final int navId) {
		Context context = getContext();

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(R.string.delete);
		alert.setMessage(getDeleteListConfirmationMessage());

		alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				ArrayList<PositionList> lists = getLists();
				deleteList(lists.get(navId));
				lists.remove(navId);
				updateView();
			}
		});

		alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Ignore
			}
		});

		alert.create().show();
	}


	/**
	 * With an empty _lists the only row is the disabled placeholder, so a tap on it is ignored.
	 */
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		if (_lists.size() == 0)
			return;
		Intent intent = getIntent(_lists.get(position));
		getNavigationController().addViewController(intent);
	}


	/**
	 * Hooks each subclass supplies: how lists are loaded, shown, named, deleted and opened, plus
	 * the list type handed to ListUtil.addToBasket.
	 */
	abstract protected int getListType();

	abstract ArrayList<PositionList> loadLists();

	abstract protected ListItem buildListItem(PositionList list);

	abstract String getEmptyListMessage();

	abstract String getDeleteListConfirmationMessage();

	abstract void deleteList(PositionList list);

	abstract Intent getIntent(PositionList list);

	abstract protected String getListName(PositionList list);

	abstract protected byte[] getListIdentifier(PositionList list);

}
