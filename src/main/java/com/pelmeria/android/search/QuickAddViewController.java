package com.pelmeria.android.search;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.catalog.tableviewcells.ArticleDepartmentCellFactory;
import com.pelmeria.android.catalog.tableviewcells.CatalogCellAdapter;
import com.pelmeria.android.common.NavigateBackClickListener;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.util.ChatEditText;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

/**
 * <p>View controller for quick add.</p>
 * <p>Searches as soon as a number of the configured length is entered.</p>
 */
public class QuickAddViewController extends SearchViewController {

    //
    // Constants
    //

    private static final boolean LOG_DEBUG = false;

    /** <p>The initial state when user has not started typing yet.</p> */
    protected static final byte STATE_IDLE = 0;
    /** <p>The state after user has started typing a number.</p> */
    protected static final byte STATE_ACTION = 1;

    //
    // Fields
    //

    /** <p>One or two or more articles found label.</p> */
    protected TextView _statusText;

    /** <p>The current search state.</p> */
    protected byte _state = STATE_IDLE;


    //
    // protected methods
    //

    /** <p>Creates the navigation bar.</p> */
    @Override
    protected void setupNavigationBar() {
        final NavigationBar navigationBar = new NavigationBar(getContext(), true, false);
        navigationBar.setOnBackClickListener(new NavigateBackClickListener(this));
        setNavigationBar(navigationBar);
    }

    /**
     * <p>Returns the content view.</p>
     *
     * @return View
     */
    @Override
    public View getView() {
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.quick_add, null);

        _searchField = (ChatEditText)v.findViewById(R.id.edit_text);
        _searchField.addTextChangedListener(this);
        // The phone input type brings up a keypad suited to entering the number.
        _searchField.setRawInputType(InputType.TYPE_CLASS_PHONE);

        _searchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Locks the same monitor as the synchronized onTextChanged and updateView.
                // Clearing the text re-enters onTextChanged on the same thread, which Java's
                // reentrant monitors allow.
                synchronized (QuickAddViewController.this) {
                    if (_state == STATE_IDLE) {
                        // Clear the previous entry when user clicks on the search box
                        _searchField.setText(null);

                        _state = STATE_ACTION;

                        // Delete the list view as well as the list background view
                        _statusText.setText(R.string.quick_add_please_enter_number);
                        _listView.setAdapter(null);
                        _listView.setBackgroundResource(android.R.color.transparent);
                    }
                }
            }
        });

        // Assigned after the click listener is set; the listener reads it only on a later click.
        _statusText = (TextView)v.findViewById(R.id.text);

        _listView = (ListView)v.findViewById(R.id.list);
        _listView.setOnItemClickListener(this);

        return v;
    }

    /**
     * <p>Returns the view controller title.</p>
     *
     * @return String
     */
    @Override
    public String getTitle() {
        return getContext().getString(R.string.quick_add_title);
    }

    /**
     * <p>Starts searching if initial query is valid.</p>
     */
    @Override
    public void onAppear() {
        final String query = getQuery();
        _searchField.requestFocus();

        // Searches only when the query has exactly the configured length. With a length of 6, for
        // example, '12345' waits and '123456' searches.
        if (query.length() == App.getConfigInt(R.integer.quickAddNumberLength)) {
            search(query);
            // If already have query text, do not show the keyboard.
            hideKeyboard();
        } else if (Build.VERSION.SDK_INT <= 10) { // Android 2.3.3 and lower
            // On API level 11 and later, no keyboard call is made here.
            showKeyboard();
        }
    }

    //
    // TextWatcher interface methods
    //

    /** <p>Starts searching if new query is valid.</p> */
    @Override
    public synchronized void onTextChanged(final CharSequence s, int start, int before, int count) {
        // Fires each time the text reaches exactly the configured length, including after deleting
        // back to it; longer input does not search.
        if (s.length() == App.getConfigInt(R.integer.quickAddNumberLength)) {
            search(s.toString());
            hideKeyboard();
        }
    }

    //
    // SearchViewController methods
    //

    /** <p>Resets the state and lets the superclass handle the finished search.</p> */
    @Override
    public void searchFinished(final int resultCount) {
        // Set before delegating, so the state has already changed when the superclass handles the
        // result.
        _state = STATE_IDLE;

        super.searchFinished(resultCount);
    }

    /**
     * <p>Returns a ListAdapter based on the list of objects.</p>
     *
     * @param objects an array of objects that will provide the cells for the ListView/Adapter
     * @return ListAdapter
     */
    @Override
    protected ListAdapter createListAdapter(final Object[] objects) {
        // A new factory and adapter are built on every call, and updateView replaces the list's
        // adapter with each one.
        final Context c = getContext();
        ArticleDepartmentCellFactory cellFactory = new ArticleDepartmentCellFactory(c);
        cellFactory.setArticleCellType(2048);
        cellFactory.setDepartmentCellType(2048);
        return (new CatalogCellAdapter(c, objects, cellFactory));
    }

    @Override
    protected synchronized void updateView() {
        final String query = getQuery();

        // An empty field drops all results and the omitted count, so the label then shows no
        // articles found.
        if (query.length() == 0) { // Input field is empty (no query)
            _results.clear();
            _omittedResults = 0;
        }

        // Calculate the total number of results
        int resultCount = 0;
        // Departments with null id arrays add nothing; for example, arrays of 2 ids, null and 1 id
        // give 3.
        for (final Integer departmentId : _results.keySet()) {
            final int[] ids = _results.get(departmentId);
            if (ids != null) {
                resultCount += ids.length;
            }
        }

        // Change the text of the label according to that
        int statusTextViewResourceId = 0;
        if (resultCount == 0) {
            statusTextViewResourceId = R.string.quick_add_no_articles_found;
        } else if (resultCount == 1) {
            statusTextViewResourceId = R.string.quick_add_one_article_found;
        } else {
            statusTextViewResourceId = R.string.quick_add_two_or_more_articles_found;
        }
        _statusText.setText(statusTextViewResourceId);

        // Set to white only here; the field's click handler switches the background back to
        // transparent.
        if (resultCount != 0) {
            // Make background of ListView white only if there are products found to display
            _listView.setBackgroundResource(android.R.color.white);
        }

        final ArrayList<Object> resultObjects = getResultObjects();
        _listView.setAdapter(createListAdapter(resultObjects.toArray(new Object[resultObjects.size()])));

        // If the query has not changed and the saved list position is available, restore the selection
        if (_savedQuery != null && query.equals(_savedQuery) && _listPosition != -1) {
            _listView.setSelectionFromTop(_listPosition, _listTop);
            // Cleared after one restore, so later updates for the same query do not jump back.
            _listPosition = -1;
            _savedQuery = null;
        }

    }

}
