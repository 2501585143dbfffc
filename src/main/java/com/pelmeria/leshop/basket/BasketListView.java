/*
 * A grouped list view for the basket that, while a pending order is being edited, also shows that
 * order's positions below the basket's own. updatePositions rebuilds department-keyed maps from
 * _positionList and, when editing, from _pendingList, then calls updateAdapter. updateAdapter
 * stacks a header item, the basket groups, a separator item and the pending groups into one
 * MultiListAdapter. startEdit and stopEdit flip the user's editing flag, notify the
 * BasketPOEditListener, refresh the list and send a quiet request. Cell and selection changes
 * report an empty list through the ListEmptiedListener.
 */
package com.pelmeria.leshop.basket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.MultiListAdapter;
import com.pelmeria.android.common.positionlists.GroupedPositionListView;
import com.pelmeria.android.common.positionlists.ListEmptiedListener;
import com.pelmeria.android.common.positionlists.PositionListView;
import com.pelmeria.android.common.tableviewcells.CellChangedListener;
import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.resources.lists.PositionList;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.catalog.tableviewcells.ArticleCellFactory;
import com.pelmeria.leshop.checkout.requests.AbortEditPendingOrderRequestWrapper;
import com.pelmeria.leshop.checkout.requests.StartEditPendingOrderRequestWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BasketListView extends GroupedPositionListView implements
        CellChangedListener, PositionListView.OnSelectionChangedListener {

    /**
     * Notified when every basket position has zero quantity, or when a selection change finds both
     * lists empty.
     */
    private ListEmptiedListener _emptiedListener;

    /**
     * Optional; told about edit start and stop before the user's editing flag changes.
     */
    private BasketPOEditListener _editListener;

    /**
     * Positions of the pending order, mapped and shown only while the user is editing it. May be
     * null until setPendingPositionList is called.
     */
    protected PositionList _pendingList;

    /**
     * Department id to pending positions. Created on first use in updatePositions while editing,
     * then reused.
     */
    protected LinkedHashMap<Integer, List<AggregatePosition>> _pendingListMap;

    protected static final int MESSAGE_UPDATE_ADAPTER = 10000;

    public BasketListView(Context context) {
        super(context);
        // A zero cache color hint keeps the list background transparent while scrolling.
        setCacheColorHint(0x00000000);
        setScrollbarFadingEnabled(true);
    }

    public BasketListView(Context context, AttributeSet attributeSet) {
        // Unlike the other constructors, this one leaves the cache hint and scrollbar fading at
        // their defaults.
        super(context, attributeSet);
    }

    /**
     * The style argument is ignored; setup matches the single-argument constructor.
     */
    public BasketListView(Context context, Object style) {
        super(context);
        setCacheColorHint(0x00000000);
        setScrollbarFadingEnabled(true);
    }

    public void setListEmptiedListener(ListEmptiedListener listener) {
        _emptiedListener = listener;
    }

    public void setEditListener(BasketPOEditListener editListener) {
        _editListener = editListener;
    }

    // CellChangedListener
    @Override
    public void onCellChanged() {
        // Empty means every basket position has quantity zero, and a basket with no positions
        // counts too. Only the basket is checked, not the pending list.
        if (_emptiedListener != null) {
            boolean isEmpty = true;
            for (Position position : App.getBasket().getPositions()) {
                if (position.getQuantity() != 0) {
                    isEmpty = false;
                    break;
                }
            }
            if (isEmpty) {
                _emptiedListener.onListEmpty();
            }
        }
        // The list is rebuilt after any cell change, whether or not it became empty.
        update();
    }

    /**
     * Local state changes first, so the pending section shows at once; the server is then told
     * with quiet mode set. A failed request is only logged, and the editing flag is not rolled
     * back.
     */
    public void startEdit() {
        if (_editListener != null) {
            _editListener.startEdit();
        }

        ((LSUser) App.getCurrentUser()).setPendingOrderEditing(true);
        // Basket value is recomputed only after the editing flag is set, and before the list is
        // redrawn.
        App.getBasket().updateValue();
        update();

        StartEditPendingOrderRequestWrapper request = new StartEditPendingOrderRequestWrapper(_context, null, new ResponseHandler<Void>() {
            @Override
            public void onRequestFailed(Exception exception) {
                Log.e("IFXShop", exception.getMessage(), exception);
            }

            @Override
            public void onRequestCompleted(Void result) {
            }
        });
        request.setQuietMode(true);
        request.execute();
    }

    /**
     * Mirrors startEdit: clears the editing flag, refreshes, then sends the abort request quietly.
     * Failures are only logged.
     */
    public void stopEdit() {
        if (_editListener != null) {
            _editListener.stopEdit();
        }

        ((LSUser) App.getCurrentUser()).setPendingOrderEditing(false);
        App.getBasket().updateValue();
        update();

        AbortEditPendingOrderRequestWrapper request = new AbortEditPendingOrderRequestWrapper(_context, null, new ResponseHandler<Void>() {
            @Override
            public void onRequestFailed(Exception exception) {
                Log.e("IFXShop", exception.getMessage(), exception);
            }

            @Override
            public void onRequestCompleted(Void result) {
            }
        });
        request.setQuietMode(true);
        request.execute();
    }

    protected void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Do nothing.
            }
        });
        builder.create().show();
    }

    /**
     * Rebuilds immediately, while setPendingPositionList does not, so set the pending list first
     * for both to appear in one update.
     */
    @Override
    public void setPositionList(PositionList positionList) {
        _positionList = positionList;
        update();
    }

    /**
     * Stored without refreshing; the next update picks it up.
     */
    public void setPendingPositionList(PositionList incomingPendingList) {
        _pendingList = incomingPendingList;
    }

    /**
     * Looks only at the basket map and ignores pending positions. The map is created in
     * updatePositions, so that must have run first.
     */
    public boolean isEmpty() {
        return _positionListMap.isEmpty();
    }

    @Override
    protected void updatePositions() {
        // Both maps are created once and then reused across updates; the two-argument
        // updatePositions refills them.
        if (_rootDepartmentNames == null) {
            _rootDepartmentNames = new LinkedHashMap<Integer, String>();
        }
        if (_positionListMap == null) {
            _positionListMap = new LinkedHashMap<Integer, List<AggregatePosition>>();
        }
        updatePositions(_positionListMap, _positionList);

        LSUser user = (LSUser) App.getCurrentUser();
        // The pending map is refreshed only while a pending order exists and is being edited.
        // Otherwise it keeps its last content, and updateAdapter does not show it.
        if (user.getPendingOrder() != null && user.isPendingOrderEditing()) {
            if (_pendingListMap == null) {
                _pendingListMap = new LinkedHashMap<Integer, List<AggregatePosition>>();
            }
            updatePositions(_pendingListMap, _pendingList);
        }

        updateAdapter();
    }

    @Override
    protected void updateAdapter() {
        Context context = getContext();
        LSUser user = (LSUser) App.getCurrentUser();
        boolean hasPendingOrder = (user.getPendingOrder() != null);

        ArrayList<ListItem> listItems = new ArrayList<ListItem>();
        // Basket and pending cells get separate factories with different types. Both report cell
        // changes back to this view, so emptiness is rechecked from either section.
        CellViewFactory cellViewFactory = new ArticleCellFactory(context);
        cellViewFactory.setType(2);
        cellViewFactory.setOnCellChangedListener(this);
        // Only the basket factory becomes the view's own factory; the pending one is used just for
        // the pending groups.
        setCellViewFactory(cellViewFactory);
        CellViewFactory pendingCellViewFactory = new ArticleCellFactory(context);
        pendingCellViewFactory.setOnCellChangedListener(this);
        pendingCellViewFactory.setType(4);
        ArrayList<BaseAdapter> adapters = new ArrayList<BaseAdapter>();

        // StopEditOrderItem is the header while editing, StartAddingPositionsItem when a pending
        // order exists but is not being edited, and there is no header item otherwise.
        if (hasPendingOrder) {
            if (user.isPendingOrderEditing()) {
                listItems.add(new StopEditOrderItem(_context, this));
            } else {
                listItems.add(new StartAddingPositionsItem(_context, this));
            }
        }

        // Keyed by department id, so departments with the same name keep their own adapters.
        LinkedHashMap<String, BaseAdapter> orderedAdapters = new LinkedHashMap<String, BaseAdapter>();
        for (Integer departmentId : _positionListMap.keySet()) {
            String departmentName = _rootDepartmentNames.get(departmentId);
            // Each department's positions become one group adapter, and sortAdapters then orders
            // the groups.
            orderedAdapters.put(String.valueOf(departmentId), createGroupAdapter(
                context, departmentId, departmentName, _positionListMap.get(departmentId).toArray(),
                cellViewFactory));
        }
        ListItemAdapter listItemAdapter = new ListItemAdapter(context, null, listItems);
        listItemAdapter.setWrapListItems(false);
        // The header adapter is always first, even when it holds no items.
        adapters.add(listItemAdapter);
        if (!orderedAdapters.isEmpty()) {
            adapters.addAll(sortAdapters(orderedAdapters));
        }

        // While editing, a POTextItem separates the basket groups from the pending groups that
        // follow.
        if (hasPendingOrder && user.isPendingOrderEditing()) {
            listItems = new ArrayList<ListItem>();
            listItems.add(new POTextItem(_context, 1));
            listItemAdapter = new ListItemAdapter(context, null, listItems);
            listItemAdapter.setWrapListItems(false);
            adapters.add(listItemAdapter);
        }

        if (hasPendingOrder && user.isPendingOrderEditing()) {
            orderedAdapters = new LinkedHashMap<String, BaseAdapter>();
            for (Integer departmentId : _pendingListMap.keySet()) {
                // Pending groups take their department names from the same _rootDepartmentNames
                // map as the basket groups.
                String departmentName = _rootDepartmentNames.get(departmentId);
                orderedAdapters.put(String.valueOf(departmentId), createGroupAdapter(
                    context, departmentId, departmentName,
                    _pendingListMap.get(departmentId).toArray(), pendingCellViewFactory));
            }
            adapters.addAll(sortAdapters(orderedAdapters));
        }

        // All sections go into one MultiListAdapter in the order built above: header, basket
        // groups, separator, pending groups.
        setAdapter(new MultiListAdapter(context, adapters));
        setOnSelectionChangedListener(this);
        setOnItemClickListener(this);
        addOnItemLongClickListener();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicks are ignored when both the basket and the pending list are empty; a null pending
        // list counts as empty.
        if (_positionList.count() == 0 && (_pendingList == null || _pendingList.count() == 0)) {
            return;
        }
        super.onItemClick(adapterView, view, position, id);
    }

    @Override
    public void onSelectionChanged() {
        if (_positionList.count() == 0 && (_pendingList == null || _pendingList.count() == 0)) {
            // The listener is called without a null check, so setListEmptiedListener must have
            // been called before selection changes.
            _emptiedListener.onListEmpty();
        }
    }
}
