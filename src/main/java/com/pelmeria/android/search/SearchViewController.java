/*
 * Drives the catalog search screen. Each edit in the navigation-bar text field goes to one
 * background worker thread, which runs the query through the app's resource access. Per-resource
 * result ids come back through the listener callbacks and are kept in two maps guarded by the
 * controller's lock. When a search finishes, the list is rebuilt on the main thread: matching
 * favourites first, then qualifying departments, then articles, each with a title row. With an
 * empty query, the list shows up to five recent queries kept as JSON in shared preferences, newest
 * first. onCreate must run before getView, because getView reads the search field that
 * setupNavigationBar creates.
 */
package com.pelmeria.android.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelmeria.android.App;
import com.pelmeria.android.MainActivity;
import com.pelmeria.android.catalog.CatalogNavigator;
import com.pelmeria.android.catalog.DepartmentViewController;
import com.pelmeria.android.catalog.tableviewcells.ArticleDepartmentCellFactory;
import com.pelmeria.android.catalog.tableviewcells.CatalogCellAdapter;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.ImageSizeManager;
import com.pelmeria.android.common.NavigateBackClickListener;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.ifxcore.IFXSearchResult;
import com.pelmeria.android.model.User;
import com.pelmeria.android.model.aggregate.AggregateDepartment;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.resources.Department;
import com.pelmeria.android.resources.SearchResultListener;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.sync.util.TextNormalizer;
import com.pelmeria.android.util.ChatEditText;
import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.android.util.Html;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own text watcher, search listener, clear-button click handler and list item handler,
 * so all of these callbacks share the same result maps and list view.
 */
public class SearchViewController extends ViewController implements TextWatcher, SearchResultListener, android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener
{
    private static final boolean LOG_DEBUG = false;
    private static final String SEARCH_HISTORY_LIST = "SEARCH_HISTORY_LIST";

    /**
     * Created in onCreate and bound to that thread's looper; searchFinished posts through it so
     * updateView runs off the search thread.
     */
    protected Handler _handler;
    ChatEditText _searchField;
    private Button _clearButton;
    private SearchThread _searchThread;
    /**
     * Maps a resource id (2 for articles, 5 for departments, as handled in getResultObjects) to
     * the matching object ids of the current query; resource ids whose result array is empty are
     * not stored.
     */
    protected HashMap<Integer, int[]> _results;
    /**
     * Same shape as _results but filled by searchCompleteResult; getMostOrderedProduct reads it to
     * intersect the user's favourites with the search.
     */
    private HashMap<Integer, int[]> _completeResults;

    protected ListView _listView;
    /**
     * First visible row saved in onDisappear; -1 means there is nothing to restore, and updateView
     * resets it to -1 after one restore.
     */
    int _listPosition = -1;
    String _savedQuery;
    int _listTop;

    /**
     * Count reported by searchFinished; a positive value makes updateView show a footer row with
     * that number.
     */
    int _omittedResults;

    private TextView _headerView;
    private TextView _footerView;

    private String _alreadyBoughtTitle;
    private String _articleTitle;
    private String _departmentTitle;

    /**
     * Number of favourite rows placed at the top by getResultObjects; it decides whether
     * updateView shows the favourites header.
     */
    private int _favoritesResults;

    /**
     * Ten density-independent pixels converted in getView; reset and updateView reuse it, so
     * before getView runs it is still 0.
     */
    private int _padding;
    private ArrayList<String> _searchHistory;
    private ArrayAdapter<Object> _arrayAdapter;

    @Override
    public void onCreate()
    {
        // All three collections are created here, before any text change can reach search or the
        // result callbacks.
        this._handler = new Handler();
        this._results = new HashMap<>();
        this._completeResults = new HashMap<>();
        this._searchHistory = new ArrayList<>();
        App.setShowSearchView(false);
        setupNavigationBar();
    }

