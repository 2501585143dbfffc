/*
 * Builds a single-choice list of physical stores for the service mode passed in the intent, then
 * hands the checked store to ServiceModeProcessor. onCreate loads all stores, sorts them by name,
 * and keeps those whose type the mode accepts. It then splits them into active rows under a
 * subclass-supplied header and inactive rows under an upcoming-openings header. The navigation
 * bar's OK button is created lazily and calls onContinue, which reads the checked row back from
 * the ListView. The button is enabled only when a store is preselected or a row is tapped.
 * Subclasses supply only the header text.
 */
package com.pelmeria.leshop.servicemode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.leshop.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Class for selecting a physical store for the given service mode.
 */
public abstract class AbstractStoreSelectionViewController extends ViewController {

    protected static final boolean LOG_DEBUG = false;

    public static final String EXTRA_SERVICE_MODE = "serviceMode";

    private ListView _view;

    private ServiceMode _serviceMode;
    private ArrayList<PhysicalStore> _stores;
    /**
     * Set in onCreate when at least one matching store is active; read when the navigation bar is
     * first built.
     */
    private boolean _hasActiveStores;

    private NavigationBar _navBar;

    @Override
    public NavigationBar getNavigationBar() {
        // Built once and cached; onCreate also calls this, so the bar may be created there after
        // _hasActiveStores is known, and onCreate then sets the OK button's enabled state again
        // explicitly.
        if (_navBar == null) {
            _navBar = new NavigationBar(getContext(), false, true);
            Button b = _navBar.getNextButton();
            // Clears any icon so the button shows only the OK text.
            b.setCompoundDrawables(null, null, null, null);
            b.setEnabled(_hasActiveStores);
            b.setText(R.string.ok);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onContinue();
                }
            });
        }
        return _navBar;
    }

    @Override
    public void onCreate() {
        final Context context = getContext();
        Intent intent = getIntent();
        // The caller must put a ServiceMode under EXTRA_SERVICE_MODE; it is dereferenced for every
        // store in the loop below.
        _serviceMode = (ServiceMode) intent.getSerializableExtra(EXTRA_SERVICE_MODE);
        final NavigationController nc = getNavigationController();
        _stores = App.getResourceAccess().loadAllStoresSynchronously();
        // Sorting before the split keeps both the active and the upcoming rows in name order.
        Collections.sort(_stores, new PhysicalStore.PhysicalStoreOrderComparatorByName());
        ListView lv = new ListView(context);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setDivider(null); // no dividers between rows.

        Integer selectedStoreId = null;
        Integer selectedStorePosition = null;
        int position = 0;
        final ArrayList<StoreListItem> upcomingListItemList = new ArrayList<StoreListItem>();
        final ArrayList<StoreListItem> listItemList = new ArrayList<StoreListItem>();

        selectedStoreId = App.getCurrentUser().getSelectedStoreId();
        for (PhysicalStore s : _stores) {
            // Check if the service mode is supported by the store type
            if (_serviceMode.matchesStoreType(s.getType())) {
                StoreListItem li = new StoreListItem(context, nc, s);
                if (s.isActive()) {
                    listItemList.add(li);
                    _hasActiveStores = true;
                    // position counts only active matching stores, so it is the store's index
                    // within listItemList, not within the adapter.
                    if (selectedStoreId != null && selectedStoreId == s.getId()) {
                        selectedStorePosition = position;
                    }
                    position++;
                } else {
                    // Inactive stores are listed but are never preselected and get no zebra
                    // shading.
                    upcomingListItemList.add(li); // Upcoming store
                }
            }
        }

        final ArrayList<ListItem> allStoreListItems = new ArrayList<ListItem>();
        // Add available stores
        allStoreListItems.add(new ServiceModeSectionListItem(context, getListHeaderText()));
        int zebraIndex = 0;
        for (StoreListItem storeItem : listItemList) {
            // Alternates shading starting with the first active row: rows 0, 2 and 4 get zebra
            // mode true, rows 1 and 3 false.
            storeItem.setZebraMode(zebraIndex % 2 == 0);
            zebraIndex++;
            allStoreListItems.add(storeItem);
        }
        // Add upcoming stores
        if (!upcomingListItemList.isEmpty()) {
            allStoreListItems.add(new ServiceModeSectionListItem(context,
                    context.getString(R.string.upcoming_openings)));
            allStoreListItems.addAll(upcomingListItemList);
        }

        ListItemAdapter adapter = new ListItemAdapter(context, nc, allStoreListItems);
        adapter.setWrapListItems(false);
        lv.setAdapter(adapter);
        final Button next = getNavigationBar().getNextButton();

        if (selectedStorePosition != null) {
            // Example: if the user's saved store is the third active row, selectedStorePosition is
            // 2 and the checked adapter index is 3, because index 0 is the header row.
            position = selectedStorePosition + 1; // list item in adapter contains service mode section list item
            lv.setItemChecked(position, true);
            next.setEnabled(true);
        } else {
            next.setEnabled(false);
        }

        // Any tap enables OK; the row type is checked only later, in onContinue.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("IFXShop", "onItemClick: " + position);
                next.setEnabled(true);
            }

        });
        _view = lv;
    }

    protected abstract String getListHeaderText();

    @Override
    public View getView() {
        return _view;
    }

    private void onContinue() {
        int pos = _view.getCheckedItemPosition();
        if (pos == ListView.INVALID_POSITION) {
            // Shown when nothing is checked, for example when no store was preselected and no row
            // was tapped.
            showAlertDialog("Service Mode", "Please select a store.");
        } else {
            ListAdapter adapter = _view.getAdapter();
            Object o = adapter.getItem(pos);
            // Header rows are ServiceModeSectionListItem, so only a checked StoreListItem can
            // continue; any other checked row throws.
            if (o instanceof StoreListItem) {
                StoreListItem storeListItem = (StoreListItem) o;
                PhysicalStore pickedStore = storeListItem.getStore();
                ServiceModeProcessor.continueFromStoreSelection(getContext(), getNavigationController(),
                        pickedStore);
            } else {
                throw new RuntimeException("invalid list item selected: " + pos);
            }
        }
    }

    private void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        // The empty listener lets the OK button simply dismiss the dialog.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
