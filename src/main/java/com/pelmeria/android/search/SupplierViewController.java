package com.pelmeria.android.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemNameComparator;
import com.pelmeria.android.common.lists.SectionListItem;
import com.pelmeria.android.common.lists.SectionListItemAdapter;
import com.pelmeria.android.resources.Supplier;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/** View controller for listing all suppliers in alphabetical order with section list items and search bar. */
public class SupplierViewController extends ViewController
        implements
            AdapterView.OnItemClickListener,
            TextWatcher,
            View.OnClickListener {

    //
    // Fields
    //

    /** <p>Text view for entering the search query.</p> */
    protected EditText _searchField;

    /** <p>The clear-button on top-right of the search bar.</p> */
    protected Button _clearButton;

    /** <p>The list displaying all suppliers and letters of the alphabet.</p> */
    protected ListView _listView;

    /** <p>The cached list of suppliers.</p> */
    protected ArrayList<Supplier> _suppliers;

    /** <p>The list of all displayed items (sorted).</p> */
    protected ArrayList<ListItem> _items;

    /** <p>The active search query, or null if no query is given.</p> */
    protected String _query;

    //
    // Supplier item
    //

    /** <p>Helper class to display a supplier name and let it clickable.</p> */
    protected static class SupplierItem extends ListItem {
        //
        // Fields
        //

        /** <p>The supplier object.</p> */
        private Supplier _supplier;

        /** <p>Layout inflater cached for creating list items.</p> */
        private LayoutInflater _layoutInflater;

        //
        // Constructor
        //

        /**
         * <p>Instantiates a new list item.</p>
         *
         * @param context - The context of the view.
         * @param supplier - The supplier object.
         */
        public SupplierItem(final Context context, final Supplier supplier) {
            super(context);
            _supplier = supplier;
            // Fetched once per item and reused for every new row this item inflates.
            _layoutInflater = LayoutInflater.from(context);
        }

        //
        // Getters
        //

        /**
         * <p>Returns the supplier object.</p>
         *
         * @return Supplier
         */
        public Supplier getSupplier() {
            return _supplier;
        }

        /**
         * <p>Returns the name of the supplier.</p>
         *
         * @return String
         */
        @Override
        public String getName() {
            return _supplier.getName();
        }

        //
        // public methods
        //

        /**
         * <p>Returns a list item to display for this supplier.</p>
         *
         * @param reusableView - An view previously returned from the same list item. May be null.
         * @param parent - The parent view group the view will be attached to.
         * @return View
         */
        @Override
        public View getView(final View reusableView, final ViewGroup parent) {
            View v = reusableView;
            // Only a fresh row gets the text layout and arrow, since a recycled row already has
            // them. The name is set on every call because a recycled row may have shown another
            // supplier.
            if (v == null) {
                // Use the same layout as in section list view
                v = _layoutInflater.inflate(R.layout.list_item_text, null);
                ((ViewGroup)v.findViewById(R.id.widget_frame)).addView(_layoutInflater.inflate(R.layout.list_arrow,
                        null));
            }

            ((TextView)v.findViewById(R.id.text)).setText(_supplier.getName());

            return v;
        }
    }


    //
    // Getters
    //

    @Override
    public String getTitle() {
        return getContext().getString(R.string.suppliers);
    }

    /** <p>Creates a navigation bar with a search bar.</p> */
    @Override
    public NavigationBar getNavigationBar() {
        // Each call builds a new search bar and rebinds _searchField and _clearButton to it. Its
        // text changes and clear clicks both come to this controller.
        final NavigationBar navigationBar = new NavigationBar(getContext(), R.layout.search_bar);
        final View v = navigationBar.getView();

        _searchField = (EditText)v.findViewById(R.id.search_src_text);
        _searchField.setHint(R.string.supplier);
        _searchField.addTextChangedListener(this);

        _clearButton = (Button)v.findViewById(R.id.search_clear_btn);
        _clearButton.setOnClickListener(this);

        return navigationBar;
    }

    /** <p>Creates a list to display a list of suppliers.</p> */
    @Override
    public View getView() {
        _listView = new ListView(getContext());
        _listView.setFastScrollEnabled(true);

        _listView.setOnItemClickListener(this);
        _listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                    final int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                // Any state other than idle, whether touch scroll or fling, hides the keyboard.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    hideKeyboard();
                }
            }
        });

        // Loaded before updateList, which iterates _suppliers and sets an adapter on the list
        // created above; calling it earlier would meet null fields.
        _suppliers = App.getResourceAccess().loadAllSuppliersSynchronously();
        updateList();

        return _listView;
    }

    /** <p>Tries to hide the keyboard when the view gets hidden.</p> */
    @Override
    public void onDisappear() {
        hideKeyboard();
    }

    //
    // OnItemClickListener interface methods
    //

    /** <p>Opens a department for the selected supplier.</p> */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Positions index _items, the same list updateList handed to the adapter; section items
        // are ignored.
        final ListItem listItem = _items.get(position);
        if (listItem instanceof SupplierItem) {
            final SupplierItem supplierItem = (SupplierItem)listItem;
            final Supplier supplier = supplierItem.getSupplier();
            final int[] departmentIds = supplier.getDepartmentIds();
            // A supplier without department ids opens nothing.
            if (departmentIds != null) {
                final Intent i = new ComponentIntent(getContext(), R.string.classDepartmentViewController);
                // Exactly one id goes as the int extra departmentId. Any other count, even zero,
                // goes as the array extra departmentIds.
                if (departmentIds.length == 1) {
                    i.putExtra("departmentId", departmentIds[0]);
                } else {
                    i.putExtra("departmentIds", departmentIds);
                }
                i.putExtra("title", supplier.getName());
                i.putExtra("page", supplier.getDescription());
                getNavigationController().addViewController(i);
            }
        }
    }

    //
    // TextWatcher interface methods
    //

    /** <p>Updates the query and list items on search bar changes.</p> */
    @Override
    public void afterTextChanged(final Editable s) {
        _query = s.toString();
        // An empty field becomes null, so updateList shows the full lettered list rather than the
        // filtered one.
        if (_query.length() == 0) {
            _query = null;
        }
        updateList();
    }

    /** <p>Ignored.</p> */
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    /** <p>Ignored.</p> */
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    //
    // View.OnClickListener interface methods
    //

    /** <p>Clears the text field.</p> */
    @Override
    public void onClick(final View v) {
        // Clearing the text runs afterTextChanged, which resets the query to null and rebuilds the
        // list.
        _searchField.setText(null);
    }

    //
    // Protected methods
    //

    /**
     * <p>Fills the list with section items and supplier items matching our query.</p> <p>Without a query, a section
     * item for every letter is added; consecutive empty sections are merged into one range (e.g. 'A-C'). The list is
     * sorted alphabetically, supplier items and section items mixed.</p>
     */
    protected void updateList() {
        final Context context = getContext();
        final ArrayList<ListItem> items = new ArrayList<ListItem>();
        // Without a query, all 26 letter sections from A to Z are added before the suppliers. With
        // a query, only matching suppliers are added and no sections.
        if (_query == null) {
            for (char letter = 'A'; letter <= 'Z'; letter++) {
                items.add(new SectionListItem(context, String.valueOf(letter)));
            }
            for (final Supplier supplier : _suppliers) {
                items.add(new SupplierItem(context, supplier));
            }
        } else {
            // Case-insensitive substring match; for example, the query 'me' matches 'Acme'.
            final String queryLowerCase = _query.toLowerCase();
            for (final Supplier supplier : _suppliers) {
                if (supplier.getName().toLowerCase().contains(queryLowerCase)) {
                    items.add(new SupplierItem(context, supplier));
                }
            }
        }
        // Sorting interleaves sections and suppliers by name, and the merge pass below depends on
        // this order.
        Collections.sort(items, new ListItemNameComparator());
        final Iterator<ListItem> iterator = items.iterator();
        // Each run of adjacent section items collapses into its first item. For example, B, C, D
        // followed by a supplier leave one 'B-D' item, and a trailing run from E to Z becomes
        // 'E-Z'. The item that ends a run is consumed by the inner loop and is never a section.
        while (iterator.hasNext()) {
            final ListItem listItem = iterator.next();
            final String firstName = listItem.getName();
            String lastName = null;
            if (listItem.isSectionItem()) {
                while (iterator.hasNext()) {
                    // Remove superfluous section items (not having any supplier items after them)
                    final ListItem itemAfterSection = iterator.next();
                    if (itemAfterSection.isSectionItem()) {
                        lastName = itemAfterSection.getName();
                        iterator.remove();
                    } else {
                        break;
                    }
                }
                // A section followed directly by a supplier keeps its single letter.
                if (lastName != null) {
                    // Name the remaining section item after the range of merged sections, e.g. 'A-C'
                    ((SectionListItem)listItem).setName(firstName + "-" + lastName);
                }
            }
        }
        final SectionListItemAdapter listAdapter = new SectionListItemAdapter(context, getNavigationController(), items);
        // Assigned alongside the adapter so that onItemClick positions match the displayed items.
        _items = items;
        _listView.setAdapter(listAdapter);
    }

    /** <p>Hides the keyboard.</p> */
    protected void hideKeyboard() {
        final Context context = getContext();
        final InputMethodManager m = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // _searchField is set only in getNavigationBar; until then there is no field whose window
        // can be hidden.
        if (_searchField != null) {
            m.hideSoftInputFromWindow(_searchField.getWindowToken(), 0);
        }
    }

}