    /**
     * Builds a fresh list each time it is called and, when the query is empty, fills it with the
     * stored history. If the field already holds text, whatever adapter _arrayAdapter last held is
     * attached instead.
     */
    public View getView()
    {
        Context context = this.getContext();

        _headerView = new TextView(this.getContext());
        _padding = DisplayUtil.dipToPixel(context, 10);
        _headerView.setPadding(_padding, _padding, _padding, _padding);
        _headerView.setTextSize(15);
        _headerView.setTextColor(context.getColor(R.color.light_gray));
        _headerView.setText(context.getString(R.string.last_search));

        _listView = new ListView(context);
        _listView.setOnItemClickListener(this);
        _listView.setBackgroundColor(Color.WHITE);

        this.setStatusBarColor();

      // Starting any scroll or fling hides the soft keyboard, which also brings the tab host back
      // through hideKeyboard.
      _listView.setOnScrollListener(new AbsListView.OnScrollListener()
      {
          @Override
          public void onScrollStateChanged(AbsListView view, int scrollState)
          {
              if (scrollState != SCROLL_STATE_IDLE)
              {
                  hideKeyboard();
              }

          }

          @Override
          public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
          {

          }
      });

        showKeyboard();

        // getQuery never returns null, so only the empty-text branch matters here.
        if (getQuery() == null || getQuery().isEmpty())
        {
            _searchHistory = readSearchHistoryList();
            if (!_searchHistory.isEmpty())
            {
                _listView.addHeaderView(_headerView);
            }

            // History is stored oldest first by saveSearchHistory, so it is reversed here to put
            // the newest query at the top.
            Collections.reverse(_searchHistory);
            _arrayAdapter = new ArrayAdapter<>(context, R.layout.search_history_list, _searchHistory.toArray());
        }

        _listView.setAdapter(_arrayAdapter);

        return _listView;
    }

