/*
 * Shows the positions of one shopping list, one order, or a read-only favorites list built from
 * the user's favorite article ids. Which one is chosen by intent extras, read by reloadList.
 * refresh runs on every appearance, reloads the list, and navigates back when no list can be
 * resolved. An edit mode shows a toolbar plus select-all and cancel buttons, and hides the tab
 * widget when the host is a TabActivity. In edit mode the selected positions can be added to
 * another list or to the basket. The options menu enters edit mode or empties the list after
 * confirmation.
 */
package com.pelmeria.android.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.positionlists.AddToListDialog;
import com.pelmeria.android.common.positionlists.PositionListView;
import com.pelmeria.android.common.positionlists.PositionListView.OnSelectionChangedListener;
import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.common.widgets.tabs.TabActivity;
import com.pelmeria.android.model.lists.ListUtil;
import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.android.resources.lists.PositionList;
import com.pelmeria.android.resources.lists.ShoppingList;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.android.util.DateUtil;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListDetailViewController extends ViewController implements OnSelectionChangedListener {

    /**
     * Intent extra keys read by reloadList: two byte-array identifiers and a boolean flag.
     */
    public static final String EXTRA_LIST_ID = "listId";
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_SHOW_FAVORITES = "showFavorites";

    protected static final boolean LOG_DEBUG = false;

    /**
     * Options-menu ids matched in onOptionsItemSelected.
     */
    protected static final int MENU_USE_AS = 100;
    protected static final int MENU_CLEAR = 101;

    /**
     * Set by reloadList (64 for a list id, 4096 for an order id, 8 for favorites). It is passed on
     * to the cell factory, AddToListDialog and ListUtil.addToBasket, and 8 selects the favorites
     * title in getListName.
     */
    protected int _listType;
    protected PositionList _list;
    protected PositionListView _positionListView;
    protected Button _toggleAllButton;
    protected Button _listButton;
    protected Button _basketButton;
    protected Button _cancelButton;
    protected View _toolbar;
    /**
     * True when the toggle-all button should select everything, i.e. not every row is currently
     * selected.
     */
    protected boolean _selectAll;
    protected boolean _isEditing;


    @Override
    public void onCreate() {
        setupNavigationBar();
    }


    /**
     * The toggle-all and cancel buttons start hidden and appear only in edit mode. Cancel calls
     * toggleEditMode, which leaves edit mode.
     */
    public void setupNavigationBar() {
        NavigationBar navigationBar = new NavigationBar(getContext(), R.layout.list_detail_bar);
        View view = navigationBar.getView();

        _toggleAllButton = (Button) view.findViewById(R.id.toggle_all_button);
        _toggleAllButton.setVisibility(View.GONE);
        _toggleAllButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleAll();
            }
        });

        _cancelButton = (Button) view.findViewById(R.id.cancel);
        _cancelButton.setVisibility(View.GONE);
        _cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });

        setNavigationBar(navigationBar);
    }


    @Override
    public String getTitle() {
        // getList() is evaluated before getListName runs, so reloadList has already set _listType
        // when the favorites check looks at it.
        return getListName(getList());
    }


    protected String getListName(PositionList list) {
        // Favorites use a fixed title. Shopping lists and orders use their own names, and any
        // other list type shows its timestamp as a formatted date. Returns null when no list is
        // given.
        if (_listType == 8) {
            return getContext().getString(R.string.favorites_title);
        } else {
            if (list == null)
                return null;
            else if (list instanceof ShoppingList)
                return ((ShoppingList) list).getName();
            else if (list instanceof Order)
                return ((Order) list).getName();
            return DateUtil.formatDate(new Date(list.getTimestamp()));
        }
    }


    @Override
    public View getView() {
        Context context = getContext();
        NavigationController navigationController = getNavigationController();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.list_detail, null);

        _positionListView = (PositionListView) view.findViewById(R.id.list);

        // The cell factory comes from ComponentUtil using the classArticleCellFactory string
        // resource, and it receives _listType as that field currently stands.
        CellViewFactory cellViewFactory = (CellViewFactory) ComponentUtil.getComponentInstanceWithContext(context, R.string.classArticleCellFactory);
        cellViewFactory.setType(_listType);
        _positionListView.setCellViewFactory(cellViewFactory);
        _positionListView.setNavigationController(navigationController);
        _positionListView.setOnSelectionChangedListener(this);
        _positionListView.setEmptyListMessage(context.getResources().getString(R.string.list_is_empty));

        _toolbar = view.findViewById(R.id.toolbar);
        // The toolbar with the list and basket buttons is hidden until edit mode begins.
        _toolbar.setVisibility(View.GONE);

        _listButton = (Button) view.findViewById(R.id.list_button);
        _listButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                addSelectionToList();
            }
        });

        _basketButton = (Button) view.findViewById(R.id.basket_button);
        _basketButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                addSelectionToBasket();
            }
        });

        return view;
    }


    public void onAppear() {
        super.onAppear();
        refresh();
    }


    /**
     * reloadList throws when the extras resolve to no list. That exception is caught here so the
     * screen can navigate back instead of showing stale content.
     */
    protected void refresh() {
        try {
            reloadList();
        } catch (IllegalArgumentException e) {
            // The list is gone; _list stays null and the screen navigates back below.
        }
        PositionList list = _list;
        if (list != null) {
            _positionListView.setPositionList(list);
        } else {
            getNavigationController().back();
        }
    }


    /**
     * Loads lazily on first use. Unlike refresh, this does not catch the IllegalArgumentException
     * from reloadList, so a caller here sees it.
     */
    protected PositionList getList() {
        if (_list == null) {
            // Initialize _list
            reloadList();
        }
        return _list;
    }


    /**
     * The checks run in a fixed order and each one can overwrite the result. An order id found
     * replaces a shopping list, and showFavorites replaces both. The loops do not stop at a match,
     * so with duplicate ids the last match wins. _listType is set as soon as an id extra is
     * present, even when no list matches.
     */
    protected void reloadList() {
        // Load from shoppingList object in User object
        _list = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // GET ShoppingList
            byte[] listId = extras.getByteArray(EXTRA_LIST_ID);
            if (listId != null) {
                _listType = 64;
                ArrayList<ShoppingList> lists = App.getCurrentUser().getLists();
                for (int i = 0; i < lists.size(); i++) {
                    byte[] id = lists.get(i).getIdentifier();
                    if (IdUtil.isIdEqual(listId, id)) {
                        _list = lists.get(i);
                    }
                }
            }
            // GET Order
            byte[] orderId = extras.getByteArray(EXTRA_ORDER_ID);
            if (orderId != null) {
                _listType = 4096;
                ArrayList<Order> orders = App.getCurrentUser().getOrders();

                for (int i = 0; i < orders.size(); i++) {
                    byte[] id = orders.get(i).getIdentifier();
                    if (IdUtil.isIdEqual(orderId, id)) {
                        _list = orders.get(i);
                    }
                }
            }

            // Favorites
            boolean showFavorites = extras.getBoolean(EXTRA_SHOW_FAVORITES);
            // Bundle.getBoolean gives false when the extra is missing. Favorites become a new
            // read-only ShoppingList holding one position of quantity 1 per favorite article id.
            // With no favorites it is an empty read-only list.
            if (showFavorites) {
                _listType = 8;
                int[] articleIds = App.getCurrentUser().getFavoriteArticleIds();

                ShoppingList list = new ShoppingList();

                if (articleIds.length != 0) {
                    List<Position> positions = new ArrayList<Position>();

                    for (int articleId : articleIds) {
                        positions.add(App.getResourceAccess().getResourceFactory().createArticlePosition(articleId, 1));
                    }

                    list.addPositions(positions);
                }

                list.setReadOnly(true);

                _list = list;
            }
        }
        // Reached with null extras, or when no id matched and favorites was not requested.
        if (_list == null) {
            throw new IllegalArgumentException("Either list id, order id, or showFavorites parameter must be set");
        }
    }


    ////////////////////////////////
    // Edit Mode
    ////////////////////////////////


    protected void toggleEditMode() {
        Activity activity = getActivity();
        // The assignment flips _isEditing and the branch tests the new value, so true means edit
        // mode is starting.
        if (_isEditing = !_isEditing) {
            // Begin edit mode
            _positionListView.setEditMode(true);

            if (activity instanceof TabActivity) {
                // Hide the tabWidget in tabActivity
                TabActivity tabActivity = (TabActivity) activity;
                tabActivity.hideTabWidget();
            }

            _toolbar.setVisibility(View.VISIBLE);
            _toggleAllButton.setVisibility(View.VISIBLE);
            _cancelButton.setVisibility(View.VISIBLE);
        } else {
            // Finish edit mode
            _positionListView.setEditMode(false);

            _toolbar.setVisibility(View.GONE);
            _toggleAllButton.setVisibility(View.GONE);
            _cancelButton.setVisibility(View.GONE);

            if (activity instanceof TabActivity) {
                // Reset the tabWidget in tabActivity
                TabActivity tabActivity = (TabActivity) activity;
                tabActivity.showTabWidget();
            }
        }
    }


    protected void addSelectionToList() {
        // Does nothing when no position is selected.
        ArrayList<Position> positions = _positionListView.getSelectedPositions();
        if (positions.size() > 0) {
            new AddToListDialog(
                    getContext(),
                    positions,
                    _listType
            ).show();
        }
    }


    protected void addSelectionToBasket() {
        ArrayList<Position> positions = _positionListView.getSelectedPositions();
        if (positions.size() > 0) {
            // The toast appears only when addToBasket reports more than zero positions added.
            if (ListUtil.addToBasket(positions, _listType) > 0) {
                Toast.makeText(getContext(), R.string.added_to_basket, Toast.LENGTH_SHORT).show();
            }
        }
    }

    ////////////////////////////////
    // Events
    ////////////////////////////////


    public void onSelectionChanged() {
        // Both action buttons need at least one selection. _selectAll is true while any row is
        // unselected. Example: 3 rows with 2 selected gives true and the select-all icon; 3 of 3
        // gives false and the deselect icon. An empty adapter with 0 selected gives false.
        int numSelectedItems = _positionListView.getSelectedPositions().size();
        _listButton.setEnabled(numSelectedItems > 0);
        _basketButton.setEnabled(numSelectedItems > 0);
        // Set toggle all button
        _selectAll = (numSelectedItems != _positionListView.getAdapter().getCount());
        setToggleAllButton(_selectAll);
    }


    public boolean onBackPressed() {
        // In edit mode, back leaves edit mode and consumes the event instead of navigating away.
        if (_isEditing) {
            toggleEditMode();
            return true;
        } else {
            return super.onBackPressed();
        }
    }


    ////////////////////////////////
    // Options Menu
    ////////////////////////////////


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Requires _list to be loaded. "Use list" is enabled only outside edit mode and with
        // positions present; "empty list" needs positions only.
        boolean isEmpty = (_list.count() == 0);

        menu.add(0, MENU_USE_AS, 0, R.string.use_list)
                .setIcon(android.R.drawable.ic_menu_set_as)
                .setEnabled(!_isEditing && !isEmpty);

        menu.add(0, MENU_CLEAR, 1, R.string.empty_list)
                .setIcon(android.R.drawable.ic_menu_delete)
                .setEnabled(!isEmpty);

        return true;
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only enters edit mode and never leaves it. Both cases return false.
            case MENU_USE_AS:
                if (!_isEditing) {
                    toggleEditMode();
                }
                return false;

            case MENU_CLEAR:
                emptyListWithConfirmation();
                return false;
        }
        return false;
    }


    protected void emptyListWithConfirmation() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle(R.string.empty_list);
        alert.setMessage(R.string.empty_list_confirm);

        alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The list is emptied, then saved so the cleared state is stored, and then the
                // view is redrawn.
                _list.emptyList();
                _list.save();
                _positionListView.update();
            }
        });

        alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Ignore
            }
        });

        alert.create().show();
    }


    ////////////////////////////////
    // Utils
    ////////////////////////////////


    protected void toggleAll() {
        // Applies the current _selectAll to every index up to _list.count(). onSelectionChanged
        // then recomputes it, which flips the button to the opposite action.
        for (int i = 0; i < _list.count(); i++) {
            _positionListView.setSelection(i, _selectAll);
        }
        onSelectionChanged();
    }

    protected void setToggleAllButton(boolean selectAll) {
        // true shows the select-all icon and false the deselect-all icon, placed as the button's
        // left drawable.
        int id = selectAll ? R.drawable.ic_btn_select_all : R.drawable.ic_btn_deselect_all;
        Drawable icon = getContext().getDrawable(id);
        _toggleAllButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }
}