    /**
     * Inflates the custom search bar and wires its field, clear button and cancel text. The tab
     * host is hidden while the user types and shown again once the keyboard goes away by the done
     * action, the back key or the cancel text.
     */
    protected void setupNavigationBar()
    {
        NavigationBar navigationBar = new NavigationBar(getContext(), R.layout.search_bar);
        navigationBar.setOnBackClickListener(new NavigateBackClickListener(this));

        View searchBarView = navigationBar.getView();
        searchBarView.setBackgroundColor(Color.WHITE);

        TextView txtAnnuler = (TextView) searchBarView.findViewById(R.id.annuler);

        _searchField = (ChatEditText) searchBarView.findViewById(R.id.search_src_text);
        // Tints the start drawable of the field gray; index 0 of the relative compound drawables
        // is the start side, and this line needs one to be set in the layout.
        _searchField.getCompoundDrawablesRelative()[0].setColorFilter(getContext().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
        _clearButton = (Button) searchBarView.findViewById(R.id.search_clear_btn);

        _searchField.addTextChangedListener(this);
        _clearButton.setOnClickListener(this);

        // Touching the field hides the tab bar, giving the keyboard and results more room.
        _searchField.setOnClickListener((View.OnClickListener) view -> {

            App.getTabHost().hideTabhost();
        });

        _searchField.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                hideKeyboard();
                App.getTabHost().showTabHost();
                handled = true;
            }
            return handled;
        });

        // The back key closes the keyboard without an editor action, so the tab host is brought
        // back after a 200 ms delay instead.
        _searchField.setKeyImeChangeListener((keyCode, event) -> {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode())
            {
                new Handler().postDelayed(() -> App.getTabHost().showTabHost(), 200);
            }
        });

        // Cancel leaves the search screen through the navigation controller; onDisappear then
        // stops the worker and saves the scroll state.
        txtAnnuler.setOnClickListener((View view) -> {
            SearchViewController.this.getNavigationController().back();
        });

        _clearButton.getBackground().setColorFilter(getContext().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
        _clearButton.setVisibility(View.GONE);

        this.setNavigationBar(navigationBar);
    }

    /**
     * Re-applies the status bar style, gives the field focus and publishes the current text to App
     * each time the screen becomes visible.
     */
    @Override
    public void onAppear()
    {
        super.onAppear();
        this.setStatusBarColor();

        if (_searchField != null)
        {
            _searchField.requestFocus();
        }

        App.setSearchText(getQuery());
    }

    /**
     * Stops and drops the worker so the next search call starts a new one, then records the query
     * and scroll offset for updateView to restore.
     */
    @Override
    public void onDisappear()
    {
        this.hideKeyboard();
        App.getTabHost().showTabHost();

        if (_searchThread != null)
        {
            _searchThread.stopThread();
            _searchThread = null;
        }

        // remember search and scroll position so they can be restored later
        _savedQuery = this.getQuery();
        // _listTop is the pixel offset of the first visible child, so setSelectionFromTop can put
        // the list back exactly, not just at the start of the row.
        if (_listView != null)
        {
            _listPosition = _listView.getFirstVisiblePosition();
            View rootView = _listView.getChildAt(0);
            _listTop = (rootView == null) ? 0 : (rootView.getTop());
        }

        super.onDisappear();
    }

    public ListView getListView()
    {
        return _listView;
    }

    /**
     * Returns the raw, untrimmed field text, or an empty string when the field has no Editable. It
     * never returns null, and it needs _searchField to exist.
     */
    protected String getQuery()
    {
        Editable editable = _searchField.getText();
        return (editable != null) ? editable.toString() : "";
    }

    /**
     * SHOW_FORCED keeps the keyboard open even though it is requested while the view is being
     * built, not from a user touch.
     */
    protected void showKeyboard()
    {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
        {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Always shows the tab host again, even when the keyboard could not be hidden because the
     * field or the input service is missing.
     */
    protected void hideKeyboard()
    {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (_searchField != null && inputMethodManager != null)
        {
            inputMethodManager.hideSoftInputFromWindow(_searchField.getWindowToken(), 0);
        }
        App.getTabHost().showTabHost();
    }


    /**
     * Time of the last non-empty edit; together with delay it forms the debounce that decides when
     * a query is stored in history.
     */
    private long last_text_edit = 0;
    private long delay = 1000; // 1 second after user stops typing
    private Handler handler = new Handler();

    /**
     * Runs on the main thread one second after the last non-empty edit. Example: keystrokes at
     * t=0, 200 and 400 ms each cancel the pending run, so only the run posted at 400 fires, at
     * about 1400 ms.
     */
    private Runnable input_finish_checker = () -> {
        // 1400 > 400 + 1000 - 500, so a check posted after a full delay passes; the 500 ms margin
        // tolerates the handler firing slightly early.
        if (System.currentTimeMillis() > (last_text_edit + delay - 500))
        {
            String searchQuery = getQuery();
            Log.d("IFXShop", " input finish checker " + searchQuery);
            // A query is remembered only when at least one resource type returned ids for it, so
            // queries that found nothing never enter the history.
            if (!searchQuery.isEmpty() && _results.size() > 0)
            {
                saveSearchHistory(searchQuery);
            }
        }
    };

    /**
     * Only non-empty text schedules a history check; clearing the field schedules nothing.
     */
    @Override
    public void afterTextChanged(Editable editable)
    {
        if (editable.length() > 0)
        {
            last_text_edit = System.currentTimeMillis();
            handler.postDelayed(input_finish_checker, delay);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    /**
     * onTextChanged comes before afterTextChanged, so the pending history check is cancelled here
     * and afterTextChanged reposts it for the newest text. Synchronized on the controller, the
     * same lock the result callbacks use.
     */
    @Override
    public synchronized void onTextChanged(CharSequence s, int start, int before, int count)
    {
        this.handler.removeCallbacks(this.input_finish_checker);
        _clearButton.setVisibility((s.length() > 0) ? View.VISIBLE : View.GONE);
        this.search(s.toString());
    }

    /**
     * Only the clear button is registered with this listener; setting the text to null fires the
     * text watcher, so search("") resets the list to the history view.
     */
    @Override
    public void onClick(View v)
    {
        _searchField.setText(null);
    }

    /**
     * Headers added with addHeaderView carry null data, so tapping a header yields a null object
     * and does nothing. Result rows are AggregatePosition or AggregateDepartment. Title strings
     * are skipped, and any other string is a history entry.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        ListAdapter adapter = _listView.getAdapter();
        Object object = adapter.getItem(position);

        // The first root department and its direct children decide below which level a department
        // is opened; this loads synchronously on the main thread.
        int rootDepartmentId[] = App.getShop().getRootDepartmentIds();
        Department department1 = App.getResourceAccess()
                                    .loadDepartmentSynchronously(rootDepartmentId[0]);
        int[] childDepartment = department1.getChildrenIds();

        if (object != null && !(object instanceof String))
        {
            App.getTabHost().showTabHost();
            CatalogNavigator catalogNavigator = App.getCatalogNavigator();
            if (object instanceof AggregatePosition)
            {
                AggregatePosition position1 = (AggregatePosition) adapter.getItem(position);
                catalogNavigator.navigateToArticle(this, 1, position1.getId(), position1.getArticle());
            }
            else
            {
                // The level passed on starts at 2 and is raised only for departments without
                // articles whose parent is not the first root. Example: root R has child A and A
                // has child B; a department under A gets 3, one under B gets 4.
                AggregateDepartment aggregateDepartment = (AggregateDepartment) adapter.getItem(position);

                int level = 2;
                int color = R.color.green_start_dark;
                String title = getContext().getString(R.string.all_products);

                // Set when the parent is a direct child of the first root, so level 4 is used only
                // when no child of the root matched.
                boolean check2 = false;
                if (aggregateDepartment.getDepartment() != null)
                {
                    if(aggregateDepartment.getDepartment().getArticleIds() != null)
                    {
                        if(aggregateDepartment.getDepartment().getArticleIds().length == 0)
                        {
                            if(aggregateDepartment.getDepartment().getParentDepartmentId() != rootDepartmentId[0])
                            {
                                for (int i : childDepartment)
                                {
                                    if (aggregateDepartment.getDepartment().getParentDepartmentId() == i)
                                    {
                                        DepartmentViewController.categoryNew = false;
                                        aggregateDepartment.getDepartment().setLevel(3);
                                        check2 = true;
                                        level = 3;
                                    }
                                }

                                if (!check2)
                                {
                                    aggregateDepartment.getDepartment().setLevel(4);
                                    MainActivity.isBackPressed = false;
                                    DepartmentViewController.categoryNew = false;
                                    level = 4;
                                }
                            }
                        }
                    }

                }

                catalogNavigator.navigateToDepartment(this, 1, aggregateDepartment.getId(), aggregateDepartment.getDepartment(), title, null, level, color);
            }
        }
        else if (object != null && !object.toString().equals(_departmentTitle) && !object.toString().equals(
                _articleTitle) && !object.toString().equals(_alreadyBoughtTitle) && !object.toString().equals(getContext().getString(R.string.last_search)))
        {
            // Putting the history entry into the field starts a new search through the text
            // watcher, and that search replaces the history list.
            _searchField.setText(object.toString());
            this.hideKeyboard();
        }
    }

    /**
     * Called from the search thread, so the count is stored and the list rebuild is posted to the
     * main thread's handler.
     */
    @Override
    public void searchFinished(int omittedResults)
    {
        _omittedResults = omittedResults;
        _handler.post(() -> updateView());
    }

    /**
     * Synchronized with the worker's clearing of the maps, so a result cannot land between the
     * clear and the next search.
     */
    @Override
    public synchronized void searchCompleteResult(IFXSearchResult searchResult)
    {
        int[] objectIds = searchResult.getObjectIds();
        if (objectIds.length > 0)
        {
            _completeResults.put(searchResult.getResourceId(), searchResult.getObjectIds());
        }
    }


    @Override
    public synchronized void searchResult(IFXSearchResult searchResult)
    {
        int[] objectIds = searchResult.getObjectIds();
        if (objectIds.length > 0)
        {
            _results.put(searchResult.getResourceId(), searchResult.getObjectIds());
        }
    }

    /**
     * Trims before the empty check, so whitespace-only text also resets the screen. A non-empty
     * query starts the worker on first use, clearing stale maps, and then hands the query over.
     */
    protected void search(String query)
    {
        if (query != null)
        {
            query = query.trim();
        }

        if (query == null || query.length() <= 0)
        {
            this.reset();
        }
        else
        {
            // One worker serves the whole screen; onDisappear nulls it after stopping it, and the
            // next non-empty query creates a new one here.
            if (_searchThread == null)
            {
                _results.clear();
                _completeResults.clear();
                _searchThread = new SearchThread();
                _searchThread.start();
            }
            _searchThread.search(query);
        }
    }

    /**
     * Returns the screen to the history state. It drops old results and counts, removes the footer
     * and header, and rebuilds the "last search" header, which is shown only when history exists.
     */
    protected void reset()
    {
        Context context = this.getContext();

        _results.clear();
        _completeResults.clear();
        _omittedResults = 0;
        _favoritesResults = 0;

        if (_footerView != null)
        {
            _listView.removeFooterView(_footerView);
        }
        if (_headerView != null)
        {
            _listView.removeHeaderView(_headerView);
        }

        // updateView may have set _headerView to null when there were no favourites, so it is
        // recreated before being styled again.
        if (_headerView == null)
        {
            _headerView = new TextView(context);
        }

        // A fresh read picks up any query that saveSearchHistory stored since the list was last
        // built, newest first after the reverse.
        _searchHistory = readSearchHistoryList();
        Collections.reverse(_searchHistory);

        _headerView.setPadding(_padding, _padding, _padding, _padding);
        _headerView.setTextSize(15);
        _headerView.setTextColor(context.getColor(R.color.light_gray));
        _headerView.setText(context.getString(R.string.last_search));

        if (_searchHistory.size() > 0)
        {
            _listView.addHeaderView(_headerView);
        }

        _arrayAdapter = new ArrayAdapter<>(context, R.layout.search_history_list, _searchHistory.toArray());
        _listView.setAdapter(_arrayAdapter);

        this.updateView();
    }

    /**
     * Builds the rows in display order: up to five favourites, then a department title with its
     * departments, then an article title with its articles. Titles are added only when their
     * section has rows. Results come from whichever resource ids are in _results when this runs.
     */
    protected ArrayList<Object> getResultObjects()
    {
        Context context = this.getContext();
        ArrayList<Object> objects = new ArrayList<>();
        ArrayList<Object> positions = new ArrayList<>();
        ArrayList<Object> departments= new ArrayList<>();
        ImageSizeManager imageSizeManager = App.getImageSizeManager();
        ImageSize articleIconSize = imageSizeManager.getArticleIconSize(context, 0);
        ImageSize departmentIconSize = imageSizeManager.getDepartmentIconSize(context, 0);

        int warehouseIndex = App.getCurrentUser().getWarehouseIndex();
        byte[] warehouseId = App.getCurrentUser().getWarehouseId();
        boolean hideUnavailableProducts = App.getConfigBool(R.bool.hideUnavailableProducts);
        boolean skipSingleChildDepartments = App.getConfigBool(R.bool.skipSingleChildDepartments);

        int rootDepartmentId[] = null;
        if(App.getShop() != null)
            rootDepartmentId = App.getShop().getRootDepartmentIds();


        // Favourites come first and are counted separately, so updateView can show the favourites
        // header with that number.
        if (getQuery() != null && !getQuery().isEmpty())
        {
            ArrayList<AggregatePosition> aggregatePositions = getMostOrderedProduct();
            _favoritesResults = aggregatePositions.size();
            if (aggregatePositions.size() > 0)
            {
                objects.addAll(aggregatePositions);
            }
        }

        // With no shop, no root ids are known, so only favourites are listed.
        if(rootDepartmentId != null)
        {
            for (int otherResourceId : _results.keySet())
            {
                int[] objectIds = _results.get(otherResourceId);
                if (objectIds != null)
                {

                    // Any resource id other than 2 or 5 is treated as an error and throws, which
                    // ends the rebuild.
                    switch (otherResourceId)
                    {
                        // articles
                        case 2:
                            Stock[] stocks = null;
                            if (hideUnavailableProducts)
                            {
                                stocks = App.getResourceAccess().loadStocksSynchronously(objectIds);
                            }

                            // With hideUnavailableProducts set, an article is kept only if its
                            // stock loaded and its quantity for the user's warehouse is not -2;
                            // otherwise every id is kept.
                            for (int i = 0; i < objectIds.length; ++i)
                            {
                                if (!hideUnavailableProducts ||
                                        (stocks[i] != null &&
                                         stocks[i].getQuantity(warehouseIndex) != -2))
                                {
                                    AggregatePosition aggregatePosition = new AggregatePosition(objectIds[i], articleIconSize);
                                    if (stocks != null && stocks[i] != null)
                                    {
                                        aggregatePosition.setStock(stocks[i], false);
                                    }
                                    positions.add(aggregatePosition);
                                }
                            }
                            break;

                        // departments
                        case 5:

                            // The first root's direct children are used below to tell departments
                            // at the third level from deeper ones.
                            Department department1 = App.getResourceAccess()
                                                    .loadDepartmentSynchronously(rootDepartmentId[0]);

                            if(department1 != null)
                            {
                                int[] childDepartment = department1.getChildrenIds();

                                Department[] department = null;
                                // Department objects are loaded only when one of the two filters
                                // needs them; only ids with a loaded department are considered
                                // below.
                                if (hideUnavailableProducts || skipSingleChildDepartments)
                                {
                                    department = App.getResourceAccess()
                                            .loadDepartmentsSynchronously(objectIds);
                                }

                                for(int i=0; i<objectIds.length; i++)
                                {
                                    boolean check = false;
                                    if(department != null && department[i] != null)
                                    {
                                        Department newdepartment = department[i];

                                        // Holds the id reached while walking up. It starts at the
                                        // department's parent, or 0 when there is no parent, which
                                        // also stops the walk at once.
                                        int maintainDepartmentID = 0;
                                        Department newdepartmentNew = newdepartment;
                                        if (newdepartment != null && newdepartment.getParentDepartmentId() != null )
                                        {
                                            maintainDepartmentID = newdepartment.getParentDepartmentId();
                                        }

                                        // walk up the parent chain until a root department is reached
                                        while (newdepartmentNew != null && newdepartmentNew.getParentDepartmentId() != null && (maintainDepartmentID != rootDepartmentId[0] && maintainDepartmentID != rootDepartmentId[1] && maintainDepartmentID != rootDepartmentId[2] && maintainDepartmentID != rootDepartmentId[3] && maintainDepartmentID != rootDepartmentId[4] && maintainDepartmentID != 0))
                                        {
                                            newdepartmentNew = App.getResourceAccess().loadDepartmentSynchronously(maintainDepartmentID);
                                            if(newdepartmentNew != null)
                                            {
                                                if(newdepartmentNew.getParentDepartmentId() != null)
                                                {
                                                    maintainDepartmentID = newdepartmentNew.getParentDepartmentId();
                                                };
                                            }
                                        }

                                        // With hideUnavailableProducts set, a department that is
                                        // not available in the user's warehouse is skipped.
                                        if (!hideUnavailableProducts || newdepartment == null || newdepartment.isAvailable(warehouseId))
                                        {
                                            // With skipSingleChildDepartments set, a department
                                            // with exactly one child and no articles of its own is
                                            // skipped.
                                            if ( (!skipSingleChildDepartments || newdepartment == null || newdepartment.getChildrenIds().length != 1 || newdepartment.getArticleIds().length != 0) )
                                            {

                                                // Only departments whose walk ended at the first
                                                // root id are listed; those under the other four
                                                // roots are dropped.
                                                if(maintainDepartmentID == rootDepartmentId[0]) {
                                                    AggregateDepartment aggregateDepartment = this.createAggregateDepartment(objectIds[i], departmentIconSize);
                                                    if (newdepartment != null) {
                                                        newdepartment.setLevel(32);
                                                        aggregateDepartment.setDepartment(newdepartment, false);
                                                    }

                                                    // Only departments without articles whose parent is
                                                    // neither the first root nor one of its children are
                                                    // listed. Example: under R → A → B → C, an
                                                    // article-free C is listed, while B is only marked
                                                    // level 3.
                                                    if (aggregateDepartment.getDepartment() != null && aggregateDepartment.getDepartment().getArticleIds() != null && aggregateDepartment.getDepartment().getArticleIds().length == 0 && aggregateDepartment.getDepartment().getParentDepartmentId() != rootDepartmentId[0]) {
                                                        for (int i1 : childDepartment) {
                                                            if (aggregateDepartment.getDepartment().getParentDepartmentId() == i1) {
                                                                check = true;
                                                                aggregateDepartment.getDepartment().setLevel(3);
                                                            }
                                                        }

                                                        if(!check){
                                                            departments.add(aggregateDepartment);
                                                        }

                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            break;

                        default:
                            Log.e("IFXShop", "Search returned an invalid resource id: " + otherResourceId);
                            throw new RuntimeException("Search returned an invalid resource id: " + otherResourceId);
                    }
                }
            }
        }

        // Besides being shown as section headings, these markup strings are compared in
        // onItemClick so that tapping a heading does not rerun it as a query.
        _articleTitle = "<style><font color='#b0b0b0' background-color='#fff'>" + context.getString(R.string.all_products_for) + " " + "<b>\""
                         + getQuery() + "\"</b>" + "</font></style>";

        _departmentTitle = "<style><font color='#b0b0b0' background-color='#fff'>" + context.getString(R.string.categories_for) + " " + "<b>\""
                            + getQuery() + "\"</b></font></style>";

        if (departments.size() > 0)
        {
            objects.add(_departmentTitle);
            objects.addAll(departments);
        }
        if (positions.size() > 0)
        {
            objects.add(_articleTitle);
            objects.addAll(positions);
        }
        return objects;
    }

    /**
     * Kept as a separate method so a subclass can supply its own AggregateDepartment for each
     * department row.
     */
    protected AggregateDepartment createAggregateDepartment(int id, ImageSize imageSize)
    {
        return new AggregateDepartment(id, imageSize);
    }

    /**
     * Both articles and departments use cell type 32, the same value getResultObjects sets as the
     * department level.
     */
    protected ListAdapter createListAdapter(Object[] values)
    {
        Context context = this.getContext();
        ArticleDepartmentCellFactory itemFactory = new ArticleDepartmentCellFactory(context);
        itemFactory.setArticleCellType(32);
        itemFactory.setDepartmentCellType(32);
        return new CatalogCellAdapter(context, values, itemFactory);
    }

    /**
     * Rebuilds the whole list for the current text on the main thread. It refreshes the favourites
     * header and the omitted-results footer, sets a new adapter and restores the saved scroll
     * position once.
     */
    protected synchronized void updateView()
    {
        String queryStr = getQuery();
        // An empty field keeps the history adapter that reset installed.
        if (queryStr.isEmpty())
        {
            return;
        }
        App.setSearchText(queryStr);

        Context context = this.getContext();
        ArrayList<Object> objects = this.getResultObjects();

        _alreadyBoughtTitle = "<style><font color='#c4c4c4' background-color='#fff' font-size='17'>" + context.getString(R.string.my_favourite_products) + " " + "<b>\"" + getQuery() + "\"</b>" + " <font color='#bbbbbb'>(" + _favoritesResults + ") </font>" +  "</font></style>";

        if (_headerView == null)
        {
            _headerView = new TextView(context);
            _headerView.setPadding(_padding, _padding, _padding, _padding);
            _headerView.setTextSize(15);
        }
        // Removing first keeps the header from being added twice when favourites are still present
        // on a later rebuild.
        _listView.removeHeaderView(_headerView);
        if (_favoritesResults > 0)
        {
            _listView.addHeaderView(_headerView);
            _headerView.setText(Html.fromHtml(_alreadyBoughtTitle));
        }
        else if(_headerView!=null){
            _listView.removeHeaderView(_headerView);
            _headerView = null;
        }

        // The footer is created and added once, then only its text changes while omitted results
        // remain.
        if (_omittedResults > 0)
        {
            if (_footerView == null)
            {
                _footerView = new TextView(context);
                _footerView.setPadding(_padding, _padding, _padding, _padding);
                _listView.addFooterView(_footerView);
            }
            _footerView.setText(context.getString(R.string.additional_results, _omittedResults));
        }
        else if (_footerView != null)
        {
            _listView.removeFooterView(_footerView);
            _footerView = null;
        }

        // A new adapter is set on every rebuild, which moves the list back to the top unless the
        // restore below applies.
        ListAdapter listAdapter = this.createListAdapter(objects.toArray(new Object[]{}));
        _listView.setAdapter(listAdapter);

        // Restores the position only when the user comes back to the query that was showing when
        // the screen disappeared, and clears the saved state so it happens once.
        if (queryStr.equals(_savedQuery) && _listPosition != -1)
        {
            _listView.setSelectionFromTop(_listPosition, _listTop);
            _listPosition = -1;
            _savedQuery = null;
        }
    }

    /**
     * Returns at most five of the logged-in user's favourite articles that also appear in the
     * complete results, ordered by how the article name matches the query. Logged-out users get an
     * empty list.
     */
    private ArrayList<AggregatePosition> getMostOrderedProduct()
    {
        User user = App.getCurrentUser();
        ArrayList<Integer> filteredCompleteResultsIDs = new ArrayList<>();
        ArrayList<AggregatePosition> aggregatePositions = new ArrayList<>();
        ArrayList<AggregatePosition> firstLetterPosition = new ArrayList<>();
        ArrayList<AggregatePosition> searchPositions = new ArrayList<>();
        ArrayList<AggregatePosition> otherPositions = new ArrayList<>();
        ArrayList<AggregatePosition> firstFiveMatchedSearchPositions = new ArrayList<>();

        if (user.isLoggedIn())
        {
            int[] uFavoriteArticleIds = user.getFavoriteArticleIds();
            Context context = this.getContext();
            ImageSize articleIconSize = App.getImageSizeManager().getArticleIconSize(context, 0);

            int warehouseIndex = App.getCurrentUser().getWarehouseIndex();
            boolean hideUnavailableProducts = App.getConfigBool(R.bool.hideUnavailableProducts);
            Stock[] uStocks = null;

            /** filteredCompleteResultsIDs is used to gather only items in favorites and also in search result, it compares items in both arrays,
             * and then fill the list with the common values */
            if(getQuery() != null && !getQuery().isEmpty())
            {
                // Flattens the ids of every resource type in _completeResults into one list for
                // the intersection below.
                ArrayList<Integer> completeResultsIDs = new ArrayList<>();
                for (int otherResourceId : _completeResults.keySet())
                {
                    int[] objectIds = _completeResults.get(otherResourceId);
                    if (objectIds != null)
                    {
                        for (int completeID : objectIds)
                        {
                            completeResultsIDs.add(completeID);
                        }
                    }
                }

                for (int favoritesIDs : uFavoriteArticleIds)
                {
                    filteredCompleteResultsIDs.add(favoritesIDs);
                }

                // retainAll keeps the favourites' own order and any duplicates, dropping ids the
                // search did not find.
                filteredCompleteResultsIDs.retainAll(completeResultsIDs);
            }

            int[] productFavoritesIDs = new int[filteredCompleteResultsIDs.size()];
            for(int i = 0; i < productFavoritesIDs.length; i++)
            {
                productFavoritesIDs[i] = filteredCompleteResultsIDs.get(i);
            }

            if (hideUnavailableProducts)
            {
                uStocks = App.getResourceAccess().loadStocksSynchronously(productFavoritesIDs);
            }

            // The query and each article name go through the same normalisation, so the prefix and
            // contains tests compare like with like.
            String queryStr = TextNormalizer.createKeyWord(getQuery(),"AND");

            for (int i = 0; i < productFavoritesIDs.length; ++i)
            {
                if (!hideUnavailableProducts ||
                        (uStocks[i] != null &&
                                uStocks[i].getQuantity(warehouseIndex) != -2))
                {
                    AggregatePosition aggregatePosition = new AggregatePosition(productFavoritesIDs[i], articleIconSize);
                    if (uStocks != null && uStocks[i] != null)
                    {
                        aggregatePosition.setStock(uStocks[i], false);
                    }

                    String articleName = TextNormalizer.createKeyWord(aggregatePosition.getArticle().getName(),"AND");
                    // Three buckets: names starting with the query, names containing it elsewhere,
                    // then the rest. Example: if the names normalise to "soup", "pelmeni" and "big
                    // pelmeni" and the query to "pel", the order is pelmeni, big pelmeni, soup.
                    if(queryStr != null && articleName != null && articleName.startsWith(queryStr))
                        firstLetterPosition.add(aggregatePosition);
                    else if(queryStr != null && articleName != null && articleName.contains(queryStr))
                        searchPositions.add(aggregatePosition);
                    else
                        otherPositions.add(aggregatePosition);
                }
            }

            // Concatenating the buckets keeps each bucket's favourites order while putting prefix
            // matches first.
            aggregatePositions.addAll(firstLetterPosition);
            aggregatePositions.addAll(searchPositions);
            aggregatePositions.addAll(otherPositions);
        }


        // Only the first five ordered favourites are kept.
        if (aggregatePositions.size() > 5)
        {
            firstFiveMatchedSearchPositions.addAll(aggregatePositions.subList(0, 5));
            aggregatePositions = firstFiveMatchedSearchPositions;
        }
        else if (aggregatePositions.size() > 0)
        {
            return aggregatePositions;
        }
        return  aggregatePositions;
    }


    /**
     * Worker that runs one search at a time; while a search runs, newer queries overwrite one
     * another and only the latest is run next.
     */
    private class SearchThread extends Thread
    {
        /**
         * Pending query; null means the worker has nothing to do and waits.
         */
        private String query;
        private boolean isStopped = false;

        /**
         * Replaces any query not yet picked up and wakes the worker. Example: typing "pe" then
         * "pel" during a search for "p" leaves only "pel" to run next.
         */
        public void search(String query)
        {
            synchronized (this)
            {
                this.query = query;
                this.notify();
            }
        }

        /**
         * The flag is set before notify so the woken worker sees it and returns instead of
         * searching.
         */
        private void stopThread()
        {
            this.isStopped = true;
            synchronized (this)
            {
                this.notify();
            }
        }

        @Override
        public void run()
        {
            while (!isStopped)
            {
                String queryStr;
                synchronized (this)
                {
                    try
                    {
                        // Waits only when no query is pending, so a query set before the worker
                        // reaches this point is not lost.
                        if (this.query == null && !isStopped)
                        {
                            this.wait();
                        }
                        queryStr = this.query;
                        this.query = null;
                    }
                    catch (InterruptedException e)
                    {
                        Log.e("IFXShop", e.getMessage(), e);
                        continue;
                    }
                }

                // Checked after leaving the monitor so a stop request that arrives during the wait
                // ends the loop without starting a search.
                if (isStopped)
                {
                    return;
                }

                // Locking the controller keeps this clear from interleaving with the synchronized
                // result callbacks.
                synchronized (SearchViewController.this)
                {
                    _results.clear();
                    _completeResults.clear();
                }

                // Runs the search on this worker thread, with the controller as listener for
                // searchResult, searchCompleteResult and searchFinished.
                App.getResourceAccess().search(queryStr, SearchViewController.this);
            }
        }
    }

    /**
     * Switches to an opaque, light status bar with dark icons in the app's badge font colour;
     * onAppear calls it again because other screens may change the window.
     */
    public void setStatusBarColor()
    {
        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getContext().getColor(R.color.badge_font_color));
    }

    /**
     * Reads the stored history as a JSON string list; a missing key yields the empty default and
     * an empty list.
     */
    private ArrayList<String> readSearchHistoryList()
    {
        Gson gson = new Gson();
        ArrayList<String> arrayList = new ArrayList<String>();
        SharedPreferences prefs = App.getInstance().getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
        String jsonText = prefs.getString(SearchViewController.SEARCH_HISTORY_LIST, "");
        if (!jsonText.isEmpty())
        {
            arrayList = gson.fromJson(jsonText, new TypeToken<List<String>>(){}.getType());
        }
        return arrayList;
    }

    /**
     * Keeps at most five distinct queries, oldest first. Example: [a,b,c,d,e] plus "f" gives
     * [b,c,d,e,f], while plus "c" gives [a,b,d,e,c].
     */
    private void saveSearchHistory(String query)
    {
        ArrayList<String> arrayList = readSearchHistoryList();

        // Removing an equal entry first moves a repeated query to the newest slot instead of
        // storing it twice.
        arrayList.remove(query);
        // At five entries the oldest, at index 0, is dropped to make room.
        if (arrayList.size() >= 5)
        {
            arrayList.remove(0);
        }
        arrayList.add(query);

        Gson gson = new Gson();
        String jsonText = gson.toJson(arrayList);

        SharedPreferences prefs = App.getInstance().getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SearchViewController.SEARCH_HISTORY_LIST, jsonText);
        editor.apply();
    }
}
