/*
 * Shows one level of a catalog department tree as a top bar of four section buttons or a
 * horizontal filter strip, above a list or grid of sub-departments and articles. onAppear either
 * only restores colours, level and analytics, or reads the intent through updateVariables, builds
 * the views in updateListViewType and then calls loadProduct. loadProduct fills the row lists,
 * binds both adapters and hands off to doContinue, which puts the views and any segment popups
 * into _frameLayout. Clicks on list rows go through loadPage, clicks on filter chips reload in
 * place, and onBackPressed climbs to parent departments. All of these share the static level,
 * categoryNew and selectedIndex, the level saved in preferences and the rootDepartmentIds slots.
 */
package com.pelmeria.android.catalog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeria.android.App;
import com.pelmeria.android.MainActivity;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.catalog.tableviewcells.ArticleDepartmentCellFactory;
import com.pelmeria.android.catalog.tableviewcells.CatalogCellAdapter;
import com.pelmeria.android.catalog.tableviewcells.FilterCellAdapter;
import com.pelmeria.android.catalog.tableviewcells.OnFilterClickListener;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.model.User;
import com.pelmeria.android.model.aggregate.AggregateDepartment;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.model.aggregate.BulkAggregateArticle;
import com.pelmeria.android.resources.Department;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.SyncedUser;
import com.pelmeria.android.sync.util.Constants;
import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.android.util.Html;
import com.pelmeria.android.util.TouchDelegateUtil;
import com.pelmeria.ifxshop.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DepartmentViewController extends ViewController implements AdapterView.OnItemClickListener, OnFilterClickListener {
    private static final boolean LOG_DEBUG = false;
    /**
     * Keys that updateVariables uses to read the starting intent's extras; LEVEL, DEP_COLOR,
     * TOP_TITLE, IS_PROMO, ORIGIN and SEARCH below are read the same way.
     */
    private static final String EXTRA_TYPE = "type";
    public static final String EXTRA_DEPARTMENT_IDS = "departmentIds";
    public static final String EXTRA_DEPARTMENT_ID = "departmentId";
    public static final String EXTRA_ARTICLE_IDS = "articleIds";
    public static final String EXTRA_TITLE = "title";
    /**
     * Holds a Department object that updateVariables casts straight out of the extras; it is used
     * only on the first load, because a non-zero _timestamp forces a reload from resource access.
     */
    static final String EXTRA_DEPARTMENT = "department";
    static final String EXTRA_ACTIVATED_ID = "activatedId";

    /**
     * Horizontal RecyclerView of filter chips, fed by a FilterCellAdapter over _topObjects;
     * updateListViewType takes it from the inflated department_listview layout (view id list1).
     */
    private RecyclerView _adapterTopView;
    /**
     * Main ListView or GridView; its adapter is replaced on every load, and this controller is its
     * item click listener.
     */
    private AdapterView<ListAdapter> _adapterView;
    /**
     * Rows for the main adapter when sub-departments are listed: AggregateDepartment entries
     * first, then header strings, AggregatePosition articles and one trailing plain Object
     * appended by showProduct.
     */
    protected ArrayList<Object> _objects;
    /**
     * AggregatePosition rows built by addPositions, shown when the level lists articles instead of
     * sub-departments.
     */
    protected ArrayList<Object> _articleObjects;
    /**
     * Filter strip entries: an "All" entry for the current department, followed by sibling or
     * child departments; it is rebuilt empty at the start of each loadProduct.
     */
    public ArrayList<Object> _topObjects;
    /**
     * Kept index-aligned with _objects: every add or remove on one is mirrored on the other, and
     * header rows and the trailing object get id 0.
     */
    protected ArrayList<Integer> _objectsId;
    private String _title;
    /**
     * Article ids of the current department, taken from the extras, the loaded department or a
     * filter click; addPositions turns them into rows.
     */
    protected int[] _articleIds;
    private int _departmentId;
    /**
     * Child ids of the current department; null means no child rows are built, and an empty array
     * makes loadProduct offer the department itself as the only "All" chip.
     */
    private int[] _departmentIds;
    protected Department _department;
    /**
     * Set at the end of each loadProduct; onAppear skips a full reload while the last sync is
     * older than this, and updateVariables reloads cached departments once it is non-zero.
     */
    private long _timestamp;
    /**
     * Container type from the department: 0 builds a ListView, 1 a GridView, and any other value
     * falls back to a ListView.
     */
    private int _type;
    /**
     * Starts at -1 so that the first updateListViewType always builds the views; later calls
     * rebuild only when _type differs from it.
     */
    private int _oldType = -1;
    private SyncedUser _syncedUser;
    /**
     * Root slots: indexes 0, 1, 3 and 4 are the sections behind the top buttons (matching _depId),
     * and index 2 is the department that switches categoryNew on. loadProduct reads index 2, so it
     * needs at least three roots.
     */
    private int[] rootDepartmentIds;
    /**
     * Index of the selected top section; loadPage uses it to choose the first breadcrumb segment.
     */
    private int _depId;
    /**
     * A colour resource id, not an ARGB value; it is always resolved with getContext().getColor
     * before it is drawn.
     */
    protected int _color;
    /**
     * Label of the selected top section; onAppear, buildTopMenu and loadPage compare it with
     * string resources to pick colours and highlight a button.
     */
    private String _topTitle;
    private int top_title;
    /**
     * Selected filter chip; set to 0 whenever an "All" chip is added and to the clicked position
     * on a filter click.
     */
    public static int selectedIndex = -1;
    /**
     * Scroll restore point for the list, applied in loadProduct only when it is not -1;
     * onDisappear and onItemClick reset it.
     */
    private int _listPosition = -1;
    private int _listTop;
    public static boolean isClicked = false;
    /**
     * Static, so it survives between instances; it becomes true when loadPage enters
     * rootDepartmentIds[2], and it shifts which levels get the filter strip (3 instead of 4) and
     * the article block (4 instead of 3).
     */
    public static boolean categoryNew = false;
    /**
     * Static depth of the shown department, 1 being a section root; it is mirrored into
     * preferences under LEVEL by saveLevel and read back in onAppear.
     */
    public static int level = 1;
    /**
     * The department at rootDepartmentIds[2], reloaded in onAppear and onBackPressed; back
     * navigation stops climbing once the current department is its direct child.
     */
    private Department newDep;
    public static final String DEPID = "depId";
    public static final String LEVEL = "level";
    public static final String IS_PROMO = "ispromo";
    public static final String TOP_TITLE = "toptitle";
    public static final String DEP_COLOR = "depColor";
    public static final String SEARCH = "search";
    public static final String ORIGIN = "origin";
    public static final String EXTRA_PAGE = "page";
    /**
     * Recomputed in doContinue as nextLevel == 1, so segment popups are only considered on a
     * section root.
     */
    private boolean showSegmentPopup = false;
    /**
     * When true, loadProduct puts the rootDepartmentIds[2] department in front of the child rows;
     * it is set by the first top button, by a root index of 0 and by back navigation to the root.
     */
    private boolean isAllProduct = false;
    /**
     * Created once by showRheindfeldenPopup and never cleared, so every later doContinue calls
     * addRheinfeldenPopup on it again.
     */
    private RheinfeldenPopup rheinfeldenPopup = null;
    public boolean isPickupMode = false;
    /**
     * Breadcrumb segments; loadPage starts it with a section prefix at level 1, appends each
     * department name and publishes it through App.setPath joined with "/".
     */
    public ArrayList<String> path;
    /**
     * Set by a filter chip click; the next onBackPressed then climbs one extra parent, because the
     * chip's department sits below the department that owned the strip.
     */
    private boolean isFilterClicked = false;
    /**
     * isInitialized and nbrOftimes make sure the "all products" and "favourites" header rows are
     * added only once per load; they are zeroed before each load and on back.
     */
    private int isInitialized = 0;
    private int nbrOftimes = 0;
    private static final int TWENTY_FOUR_HOURS = 24;
    /**
     * Pattern of the closed-popup timestamp stored in preferences; formatting and re-parsing the
     * current time with it drops the milliseconds before comparing.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    /**
     * Article ids collected by filterArticles from the listed child departments; loadProduct
     * converts them into article rows.
     */
    public ArrayList<Integer> articleIds;
    private FrameLayout _frameLayout;
    /**
     * Id of the last opened department or article; the row builders record its index in
     * activatedPosition so showProduct can check that row in multi-view mode.
     */
    private Integer _activatedId;
    private int activatedPosition;
    protected boolean isArticle;
    /**
     * Set only by the special-offers button or the dashboard extras; it selects the promotion cell
     * type in showProduct.
     */
    protected boolean isPromotion;
    /**
     * Set when the screen is opened from extras that are neither from the dashboard nor from a top
     * button; it disables the slide-in, blocks segment popups and selects the deep-link cell type.
     */
    private boolean isDeepLink = false;
    /**
     * Set after back navigation lands on a section root (slots 1, 3 or 4); while it stays true the
     * next onBackPressed returns false, so the navigation stack handles it.
     */
    private Boolean back = false;

    /**
     * Replaces the navigation bar with the catalog layout, sets its title to a bundled font and
     * widens the back button's touch area by the extraPadding integer resource.
     */
    @Override
    public void onCreate() {
        NavigationBar customNav = new NavigationBar(getContext(), R.layout.navigation_bar_catalog);
        Typeface myTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeue.ttf");
        TouchDelegateUtil.expandTouchArea(customNav.getView(), customNav.getBackButton(), getContext().getResources().getInteger(R.integer.extraPadding));
        customNav.getTitleView().setTypeface(myTypeFace);
        setNavigationBar(customNav);
    }

    /**
     * Returns a new empty FrameLayout and keeps it in _frameLayout; everything is added to it
     * later. It must exist before onAppear, because updateListViewType and animateView write into
     * it.
     */
    @Override
    public View getView() {
        _frameLayout = new FrameLayout(getContext());
        return _frameLayout;
    }

    /**
     * Decides between a light refresh and a full rebuild. The light path runs when data has not
     * synced since the last load and MainActivity.reset is non-zero; otherwise extras are read,
     * views are rebuilt and content is reloaded at the current level.
     */
    @Override
    public void onAppear() {
        super.onAppear();
        App.setSrcSearch(3);
        isDeepLink = false;
        // The breadcrumb and both header counters restart on every appearance, so headers reappear
        // once on the next load.
        path = new ArrayList<>();
        isInitialized = 0;
        nbrOftimes = 0;
        Context context = getContext();
        // data did not change since the last load: only restore level, colors and analytics
        if (App.getLastSyncTime() < this._timestamp && (MainActivity.reset != 0)) {
            // Light path: with no loaded department nothing is done at all, not even restoring the
            // level.
            if (_department != null) {
                SharedPreferences prefs = context.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
                // Restores the level that the last load or navigation saved, defaulting to 1,
                // because the static may have been changed by another instance.
                level = prefs.getInt(LEVEL, 1);
                if (_topTitle.equals(getContext().getString(R.string.all_products)) && !categoryNew)
                    this._color = R.color.green_start_dark;
                else if (_topTitle.equals(getContext().getString(R.string.special_offers)) && !categoryNew)
                    this._color = R.color.red_promotions_menu;
                else if (_topTitle.equals(getContext().getString(R.string.organic)) && !categoryNew)
                    this._color = R.color.green_dark_bio_menu;
                else if (_topTitle.equals(getContext().getString(R.string.migros_products)) && !categoryNew)
                    this._color = R.color.orange_migros_menu;
                isInitialized = 0;
                nbrOftimes = 0;
                getNavigationBar().getView().setBackgroundColor(getContext().getColor(_color));
                setStatusBarColor();
                // forAnalytics only decides whether anything is sent; the screen name actually
                // sent is the current department's name, with whitespace and the characters
                // &,|?*<":>+[]/' removed, so "Fruit & Veg" becomes "FruitVeg".
                String forAnalytics;
                if (!categoryNew) {
                    forAnalytics = _department.getName();
                } else {
                    if (newDep == null) {
                        forAnalytics = _topTitle;
                    } else {
                        forAnalytics = newDep.getName();
                    }
                }
                if (forAnalytics != null) {
                    GoogleAnalytics.send(context, GAScreen.CATEGORY, _department.getName().replaceAll("[\\s&,|?*<\":>+\\[\\]/']",""));
                }
            }
        }
        else {
            // Full rebuild: starts from the first section's colour, with an empty root list when
            // the shop or its roots are missing.
            this._color = R.color.green_start_dark;
            if (App.getShop() != null && App.getShop().getRootDepartmentIds() != null) {
                rootDepartmentIds = App.getShop().getRootDepartmentIds();
            } else {
                rootDepartmentIds = new int[0];
            }
            // newDep is looked up only when a third root slot exists; otherwise it keeps its
            // previous value, which may be null.
            if (rootDepartmentIds != null && rootDepartmentIds.length > 2) {
                newDep = App.getResourceAccess().loadDepartmentSynchronously(rootDepartmentIds[2]);
            }
            _syncedUser = App.getCurrentUser().getSyncedUser();
            // With a null path tag, updateVariables lets the extras decide: dashboard extras,
            // other extras treated as a deep link, or root slot 0 as the fallback.
            updateVariables(0, getContext().getString(R.string.all_products), null, _color);
            if (_department != null) {
                GoogleAnalytics.send(context, GAScreen.CATEGORY, _topTitle.replaceAll("[\\s&,|?*<\":>+\\[\\]/']",""));
            }
            // Must run before loadProduct, because it creates _adapterView and _adapterTopView;
            // for the same type the existing views are kept.
            updateListViewType();
            // At the top level the section label is the title; deeper levels show the department
            // name, or the all-products text when none is known.
            if (level == 1) {
                getNavigationBar().setTitle((this._topTitle == null) ? this._title : this._topTitle);
            } else {
                getNavigationBar().setTitle((this._title == null) ? context.getString(R.string.all_products) : this._title);
            }
            saveLevel(level);
            loadProduct(level);
        }
    }

    /**
     * Builds all rows for one level and then lays out the screen. Children of the current
     * department that are available and have articles become rows and collect their article ids,
     * and some of them also become filter chips. Articles from the children and from _articleIds
     * become position rows. Sub-department rows are shown when there are no chips; otherwise the
     * article rows are shown. nextLevel is the depth given to the children and becomes the static
     * level.
     */
    private void loadProduct(int nextLevel) {
        Context context = getContext();
        // The rootDepartmentIds[2] department, which is put in front as its own row when the
        // all-products view is active.
        int departmentId = rootDepartmentIds[2];
        ImageSize imageSize;
        this._objects = new ArrayList<>();
        this._objectsId = new ArrayList<>();
        this._topObjects = new ArrayList<>();
        this._articleObjects = new ArrayList<>();
        articleIds = new ArrayList<>();
        byte[] warehouseId = App.getCurrentUser().getWarehouseId();
        boolean hideUnavailableProducts = App.getConfigBool(R.bool.hideUnavailableProducts);
        // Reset before the row builders run; each builder records the index of the row matching
        // _activatedId.
        activatedPosition = -1;
        if (_departmentIds != null) {
            int count = _departmentIds.length;
            Department[] childDepartments = null;
            // A department with no children offers itself as a single "All" chip one level deeper,
            // so its articles can still be shown under a strip.
            if (count == 0) {
                AggregateDepartment aggregateDepartment = new AggregateDepartment(_departmentId, null);
                aggregateDepartment.setDepartment(_department, false);
                this._department.setNickName(context.getString(R.string.all));
                this._department.setColor(_color);
                this._department.setLevel(level + 1);
                _topObjects.add(aggregateDepartment);
                selectedIndex = 0;
            }

            // Child departments are loaded only when hideUnavailableProducts is on; with it off,
            // childDepartments stays null, articleCount stays 0 and the loop adds no child rows.
            if (hideUnavailableProducts && count > 0) {
                childDepartments = App.getResourceAccess().loadDepartmentsSynchronously(_departmentIds);
            }
            imageSize = App.getImageSizeManager().getDepartmentIconSize(context, _type);
            AggregateDepartment aggregateDepartment = new AggregateDepartment(departmentId, imageSize);
            if (isAllProduct) {
                _objects.add(aggregateDepartment);
                _objectsId.add(departmentId);
            }

            for (int i = 0; i < count; ++i) {
                // Relies on loadDepartmentsSynchronously returning an array aligned with
                // _departmentIds; missing entries and departments not available in the user's
                // warehouse are skipped.
                if (hideUnavailableProducts && (childDepartments[i] == null || !childDepartments[i].isAvailable(warehouseId))) {
                    continue;
                }
                int id = _departmentIds[i];

                aggregateDepartment = new AggregateDepartment(id, imageSize);
                int articleCount = 0;
                if (childDepartments != null && childDepartments[i] != null) {
                    aggregateDepartment.setDepartment(childDepartments[i], false);
                    // The row is stamped with the requested id, the current colour and nextLevel,
                    // so a later click knows how deep it sits and which colour to carry.
                    aggregateDepartment.getDepartment().setId(_departmentIds[i]);
                    aggregateDepartment.getDepartment().setColor(this._color);
                    aggregateDepartment.getDepartment().setLevel(nextLevel);
                    aggregateDepartment.getDepartment().setAllProductAvailable(isAllProduct);
                    articleCount = childDepartments[i].getArticleCount(App.getCurrentUser().getWarehouseId());

                }

                // Only children with at least one article for the user's warehouse reach
                // filterArticles, which appends the row and its id, collects article ids and may
                // add chips.
                if (articleCount > 0) {
                    filterArticles(aggregateDepartment, id, i, context);
                }
            }
        }

        // The collected Integer ids are copied into an int[] for addPositions; _articleIds are
        // appended after them, so both feed the same _articleObjects list.
        if (articleIds != null && articleIds.size() > 0) {
            int size = articleIds.size();
            int[] articleIdsInt = new int[size];
            for (int i = 0; i < size; i++) {
                articleIdsInt[i] = articleIds.get(i);
            }
            addPositions(context, hideUnavailableProducts, articleIdsInt);
        }

        if (_articleIds != null && _articleIds.length > 0) {
            addPositions(context, hideUnavailableProducts, _articleIds);
        }

        // The strip adapter is replaced only when chips were built; otherwise the RecyclerView
        // keeps whatever adapter it had.
        if (_topObjects.size() > 0) {
            final FilterCellAdapter filterCellAdapter;

            filterCellAdapter = new FilterCellAdapter(context, _topObjects.toArray(new Object[0]), this);
            _adapterTopView.setAdapter(filterCellAdapter);

        }
        // Sub-department rows win only when there are no filter chips; with chips, the article
        // rows are shown under the strip instead.
        if (_objects.size() > 0 && _topObjects.size() == 0) {

            // At levels 1 and 2, any department whose name contains an entry of
            // Constants.TOBACCO_DEPARTMENT, ignoring case, is dropped. For example, an entry "abc"
            // removes a row named "ABC Shop".
            if (nextLevel == 1 || nextLevel == 2) {
                boolean removeItem = false;
                // remove tobacco departments
                for (int index = 0; index < _objects.size(); index++) {
                    Object item = _objects.get(index);
                    for (int i = 0; i < Constants.TOBACCO_DEPARTMENT.length; i++) {

                        if (item instanceof AggregateDepartment) {
                            AggregateDepartment department1 = (AggregateDepartment) item;
                            if (department1.getDepartment().getName().toLowerCase().contains(Constants.TOBACCO_DEPARTMENT[i].toLowerCase())) {
                                removeItem = true;
                                break;
                            }
                        }
                    }
                    // Both parallel lists are trimmed at the same index, and index is stepped back
                    // so the element that moves into this slot is checked on the next pass.
                    if (removeItem) {
                        _objects.remove(index);
                        _objectsId.remove(index);
                        index--;
                        removeItem = false;
                    }
                }
            }
            // showLastOrders is true only here, so favourite and level-three article blocks are
            // added only under sub-department rows.
            showProduct(context, _objects, true, hideUnavailableProducts);


        } else if (articleIds != null && articleIds.size() > 0) {
            showProduct(context, _articleObjects, false, hideUnavailableProducts);
        } else if (_articleIds != null && _articleIds.length > 0) {
            showProduct(context, _articleObjects, false, hideUnavailableProducts);
        } else {
            // Placeholder adapter when the level yields neither departments nor articles.
            String[] noContent = {"<no content>"};
            _adapterView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, noContent));
        }

        // re-select previously selected list row
        if (_listPosition != -1 && _adapterView instanceof ListView) {
            ((ListView) _adapterView).setSelectionFromTop(_listPosition, _listTop);
        }
        _adapterView.setOnItemClickListener(this);
        _adapterTopView.setOnClickListener(v -> {

        });
        // Marks the data as fresh for the light path in onAppear and for the cache rule in
        // updateVariables.
        _timestamp = System.currentTimeMillis();
        setLevel(nextLevel);
        // Layout and popups are decided after the rows are bound, because doContinue checks
        // whether the strip has an adapter.
        doContinue(context, nextLevel);
    }

    /**
     * Puts the bound views into _frameLayout. It first looks for segment popups in the user's
     * comma-separated segment list, and then picks the top menu, the filter strip layout or a
     * plain list.
     */
    private void doContinue(Context context, int nextLevel) {
        String[] popupList = {"TEST-1", "TEST-2", "TEST-3", "TEST-4", "TEST-5"};
        boolean good = false;
        boolean rheinfeldenShown = false;
        String message = "";
        LinearLayout myLayout = new LinearLayout(getContext());
        myLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout customView = (LinearLayout) inflater.inflate(R.layout.department_listview, null);

        // Segment popups are considered only on a section root.
        showSegmentPopup = (nextLevel == 1);

        // The outer loop follows popupList order, so if the user's segments contain two listed
        // names, the one listed earlier in popupList becomes the message. Deep links never show
        // popups.
        if (_syncedUser.getSegment() != null && !isDeepLink) {
            String[] text = _syncedUser.getSegment().split(",");
            for (String segment : popupList) {
                for (String s : text) {
                    if (s.equals(segment)) {
                        if (showSegmentPopup && !good) {
                            message = s;
                            good = true;
                        }
                    }
                    // This segment adds its own popup at most once per call, and never in pickup
                    // mode.
                    if (s.equals("RHEINFELDEN-1")) {
                        if (showSegmentPopup && !rheinfeldenShown && !isPickupMode) {
                            showRheindfeldenPopup(myLayout);
                            rheinfeldenShown = true;
                        }
                    }
                }
            }
        }

        if (rheinfeldenPopup != null) {
            rheinfeldenPopup.addRheinfeldenPopup();
        }
        // When a segment popup is due, it takes the layout; otherwise the list slides in by 130 px
        // going forward or -30 px after back.
        if (showSegmentPopup && viewSegmentPopup(context, good)) {
            _frameLayout = buildPopup(myLayout, message, isPickupMode, rheinfeldenPopup);
        } else {
            if (!MainActivity.isBackPressed)
                animateView(130);
            else
                animateView(-30);
        }

        // The top button bar is used on levels 1 to 3 outside the new category when no article ids
        // are set, and on level 1 inside it.
        boolean articleIdIsEmpty = _articleIds == null || _articleIds.length == 0;
        Integer[] iTopTab = {1, 2, 3};
        Integer[] iTopFilterTab = {2, 3, 4};
        boolean isInTopTab = Arrays.asList(iTopTab).contains(nextLevel);
        boolean isInTopFilterTab = Arrays.asList(iTopFilterTab).contains(nextLevel);
        // For example, level 2 with _articleIds null and categoryNew false gets the top menu,
        // while level 4 falls to the filter strip branch when the strip has an adapter.
        if ((!categoryNew && isInTopTab && articleIdIsEmpty) || (categoryNew && nextLevel == 1)) {
            _frameLayout = buildTopMenu(context, customView, myLayout);
        } else if (
                (!categoryNew || !isInTopFilterTab || _objects.size() == 0 || _topObjects.size() > 0)
                        && (_adapterTopView.getAdapter() != null)
        ) {

            // Otherwise the chip strip goes on top of the list; when neither branch matches,
            // _frameLayout keeps only what the popup or animateView added.
            _frameLayout = buildTopFilter(myLayout);
        }
    }

    /**
     * Below level 1, and not on a deep link, the list starts shifted by value pixels and
     * decelerates back to 0 over 5 ms. In every case it is moved into _frameLayout.
     */
    private void animateView(float value) {
        if (level > 1 && !isDeepLink) {
            _adapterView.setTranslationX(value);
            _adapterView.animate()
                    .setInterpolator(new DecelerateInterpolator(1))
                    .translationX(0)
                    .setDuration(5)
                    .setListener(null);
            // A View can have only one parent, so it is detached from any earlier container before
            // addView; otherwise addView throws.
            if (_adapterView.getParent() != null)
                ((ViewGroup) _adapterView.getParent()).removeView(_adapterView);

            _frameLayout.addView(_adapterView);
        } else {
            if (_adapterView.getParent() != null)
                ((ViewGroup) _adapterView.getParent()).removeView(_adapterView);

            _frameLayout.addView(_adapterView);
        }
    }

    /**
     * Binds the given rows to _adapterView. When showLastOrders is on and the new category is off,
     * each department row first adds favourite and level-three article blocks. The nested helpers
     * call this method again with partial lists, and the final setAdapter here replaces what they
     * bound.
     */
    private void showProduct(Context context, ArrayList<Object> _objects, boolean showLastOrders, boolean hideUnavailableProducts) {
        ArrayList<Object> articlesLevel3 = new ArrayList<>();
        ArrayList<Object> articlesFromLastOrders = new ArrayList<>();
        ArrayList<Integer> lastOrders = new ArrayList<>();
        ArrayList<Integer> artilesLvel3Ids = new ArrayList<>();
        // The cast assumes every entry is still an AggregateDepartment, which holds because the
        // blocks are appended only after this loop.
        if (showLastOrders && !categoryNew) {
            for (AggregateDepartment item : (ArrayList<AggregateDepartment>) (ArrayList) _objects) {
                if (item.getDepartment() != null) {
                    showProductsOfLastOrders(item, hideUnavailableProducts, articlesFromLastOrders, lastOrders);
                    showArticlesThirdLevel(item, hideUnavailableProducts, articlesLevel3, artilesLvel3Ids);
                }
            }
        }
        if (articlesFromLastOrders.size() > 0) {
            _objects.addAll(articlesFromLastOrders);
            _objectsId.addAll(lastOrders);
        }
        // The level-three block gets a trailing plain Object row with id 0, which keeps _objectsId
        // aligned with _objects.
        if (articlesLevel3.size() > 0) {
            articlesLevel3.add(new Object());
            _objects.addAll(articlesLevel3);
            _objectsId.addAll(artilesLvel3Ids);
            _objectsId.add(0);
        }
        ArticleDepartmentCellFactory myCellTypes = new ArticleDepartmentCellFactory(context);
        myCellTypes.setContainerViewType(_type);
        // Cell types are chosen in order: promotion first, then a search extra, then deep link,
        // then the default value 1.
        if ((getIntent().hasExtra(IS_PROMO) && isPromotion || isPromotion)) {
            myCellTypes.setArticleCellType(8192);
            myCellTypes.setDepartmentCellType(8192);
        } else if (getIntent().hasExtra(SEARCH)) {
            myCellTypes.setArticleCellType(32);
            myCellTypes.setDepartmentCellType(32);
        } else if (isDeepLink) {
            myCellTypes.setArticleCellType(16384);
            myCellTypes.setDepartmentCellType(16384);

        } else {
            myCellTypes.setArticleCellType(1);
            myCellTypes.setDepartmentCellType(1);
        }

        // The adapter gets an array snapshot, so later changes to the list do not show until a new
        // adapter is set.
        final CatalogCellAdapter catalogCellAdapter = new CatalogCellAdapter(context, _objects.toArray(new Object[0]), myCellTypes);

        _adapterView.setAdapter(catalogCellAdapter);

        // In multi-view mode the row of the last opened item is checked and scrolled to 24 dp
        // below the top of the list.
        if (_adapterView instanceof ListView && activatedPosition != -1 && getNavigationController().isMultiViewMode()) {
            ListView listView = (ListView) _adapterView;
            listView.setItemChecked(activatedPosition, true);
            listView.setSelectionFromTop(activatedPosition, DisplayUtil.dipToPixel(context, 24));
        }
    }

    /**
     * Appends the article ids found under a department. A department with its own articles gives
     * those. One with only children gives the articles of each child, or of its children, or of
     * theirs, which reaches up to three levels down. Null first-level children are skipped.
     */
    private void loadSubArticles(AggregateDepartment item, ArrayList<Integer> articlesIdLevel3) {
        if (item.getDepartment().getChildrenIds().length > 0 && item.getDepartment().getArticleIds().length == 0) {
            Department[] depLevel4 = App.getResourceAccess().loadDepartmentsSynchronously(item.getDepartment().getChildrenIds());
            for (Department department : depLevel4) {
                if (department != null && department.getArticleIds().length != 0) {
                    for (int j = 0; j < department.getArticleIds().length; j++) {
                        articlesIdLevel3.add(department.getArticleIds()[j]);
                    }
                } else if (department != null) {
                    Department[] depLevel5 = App.getResourceAccess().loadDepartmentsSynchronously(department.getChildrenIds());
                    for (Department value : depLevel5) {
                        if (value.getArticleIds().length > 0) {
                            for (int j = 0; j < value.getArticleIds().length; j++) {
                                articlesIdLevel3.add(value.getArticleIds()[j]);
                            }
                        } else {
                            Department[] depLevel6 = App.getResourceAccess().loadDepartmentsSynchronously(value.getChildrenIds());
                            for (Department value1 : depLevel6) {
                                if (value1.getArticleIds().length > 0) {
                                    for (int k = 0; k < value1.getArticleIds().length; k++) {
                                        articlesIdLevel3.add(value1.getArticleIds()[k]);
                                    }
                                }
                            }
                        }
                    }

                }
            }

        } else if (item.getDepartment().getArticleIds().length > 0) {
            for (int j = 0; j < item.getDepartment().getArticleIds().length; j++) {
                articlesIdLevel3.add(item.getDepartment().getArticleIds()[j]);
            }
        }
    }

    /**
     * For departments below level 1, lists the user's favourite articles found under that
     * department, led once per load by a bold header row. Ids already in lastOrders are skipped,
     * so a favourite under two departments appears once.
     */
    private void showProductsOfLastOrders(AggregateDepartment item, boolean hideUnavailableProducts, ArrayList<Object> articlesFromLastOrders, ArrayList<Integer> lastOrders) {
        ArrayList<Integer> articlesIdLevel3 = new ArrayList<>();
        int[] articleIds = null;
        AggregatePosition articlePosition = null;
        boolean[] articleIdFilter = null;
        Context context = getContext();
        ImageSize imageSize = App.getImageSizeManager().getArticleIconSize(context, _type);

        if (item.getDepartment().getLevel() > 1) {
            loadSubArticles(item, articlesIdLevel3);
            // Favourites are kept in the user's favourite order, restricted to this department's
            // article ids.
            ArrayList<Integer> userLastOrders = getFavoriteArticleIds(articlesIdLevel3);
            loadSubArticles(item, articlesIdLevel3);
            int size = userLastOrders.size();
            articleIds = new int[size];
            for (int i = 0; i < size; i++) {
                articleIds[i] = userLastOrders.get(i);
            }
            // The header row is stored as an HTML-like string with id 0 and is added only for the
            // first department that has favourites.
            if (nbrOftimes == 0 && size > 0) {
                String favourites = getContext().getString(R.string.my_favourite_products).concat(" ")
                        .concat("\"").concat(this._title).concat("\"");
                String itemName = "<style=\"font-weight:bolder;font-size=20\"><b>".concat(favourites)
                        .concat("</b></style>");
                articlesFromLastOrders.add(itemName);
                lastOrders.add(0);
                nbrOftimes++;
            }
            // With hideUnavailableProducts on, the stocks, prices and filter are indexed like
            // articleIds, so index i always refers to the same article.
            BulkAggregateArticle aggregateArticle = new BulkAggregateArticle(articleIds);
            Stock[] stocks = null;
            Price[] prices = null;
            if (hideUnavailableProducts) {
                articleIdFilter = getArticleIdFilter(aggregateArticle);
                stocks = aggregateArticle.getStocks();
                prices = aggregateArticle.getPrices();
            }
            for (int i = 0; i < size; ++i) {
                int articleId = articleIds[i];
                if (articleIdFilter != null && !articleIdFilter[i]) {
                    continue;
                }
                articlePosition = new AggregatePosition(articleId, imageSize);
                if (stocks != null && stocks[i] != null) {
                    articlePosition.setStock(stocks[i], false);
                }
                if (prices != null && prices[i] != null) {
                    articlePosition.setPrice(prices[i], false);
                }
                if (!lastOrders.contains(articleId)) {
                    lastOrders.add(articleId);
                    articlesFromLastOrders.add(articlePosition);
                }
                if (_activatedId != null && _activatedId == articleId) {
                    this.activatedPosition = articlesFromLastOrders.size() - 1;
                }
            }
        }
        showProduct(getContext(), articlesFromLastOrders, false, hideUnavailableProducts);
    }

    /**
     * Lists all articles under a department at level 3, or at level 4 inside the new category, led
     * once per load by an "all products for" header. Unlike favourites, ids are not de-duplicated
     * across departments.
     */
    private void showArticlesThirdLevel(AggregateDepartment item, boolean hideUnavailableProducts, ArrayList<Object> articlesLevel3, ArrayList<Integer> artilesLvel3Ids) {
        ArrayList<Integer> articlesIdLevel3 = new ArrayList<>();
        int[] articleIds = null;
        AggregatePosition articlePosition = null;
        boolean[] articleIdFilter = null;
        Context context = getContext();
        ImageSize imageSize = App.getImageSizeManager().getArticleIconSize(context, _type);
        int size = 0;
        if ((item.getDepartment().getLevel() == 3 && !categoryNew)
                || (item.getDepartment().getLevel() == 4 && categoryNew)) {
            loadSubArticles(item, articlesIdLevel3);
            size = articlesIdLevel3.size();
            articleIds = new int[size];
            for (int i = 0; i < size; i++) {
                articleIds[i] = articlesIdLevel3.get(i);
            }
            String allProductIn = getContext().getString(R.string.all_products_for).concat(" ")
                    .concat("\"").concat((this._title == null ? "" : this._title)).concat("\"");
            String itemName = "<style=\"font-weight:bolder;font-size=20\"><b>".concat(allProductIn)
                    .concat("</b></style>");
            // isInitialized keeps this header to one per load, even when several departments
            // qualify.
            if (isInitialized == 0) {
                isInitialized++;
                articlesLevel3.add(itemName);
                artilesLvel3Ids.add(0);
            }
            BulkAggregateArticle aggregateArticle = new BulkAggregateArticle(articleIds);
            Stock[] stocks = null;
            Price[] prices = null;
            if (hideUnavailableProducts) {
                articleIdFilter = getArticleIdFilter(aggregateArticle);
                stocks = aggregateArticle.getStocks();
                prices = aggregateArticle.getPrices();
            }
            for (int i = 0; i < size; ++i) {
                int articleId = articleIds[i];
                if (articleIdFilter != null && !articleIdFilter[i]) {
                    continue;
                }
                articlePosition = new AggregatePosition(articleId, imageSize);
                if (stocks != null && stocks[i] != null) {
                    articlePosition.setStock(stocks[i], false);
                }
                if (prices != null && prices[i] != null) {
                    articlePosition.setPrice(prices[i], false);
                }
                artilesLvel3Ids.add(articleId);
                articlesLevel3.add(articlePosition);
                if (_activatedId != null && _activatedId == articleId) {
                    this.activatedPosition = articlesLevel3.size() - 1;
                }
            }
        }
        showProduct(getContext(), articlesLevel3, false, hideUnavailableProducts);
    }

    /**
     * Turns article ids into AggregatePosition rows in _articleObjects. With
     * hideUnavailableProducts on, it drops filtered ids and presets stock and price at the same
     * index; with it off, every id gets a bare row.
     */
    private void addPositions(Context context, boolean hideUnavailableProducts, int[] articleIds) {
        AggregatePosition articlePosition;
        ImageSize imageSize = App.getImageSizeManager().getArticleIconSize(context, _type);
        BulkAggregateArticle aggregateArticle = new BulkAggregateArticle(articleIds);
        Stock[] stocks = null;
        Price[] prices = null;
        boolean[] articleIdFilter = null;
        if (hideUnavailableProducts) {
            articleIdFilter = getArticleIdFilter(aggregateArticle);
            stocks = aggregateArticle.getStocks();
            prices = aggregateArticle.getPrices();
        }
        for (int i = 0; i < articleIds.length; ++i) {
            int articleId = articleIds[i];
            if (articleIdFilter != null && !articleIdFilter[i]) {
                continue;
            }
            articlePosition = new AggregatePosition(articleId, imageSize);
            if (stocks != null && stocks[i] != null) {
                articlePosition.setStock(stocks[i], false);
            }
            if (prices != null && prices[i] != null) {
                articlePosition.setPrice(prices[i], false);
            }
            _articleObjects.add(articlePosition);
            if (_activatedId != null && _activatedId == articleId) {
                this.activatedPosition = _articleObjects.size() - 1;
            }
        }
    }

    /**
     * Adds a child department row and collects the child's article ids into articleIds. It also
     * builds the filter strip for level-4 children (level 3 in the new category), with an "All"
     * chip for the current department followed by the child, or in the new category by the child's
     * children that have articles.
     */
    private void filterArticles(AggregateDepartment item, int id, int i, Context context) {
        ImageSize imageSize = App.getImageSizeManager().getDepartmentIconSize(
                context, _type);

        this._objects.add(item);
        this._objectsId.add(id);
        // This local shadows the static level and holds the child's level, which loadProduct set
        // to nextLevel.
        int level = item.getDepartment().getLevel();

        // A child with no articles but with children only has articles further down.
        boolean articleIs0 = item.getDepartment().getArticleIds().length == 0
                && item.getDepartment().getChildrenIds().length > 0;

        // Only level-3 children look down: the articles of each grandchild, or of its children
        // when the grandchild has none. Every other child contributes only its own articles.
        if (articleIs0 && level == 3) {
            Department[] departments = App.getResourceAccess().loadDepartmentsSynchronously(item.getDepartment()
                    .getChildrenIds());
            for (Department department : departments) {
                if (department != null && department.getArticleIds().length > 0) {
                    for (int old : department.getArticleIds()) {
                        this.articleIds.add(old);
                    }
                } else if (department != null && department.getChildrenIds().length > 0) {
                    Department[] lvl5 = App.getResourceAccess().loadDepartmentsSynchronously(
                            department.getChildrenIds());
                    for (Department value : lvl5) {
                        for (int old : value.getArticleIds()) {
                            this.articleIds.add(old);
                        }
                    }
                }
            }
        } else {
            for (int old : item.getDepartment().getArticleIds()) {
                this.articleIds.add(old);
            }
        }

        // Only the first child, or the first one reaching the strip, adds the "All" chip. Its
        // nickname R.string.all is what onItemClick and onBackPressed look for. Example: level-4
        // children A and B give the chips [All, A, B].
        if (level == 4 && !categoryNew) {
            if (i == 0 || _topObjects.size() == 0) {
                AggregateDepartment aggregateDepartment = new AggregateDepartment(_departmentId, imageSize);
                aggregateDepartment.setDepartment(_department, false);
                this._department.setNickName(context.getString(R.string.all));
                this._department.setColor(_color);
                this._department.setLevel(4);
                _topObjects.add(aggregateDepartment);
                selectedIndex = 0;
            }
            item.getDepartment().setNickName(item.getDepartment().getName());
            _topObjects.add(item);
        }
        // In the new category, level-3 children expand into level-4 chips for each grandchild with
        // articles; index keeps each chip's id aligned with getChildrenIds().
        if (level == 3 && categoryNew) {
            if (i == 0 || _topObjects.size() == 0) {
                AggregateDepartment aggregateDepartment = new AggregateDepartment(_departmentId, imageSize);
                aggregateDepartment.setDepartment(_department, false);
                this._department.setNickName(context.getString(R.string.all));
                this._department.setColor(_color);
                this._department.setLevel(3);
                _topObjects.add(aggregateDepartment);
                selectedIndex = 0;
            }
            Department[] childDepartments = App.getResourceAccess().loadDepartmentsSynchronously(
                    item.getDepartment().getChildrenIds());

            int index = 0;
            for (Department department : childDepartments) {
                if (department.getArticleCount(App.getCurrentUser().getWarehouseId()) > 0) {
                    AggregateDepartment aggregateDepartment = new AggregateDepartment(item.getDepartment()
                            .getChildrenIds()[index], imageSize);
                    aggregateDepartment.setDepartment(department, false);
                    department.setNickName(department.getName());
                    department.setColor(this._color);
                    department.setLevel(4);
                    _topObjects.add(aggregateDepartment);
                    selectedIndex = 0;
                }
                index++;
            }
        }
        // Records the row of the last opened department for highlighting in showProduct.
        if (this._activatedId != null && this._activatedId == id) {
            this.activatedPosition = this._objects.size() - 1;
        }
    }

    /**
     * Forgets the list scroll position when the screen goes away.
     */
    @Override
    public void onDisappear() {
        if (_adapterView != null) {
            _listPosition = -1;
            _listTop = -1;
        }
    }

    /**
     * Returns one flag per article id, in the same order: true when a stock record exists and its
     * quantity at the user's warehouse index is not -2. Example: stocks [q=5, null, q=-2] give
     * [true, false, false].
     */
    protected boolean[] getArticleIdFilter(BulkAggregateArticle aggregateArticle) {
        int[] articleIds = aggregateArticle.getArticleIds();
        Stock[] stocks = aggregateArticle.loadStocks();
        int warehouseIndex = App.getCurrentUser().getWarehouseIndex();

        boolean[] articleIdFilter = new boolean[articleIds.length];
        for (int i = 0; i < articleIds.length; ++i) {
            articleIdFilter[i] = (stocks[i] != null && stocks[i].getQuantity(warehouseIndex) != -2);
        }
        return articleIdFilter;
    }

    /**
     * Rebuilds the main and strip views only when the container type changed, clearing
     * _frameLayout first. A new type would otherwise keep views of the wrong kind, and an
     * unchanged type keeps the existing views.
     */
    private void updateListViewType() {
        final int type = _type;
        final Context context = getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout customView = (LinearLayout) inflater.inflate(R.layout.department_listview, null);
        if (type != _oldType) {
            if (_frameLayout.getChildCount() > 0) {
                _frameLayout.removeAllViews();
            }
            // Case 0 pairs a new ListView with the strip RecyclerView from the inflated layout, in
            // single-choice mode when several screens show at once; case 1 inflates a GridView.
            switch (type) {
                case 0:
                    ListView listView;
                    RecyclerView recyclerViewTop;
                    listView = new ListView(context);
                    recyclerViewTop = customView.findViewById(R.id.list1);
                    recyclerViewTop.setHasFixedSize(true);
                    if (getNavigationController().isMultiViewMode()) {
                        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                    }

                    _adapterView = listView;
                    _adapterTopView = recyclerViewTop;
                    break;
                case 1:
                    _adapterView = (GridView) LayoutInflater.from(context).inflate(R.layout.department_gridview, null);
                    _adapterTopView = customView.findViewById(R.id.list1);
                    break;
                // Unknown types get a plain ListView and leave _adapterTopView as it was.
                default:
                    Log.w("IFXShop", "unsupported department type: " + type);
                    _adapterView = new ListView(context);
                    break;
            }
            _oldType = type;
        }
    }

    /**
     * Clears _frameLayout and stacks the horizontally scrolling chip strip above the list inside
     * myLayout; each view is detached from its old parent first.
     */
    private FrameLayout buildTopFilter(LinearLayout myLayout) {

        myLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        this._frameLayout.removeAllViews();
        this._adapterTopView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        this._adapterView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        if (myLayout.getParent() != null)
            ((ViewGroup) myLayout.getParent()).removeView(myLayout);

        this._frameLayout.addView(myLayout);

        if (this._adapterTopView.getParent() != null)
            ((ViewGroup) this._adapterTopView.getParent()).removeView(this._adapterTopView);

        myLayout.addView(this._adapterTopView);

        if (this._adapterView.getParent() != null)
            ((ViewGroup) this._adapterView.getParent()).removeView(this._adapterView);

        myLayout.addView(this._adapterView);

        return this._frameLayout;
    }

    /**
     * Shows and highlights the four section buttons, wires them, colours the bars and stacks the
     * button bar above the list. A new layout is inflated on every doContinue, so these listeners
     * belong only to the buttons currently on screen.
     */
    private FrameLayout buildTopMenu(Context context, LinearLayout customView, LinearLayout myLayout) {
        myLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout linearLayout = customView.findViewById(R.id.containerMenu);

        LinearLayout topMenu = linearLayout.findViewById(R.id.topMenu);
        topMenu.setVisibility(View.VISIBLE);

        Button allProduct = topMenu.findViewById(R.id.all_product);
        allProduct.setVisibility(View.VISIBLE);

        Button promo = topMenu.findViewById(R.id.promotions);
        promo.setVisibility(View.VISIBLE);

        Button organics = topMenu.findViewById(R.id.organics);
        organics.setVisibility(View.VISIBLE);

        Button migros = topMenu.findViewById(R.id.migros);
        migros.setVisibility(View.VISIBLE);

        // Entering the top menu always leaves the new category.
        categoryNew = false;
        // The highlighted button follows _topTitle; a title matching none of the four leaves every
        // button in its inflated state.
        if (_topTitle.equals(context.getString(R.string.all_products))) {
            top_title = R.string.all_products;
            this._title = context.getString(R.string.all_products);
            _color = categoryNew ? R.color.blue_new_category : R.color.green_start_dark;
            if (level == 1)
                _color = R.color.green_start_dark;
            allProduct.setBackgroundResource(R.drawable.btn_all_product_clicked);
            organics.setBackgroundResource(R.drawable.btn_organics_grey);
            migros.setBackgroundResource(R.drawable.btn_migros_grey);
            promo.setBackgroundResource(R.drawable.btn_promotions_grey);
        } else if (_topTitle.equals(context.getString(R.string.special_offers))) {

            this._color = R.color.red_promotions_menu;
            allProduct.setBackgroundResource(R.drawable.btn_all_product_grey);
            organics.setBackgroundResource(R.drawable.btn_organics_grey);
            migros.setBackgroundResource(R.drawable.btn_migros_grey);
            promo.setBackgroundResource(R.drawable.btn_promotions_clicked);
        } else if (_topTitle.equals(context.getString(R.string.organic))) {
            top_title = R.string.organic;
            this._title = context.getString(R.string.organic);
            this._color = R.color.green_dark_bio_menu;
            organics.setBackgroundResource(R.drawable.btn_organics_clicked);
            migros.setBackgroundResource(R.drawable.btn_migros_grey);
            promo.setBackgroundResource(R.drawable.btn_promotions_grey);
            allProduct.setBackgroundResource(R.drawable.btn_all_product_grey);
        } else if (_topTitle.equals(context.getString(R.string.migros_products))) {
            top_title = R.string.migros_products;
            this._title = context.getString(R.string.migros_products);
            this._color = R.color.orange_migros_menu;
            organics.setBackgroundResource(R.drawable.btn_organics_grey);
            migros.setBackgroundResource(R.drawable.btn_migros_clicked);
            promo.setBackgroundResource(R.drawable.btn_promotions_grey);
            allProduct.setBackgroundResource(R.drawable.btn_all_product_grey);

        }

        // Each button resets the breadcrumb, the header counters, the level and the back state,
        // reloads its root slot through updateVariables with the "fromTop" tag (which ignores
        // intent extras) and reloads level 1.
        allProduct.setOnClickListener(v -> {
            path.clear();
            this._depId = 0;
            top_title = R.string.all_products;
            this._title = context.getString(R.string.all_products);
            isInitialized = 0;
            nbrOftimes = 0;
            isPromotion = false;
            getNavigationBar().setTitle(context.getString(R.string.all_products));
            this._color = R.color.green_start_dark;
            setLevel(1);
            MainActivity.isBackPressed = false;
            back = false;
            isAllProduct = true;
            allProduct.setBackgroundResource(R.drawable.btn_all_product_clicked);
            organics.setBackgroundResource(R.drawable.btn_organics_grey);
            migros.setBackgroundResource(R.drawable.btn_migros_grey);
            promo.setBackgroundResource(R.drawable.btn_promotions_grey);
            saveLevel(1);

            updateVariables(0, context.getString(R.string.all_products), "fromTop", _color);
            GoogleAnalytics.send(getContext(), GAScreen.CATEGORY, context.getString(R.string.all_products).replaceAll("[\\s&,|?*<\":>+\\[\\]/']",""));
            loadProduct(1);
        });

        // Special offers also turns on isPromotion, so showProduct uses the promotion cell type.
        promo.setOnClickListener(v -> {
            path.clear();
            this._depId = 1;
            top_title = R.string.special_offers;
            getNavigationBar().setTitle(getContext().getString(R.string.special_offers));
            this._title = context.getString(R.string.special_offers);
            isInitialized = 0;
            nbrOftimes = 0;
            isPromotion = true;
            this._color = R.color.red_promotions_menu;
            MainActivity.isBackPressed = false;
            allProduct.setBackgroundResource(R.drawable.btn_all_product_grey);
            organics.setBackgroundResource(R.drawable.btn_organics_grey);
            migros.setBackgroundResource(R.drawable.btn_migros_grey);
            promo.setBackgroundResource(R.drawable.btn_promotions_clicked);
            updateVariables(1, context.getString(R.string.special_offers), "fromTop", R.color.red_promotions_menu);
            setLevel(1);
            saveLevel(1);
            isAllProduct = false;
            back = false;
            GoogleAnalytics.send(getContext(), GAScreen.CATEGORY, context.getString(R.string.special_offers).replaceAll("[\\s&,|?*<\":>+\\[\\]/']",""));
            loadProduct(1);
        });

        // The organic button loads root slot 3 with its own colour; like the others, it saves
        // level 1 before loading.
        organics.setOnClickListener(v -> {

            path.clear();
            this._depId = 3;
            top_title = R.string.organic;
            setLevel(1);
            isInitialized = 0;
            nbrOftimes = 0;
            isPromotion = false;
            getNavigationBar().setTitle(getContext().getString(R.string.organic));
            this._title = context.getString(R.string.organic);
            this._color = R.color.green_dark_bio_menu;
            MainActivity.isBackPressed = false;

            organics.setBackgroundResource(R.drawable.btn_organics_clicked);
            migros.setBackgroundResource(R.drawable.btn_migros_grey);
            promo.setBackgroundResource(R.drawable.btn_promotions_grey);
            allProduct.setBackgroundResource(R.drawable.btn_all_product_grey);
            updateVariables(3, context.getString(R.string.organic), "fromTop", R.color.green_dark_bio_menu);
            isAllProduct = false;
            saveLevel(1);
            back = false;
            GoogleAnalytics.send(getContext(), GAScreen.CATEGORY, context.getString(R.string.organic).replaceAll("[\\s&,|?*<\":>+\\[\\]/']",""));
            loadProduct(1);
        });

        // The fourth button loads root slot 4 with the orange colour.
        migros.setOnClickListener(v -> {

            path.clear();
            this._depId = 4;
            top_title = R.string.migros_products;
            getNavigationBar().setTitle(getContext().getString(R.string.migros_products));
            this._title = context.getString(R.string.migros_products);
            this._color = R.color.orange_migros_menu;
            isPromotion = false;
            MainActivity.isBackPressed = false;
            saveLevel(1);

            isInitialized = 0;
            nbrOftimes = 0;
            organics.setBackgroundResource(R.drawable.btn_organics_grey);
            migros.setBackgroundResource(R.drawable.btn_migros_clicked);
            promo.setBackgroundResource(R.drawable.btn_promotions_grey);
            allProduct.setBackgroundResource(R.drawable.btn_all_product_grey);
            updateVariables(4, context.getString(R.string.migros_products), "fromTop", R.color.orange_migros_menu);
            setLevel(1);
            back = false;
            isAllProduct = false;
            GoogleAnalytics.send(getContext(), GAScreen.CATEGORY, context.getString(R.string.migros_products).replaceAll("[\\s&,|?*<\":>+\\[\\]/']",""));
            loadProduct(1);
        });
        // setStatusBarColor may replace _color, so the navigation bar is coloured after it.
        setStatusBarColor();
        getNavigationBar().getView().setBackgroundColor(this.getContext().getColor(_color));

        this._adapterView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        if (linearLayout.getParent() != null)
            ((ViewGroup) linearLayout.getParent()).removeView(linearLayout);

        myLayout.addView(linearLayout);

        if (myLayout.getParent() != null)
            ((ViewGroup) myLayout.getParent()).removeView(myLayout);

        this._frameLayout.addView(myLayout);

        if (this._adapterView.getParent() != null)
            ((ViewGroup) _adapterView.getParent()).removeView(this._adapterView);

        myLayout.addView(this._adapterView);

        return this._frameLayout;
    }

    /**
     * Shows the segment popup only when a listed segment matched, the user has no delivery pass,
     * and the popup was never closed or was closed more than 24 whole hours ago. Parse errors are
     * logged and give false.
     */
    private boolean viewSegmentPopup(Context context, boolean good) {
        boolean display = false;
        try {
            // Formatting and re-parsing trims the current time to whole seconds, the same
            // precision as the stored timestamp.
            String formatDate = formatter.format(new Date());
            Date date = formatter.parse(formatDate);
            int datesDiffInHours = 0;
            SharedPreferences prefs = context.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
            String dateClosingSegmentPopup = "";
            // The closed date is looked up only when the user has a person record, under a key
            // built from the user name; otherwise it stays empty and counts as never closed.
            if (_syncedUser.getPerson() != null) {
                dateClosingSegmentPopup = prefs.getString("closedSegmentDate_" + _syncedUser.getName(), "");
            }
            if (!dateClosingSegmentPopup.isEmpty()) {
                Date d2 = formatter.parse(dateClosingSegmentPopup);
                // Integer division gives whole hours. Closed 24 h 59 min ago gives 24, which does
                // not show the popup; 25 h ago gives 25, which does.
                datesDiffInHours = (int) ((date.getTime() - d2.getTime()) / (60 * 60 * 1000));
            }
            if (good) {
                if ((dateClosingSegmentPopup.isEmpty()
                        && !_syncedUser.hasDeliveryPass()) || datesDiffInHours > TWENTY_FOUR_HOURS && !_syncedUser.hasDeliveryPass())
                    display = true;
            }
        } catch (ParseException e) {
            Log.e("IFXShop", "filter date can\u2019t format a datetime >>>" + e.getCause());
        }
        return display;
    }

    /**
     * Maps each listed segment to its message text, builds the popup's page address from the
     * static URL resource, the app language and the segment, and lets LiefergebuhrenPopup fill
     * myLayout, which then goes into _frameLayout.
     */
    private FrameLayout buildPopup(LinearLayout myLayout, String str, Boolean isPickupMode, RheinfeldenPopup rheinfeldenPopup) {
        Map popupList = new HashMap<>();

        SpannedString spannedString = (SpannedString) this.getContext().getText(R.string.delivery_free);
        String deliveryFrom = (String)this.getContext().getText(R.string.delivery_from);
        popupList.put("TEST-1", SpannedString.valueOf(Html.fromHtml("<b>"+ deliveryFrom +" 6.90!</b>")));
        popupList.put("TEST-2", SpannedString.valueOf(Html.fromHtml("<b>"+ deliveryFrom +" 6.90!</b>")));
        popupList.put("TEST-3", SpannedString.valueOf(Html.fromHtml("<b>"+ deliveryFrom +" 3.90!</b>")));
        popupList.put("TEST-4", SpannedString.valueOf(Html.fromHtml("<b>"+ deliveryFrom +" 3.90!</b>")));
        popupList.put("TEST-5", spannedString);

        String url = String.format("%s/portal/mobile/liefergebuehren/%s/%s/modal.html",
                getContext().getString(R.string.staticUrl),
                App.getLanguage(),
                str);

        // Only the side effects on myLayout are used; the popup object itself is not kept.
        new LiefergebuhrenPopup(getContext(), myLayout, popupList, getNavigationController(), url, str, isPickupMode, rheinfeldenPopup);
        if (myLayout.getParent() != null)
            ((ViewGroup) myLayout.getParent()).removeView(myLayout);

        _frameLayout.addView(myLayout);

        return this._frameLayout;
    }

    /**
     * Builds the page address for the fixed segment, keeps the new popup in rheinfeldenPopup for
     * doContinue and buildPopup, and puts myLayout into _frameLayout.
     */
    private void showRheindfeldenPopup(LinearLayout myLayout) {
        String url = String.format("%s/portal/mobile/liefergebuehren/%s/%s/modal.html",
                getContext().getString(R.string.staticUrl),
                App.getLanguage(),
                "RHEINFELDEN-1");
        rheinfeldenPopup = new RheinfeldenPopup(getContext(), myLayout, getNavigationController(), url);
        if (myLayout.getParent() != null)
            ((ViewGroup) myLayout.getParent()).removeView(myLayout);

        _frameLayout.addView(myLayout);
    }

    /**
     * Sets the department, children, articles, title and type from one of three sources. Dashboard
     * extras apply when there is no path tag. Other extras are treated as a deep link unless the
     * tag is "fromTop". Otherwise the root slot departmentDefaultIndex is used. Example: index 4
     * with only three roots falls back to slot 0.
     */
    private void updateVariables(int departmentDefaultIndex, String title, String whichPath, int color) {
        Integer type;
        String string;
        int[] articleIds, departmentIds;
        Integer departmentId;
        Department department;

        Intent intent = getIntent();
        Bundle extras = (intent != null ? intent.getExtras() : null);
        boolean updateCachedDepartment =
                (_timestamp != 0);
        articleIds = null;
        departmentIds = null;
        type = null;
        string = null;
        department = null;
        departmentId = null;
        _topTitle = null;

        // Dashboard launches give the level, section, colour and promotion flag; depId 0 also
        // switches on the all-products view.
        if (extras != null && extras.getString(ORIGIN) != null && Objects.equals(extras.getString(ORIGIN), "dashboard") && whichPath == null) {
            departmentId = extras.getInt(EXTRA_DEPARTMENT_ID);
            top_title = extras.getInt(TOP_TITLE);
            this._topTitle = getContext().getString(top_title);

            isPromotion = extras.getBoolean(IS_PROMO);
            level = (Integer) extras.get(LEVEL);
            this._depId = (Integer) extras.get("depId");
            if (_depId == 0) {
                isAllProduct = true;
            }
            this._color = (int) extras.get(DepartmentViewController.DEP_COLOR);
        } else if ((whichPath == null || whichPath.isEmpty() || !whichPath.equals("fromTop")) && extras != null) {
            // A missing LEVEL or DEP_COLOR extra keeps the current value; a missing activated id
            // keeps the previous _activatedId.
            isDeepLink = true;
            department = (Department) extras.get(EXTRA_DEPARTMENT);
            departmentId = (Integer) extras.get(EXTRA_DEPARTMENT_ID);
            level = (extras.get(LEVEL) == null) ? level : (int) extras.get(LEVEL);
            _color = (extras.get(DEP_COLOR) == null) ? this._color : (int) extras.get(DEP_COLOR);
            articleIds = extras.getIntArray(EXTRA_ARTICLE_IDS);
            departmentIds = extras.getIntArray(EXTRA_DEPARTMENT_IDS);
            type = (Integer) extras.get(EXTRA_TYPE);
            string = extras.getString(EXTRA_TITLE);
            this._topTitle = extras.getString(TOP_TITLE);
            if (extras.containsKey(EXTRA_ACTIVATED_ID)) {
                this._activatedId = (Integer) extras.get(EXTRA_ACTIVATED_ID);
            }
        } else {
            // Top buttons and the fallback always start at level 1 with the caller's colour and
            // title.
            departmentId = rootDepartmentIds[rootDepartmentIds.length >= (departmentDefaultIndex + 1) ? departmentDefaultIndex : 0];
            this._topTitle = title;
            if (departmentDefaultIndex == 0)
                isAllProduct = true;
            level = 1;
            this._color = color;
        }

        // Extras with article ids skip the department lookup; extras with child ids only replace
        // _departmentIds.
        if (articleIds == null) {
            if (departmentIds == null) {
                if (departmentId == null) {
                    departmentId = App.getShop().getRootDepartmentId();
                }
                // A missing id falls back to the shop root; a department that cannot be found is
                // logged and returns early, keeping the previous articles, title and type.
                if (updateCachedDepartment || department == null) {
                    department = App.getResourceAccess().loadDepartmentSynchronously(departmentId);
                }
                if (department == null) {
                    Log.e("IFXShop", "DepartmentViewController: department " + departmentId + " not found");
                    return;
                }
                department.setLevel(level);
                department.setColor(this._color);
                articleIds = department.getArticleIds();
                type = (int) department.getType();
                if (string == null) {
                    string = department.getName();
                }
                this._department = department;
                this._departmentId = departmentId.intValue();
                this._departmentIds = department.getChildrenIds();
            } else {
                // _department and _departmentId keep their previous values in this case.
                this._departmentIds = departmentIds;
            }
        }

        // Without a type, 0 (list) is used.
        this._articleIds = articleIds;
        this._title = string; // NB: may be null
        this._type = (type != null ? type : 0);
    }

    /**
     * Article rows only save the level and log the article number. Department rows clear the
     * frame, carry the row's colour, optionally skip single-child chains and open the department
     * through loadPage.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        nbrOftimes = 0;
        isAllProduct = false;
        Object selected = null;
        Object[] objects = null;
        _listPosition = -1;
        // Any adapter other than CatalogCellAdapter, such as the placeholder, gives no objects, so
        // the bounds check returns.
        if (adapterView.getAdapter() instanceof CatalogCellAdapter) {
            objects = ((CatalogCellAdapter) adapterView.getAdapter()).getObjects();
            selected = ((CatalogCellAdapter) adapterView.getAdapter()).getObjects()[position];
        }
        int count = (objects != null ? objects.length : 0);
        if (position < 0 || position >= count) {
            return;
        } else if (objects[position] instanceof AggregatePosition) {
            isArticle = true;
            AggregatePosition item = (AggregatePosition) selected;
            this.saveLevel(level);
            GoogleAnalytics.send(getContext(), GAScreen.PRODUCT, item.getArticle().getNumber());
        } else if (objects[position] instanceof AggregateDepartment) {
            AggregateDepartment item = (AggregateDepartment) selected;
            this._frameLayout.removeAllViews();
            isArticle = false;
            back = false;
            if (item.getDepartment() != null) {
                int id2 = item.getId();
                Department department2 = item.getDepartment();
                this._color = item.getDepartment().getColor();

                // After a back press, a level-3 row or a level-4 "All" chip is put back to level 3
                // and the back flag is cleared.
                if (MainActivity.isBackPressed && (department2.getLevel() == 3 ||
                        department2.getLevel() == 4 && department2.getNickName() != null && department2.getNickName().equals(getContext().getString(R.string.all)))) {
                    MainActivity.isBackPressed = false;
                    department2.setLevel(3);
                }
                // Follows chains of departments that have exactly one child and no articles.
                // Example: A has only child B without articles, and B has two children, so B is
                // opened.
                if (App.getConfigBool(R.bool.skipSingleChildDepartments)) {
                    while (department2 != null && (department2.getChildrenIds().length == 1) && (department2.getArticleIds().length == 0)) {
                        id2 = department2.getChildrenIds()[0];
                        department2 = App.getResourceAccess().loadDepartmentSynchronously(id2);
                        if (department2 != null) {
                            department2.setColor(_color);
                        }
                    }
                }
                // Remembered so that the next build can highlight this department's row.
                _activatedId = id2;
                loadPage(id2, department2);
            } else {
                Log.w("IFXShop", "DepartmentViewController.onItemClick(): department is null");
            }

        }
    }

    /**
     * Opens a department one level deeper. At level 1 it restarts the breadcrumb with the
     * section's prefix. It then loads the department if needed, stamps level and colour, sets
     * categoryNew or picks the section colour, logs analytics, publishes the path and reloads at
     * level + 1.
     */
    private void loadPage(int departmentId, Department department2) {
        if (level == 1) {
            path.clear();
            switch (this._depId) {
                case 0:
                    path.add("leshop:/");
                    break;
                case 1:
                    path.add("promo:/");
                    break;
                case 3:
                    path.add("organic:/");
                    break;
                case 4:
                    path.add("migros:/");
                    break;
            }
        }
        // Id 0 stands for the shop's root department.
        int id = departmentId;
        if (id == 0) {
            id = App.getShop().getRootDepartmentId();
        }
        if (department2 == null)
            department2 = App.getResourceAccess().loadDepartmentSynchronously(id);
        if (department2 == null) {
            Log.e("IFXShop", "DepartmentViewController: department " + id + " not found");
            return;
        }

        department2.setLevel(level);
        department2.setColor(this._color);
        int[] articleIds = department2.getArticleIds();
        Integer type = (int) department2.getType();
        String title = department2.getName();
        // Breadcrumb example: a section prefix followed by "Dairy" and "Milk" is published as
        // prefix/Dairy/Milk.
        path.add(title);

        this._department = department2;
        this._departmentId = id;
        this._departmentIds = department2.getChildrenIds();
        // Entering root slot 2 switches on the new category and its blue bars; this stays on until
        // the top menu or back navigation turns it off.
        if (_departmentId == rootDepartmentIds[2]) {
            categoryNew = true;
            this._color = R.color.blue_new_category;
            getNavigationBar().getView().setBackgroundColor(this.getContext().getColor(_color));
            setStatusBarColor();
        } else {
            // Outside the new category, the all-products section uses supermarket_grey, which
            // setStatusBarColor later replaces with the green colour.
            if (!categoryNew) {
                if (_topTitle.equals(getContext().getString(R.string.all_products)))
                    this._color = R.color.supermarket_grey;
                else if (_topTitle.equals(getContext().getString(R.string.special_offers)))
                    this._color = R.color.red_promotions_menu;
                else if (_topTitle.equals(getContext().getString(R.string.organic)))
                    this._color = R.color.green_dark_bio_menu;
                else if (_topTitle.equals(getContext().getString(R.string.migros_products)))
                    this._color = R.color.orange_migros_menu;
            }
        }
        this._articleIds = articleIds;
        this._title = title;
        this._type = (type != null ? type : 0);

        String forAnalytics;

        if (!categoryNew)
            forAnalytics = _department.getName();
        else {
            if (newDep == null) {
                forAnalytics = _topTitle;
            } else {
                forAnalytics = newDep.getName();
            }
        }

        if (forAnalytics != null) {
            GoogleAnalytics.send(getContext(), GAScreen.CATEGORY, _department.getName().replaceAll("[\\s&,|?*<\":>+\\[\\]/']",""));
        }

        App.setPath(TextUtils.join("/", path));
        getNavigationBar().setTitle((this._title == null) ? getContext().getString(R.string.all_products) : this._title);
        // The current department keeps the static level, and its children are built one level
        // deeper; the deeper level is saved before loading.
        saveLevel(level + 1);
        loadProduct(level + 1);
    }

    /**
     * Handles a chip in the filter strip. It makes the chip's department current and, for
     * departments at levels 3 to 5, replaces the article list with that department's articles or
     * those of its children, then reloads in place without building child rows.
     */
    @Override
    public void onItemClick(FilterCellAdapter filterCellAdapter, View view, int position) {
        Department department;
        Object selected = filterCellAdapter.getObjects()[position];
        if (position >= filterCellAdapter.getObjects().length) return;

        // Makes the next back press climb past the department that owned the strip.
        isFilterClicked = true;
        AggregateDepartment item = (AggregateDepartment) selected;
        isArticle = false;

        if (item.getDepartment() != null) {
            int id = item.getId();
            Department department2 = item.getDepartment();
            _department = department2;
            _departmentId = id;
            this._color = item.getDepartment().getColor();
            // Single-child skipping here also forces the reached department to level 4.
            if (App.getConfigBool(R.bool.skipSingleChildDepartments)) {
                while (department2 != null && (department2.getChildrenIds().length == 1) && (department2.getArticleIds().length == 0)) {
                    id = department2.getChildrenIds()[0];
                    department2 = App.getResourceAccess().loadDepartmentSynchronously(id);
                    if (department2 != null) {
                        department2.setColor(this._color);
                        department2.setLevel(4);
                    }
                }
            }
            this._activatedId = id;
            if (department2 != null && (department2.getLevel() == 4 ||
                    department2.getLevel() == 5 || department2.getLevel() == 3)) {
                // Clearing the collected ids and nulling _departmentIds makes loadProduct show
                // only _articleIds and build no new chips, so the strip keeps its adapter.
                articleIds.clear();
                _departmentIds = null;
                DepartmentViewController.selectedIndex = position;
                // The static level follows the chip's department; its own colour wins when it is
                // non-zero.
                level = department2.getLevel();
                _color = (department2.getColor() != 0) ? department2.getColor() : _color;
                if (articleIds != null && articleIds.size() == 0 && _departmentIds == null) {
                    _type = department2.getType();
                    department = department2;
                    ArrayList<Integer> articlesIds5 = new ArrayList<>();
                    // Every child writes into the same accumulator, so the last assignment holds
                    // the ids of all children. Example: children with ids [1,2] and [3] end with
                    // [1,2,3].
                    if (department2.getChildrenIds().length > 0) {
                        Department[] lvl5 = App.getResourceAccess().loadDepartmentsSynchronously(department.getChildrenIds());
                        for (Department value : lvl5) {
                            _articleIds = fillArticlesIds(value, articlesIds5);
                        }
                    } else {
                        _articleIds = department.getArticleIds();
                    }
                    _title = department.getName();
                }

                // Every branch sends the clicked department's name, stripped of whitespace and
                // punctuation.
                if (!categoryNew) {
                    GoogleAnalytics.send(getContext(), GAScreen.CATEGORY, department2.getName().replaceAll("[\\s&,|?*<\":>+\\[\\]/']",""));
                } else {
                    if (newDep != null)
                        GoogleAnalytics.send(getContext(), GAScreen.CATEGORY, department2.getName().replaceAll("[\\s&,|?*<\":>+\\[\\]/']",""));
                    else
                        GoogleAnalytics.send(getContext(), GAScreen.CATEGORY, department2.getName().replaceAll("[\\s&,|?*<\":>+\\[\\]/']",""));
                }
                // The strip is then scrolled so the clicked chip stays in view.
                loadProduct(department2.getLevel());
                this._adapterTopView.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * Appends a department's articles, or those up to two levels below it, to the shared
     * accumulator, and returns an int[] copy of the whole accumulator.
     */
    private int[] fillArticlesIds(Department department, ArrayList<Integer> articlesIds5) {
        int[] articleIds;
        if (department.getArticleIds().length > 0) {
            for (int j = 0; j < department.getArticleIds().length; j++) {
                articlesIds5.add(department.getArticleIds()[j]);
            }
        } else {
            Department[] lvl6;
            Department[] lvl5 = App.getResourceAccess().loadDepartmentsSynchronously(department.getChildrenIds());
            for (Department department1 : lvl5) {
                if (department1.getArticleIds().length > 0) {
                    for (int k = 0; k < department1.getArticleIds().length; k++) {
                        articlesIds5.add(department1.getArticleIds()[k]);
                    }
                } else {
                    lvl6 = App.getResourceAccess().loadDepartmentsSynchronously(department1.getChildrenIds());
                    for (Department value1 : lvl6) {
                        if (value1.getArticleIds().length > 0) {
                            for (int k = 0; k < value1.getArticleIds().length; k++) {
                                articlesIds5.add(value1.getArticleIds()[k]);
                            }
                        }
                    }
                }
            }
        }

        // The returned array copies everything collected so far, not only this department's ids.
        articleIds = new int[articlesIds5.size()];
        for (int i = 0; i < articlesIds5.size(); i++) {
            articleIds[i] = articlesIds5.get(i);
        }
        return articleIds;
    }

    /**
     * Returns true when the back step was handled inside this screen by moving to a parent
     * department, and false to let the navigation controller pop it. Search launches, the top
     * level and the state after landing on a section root return false.
     */
    @Override
    public boolean onBackPressed() {
        // Read by doContinue to slide from the other side and by onItemClick to normalise the
        // level.
        MainActivity.isBackPressed = true;
        isInitialized = 0;
        nbrOftimes = 0;
        if (!path.isEmpty()) {
            path.remove(path.size() - 1);
        }
        // Chips are rebuilt by the next loadProduct, so old ones must not leak into it.
        _topObjects = new ArrayList<>();
        newDep = App.getResourceAccess().loadDepartmentSynchronously(rootDepartmentIds[2]);
        if (getIntent().getExtras() != null && getIntent().hasExtra(SEARCH)) {
            showSegmentPopup = true;
            return false;
        }
        // Climbs only when a department is set, it sits below level 1, the back flag is clear,
        // newDep was found and the current department is not newDep's direct child.
        if (_departmentId != 0 && level > 1 && !back && newDep != null && _departmentId != newDep.getParentDepartmentId()) {

            _articleIds = null;
            level--;

            // handle back from top filter
            if (!categoryNew && isFilterClicked) {
                // A chip other than "All" sits one level below the strip's owner, so the climb
                // starts from its parent.
                if (_department.getNickName() != null && !_department.getNickName().equals(getContext().getString(R.string.all))) {
                    _departmentId = (int) _department.getParentDepartmentId();
                    _department = App.getResourceAccess().loadDepartmentSynchronously(_departmentId);
                    _department.setColor(this._color);
                }
            }
            // In the new category, a chip is two levels below the owner, so its grandparent
            // becomes current, and a level above 2 drops one more step.
            if (categoryNew && isFilterClicked) {
                if (_department.getNickName() != null && !_department.getNickName().equals(getContext().getString(R.string.all))) {
                    _departmentId = (int) _department.getParentDepartmentId();
                    _departmentId = (int) App.getResourceAccess().loadDepartmentSynchronously(_departmentId).getParentDepartmentId();
                    _department = App.getResourceAccess().loadDepartmentSynchronously(_departmentId);
                    _department.setColor(this._color);
                }
                // Example: level 4 after a chip click becomes 3 from the general decrement, then 2
                // here.
                level = (level > 2) ? level - 1 : level;
            }
            isFilterClicked = false;
            isClicked = false;

            // Leaving the new category's root at level 1 returns to the first section's root and
            // clears the breadcrumb.
            if (_departmentId == rootDepartmentIds[2] && level == 1) {
                path.clear();
                _departmentId = rootDepartmentIds[0];
                _department = App.getResourceAccess().loadDepartmentSynchronously(_departmentId);
            } else if (!isLevelZero(_departmentId)) {
                // The usual step: the parent of the current department becomes current.
                _departmentId = (_department != null) ? _department.getParentDepartmentId() : _departmentId;
                _department = App.getResourceAccess().loadDepartmentSynchronously(_departmentId);
            } else {
                // Reached only when isLevelZero holds; it resets to the first section's root at
                // level 1 and leaves the new category.
                _departmentId = rootDepartmentIds[0];
                _department = App.getResourceAccess().loadDepartmentSynchronously(_departmentId);
                isAllProduct = true;
                categoryNew = false;
                level = 1;
                path.clear();
                getNavigationBar().setTitle((this._topTitle == null) ? this._title : this._topTitle);
                GoogleAnalytics.send(getContext(), GAScreen.CATEGORY, this._topTitle.replaceAll("[\\s&,|?*<\":>+\\[\\]/']",""));
            }

            // Climbing skips parents that have one child and no articles, which mirrors the
            // single-child skipping done going down.
            if (App.getConfigBool(R.bool.skipSingleChildDepartments)) {
                while (_department != null && (_department.getChildrenIds().length == 1) && (_department.getArticleIds().length == 0)) {
                    _departmentId = _department.getParentDepartmentId();
                    _department = App.getResourceAccess().loadDepartmentSynchronously(_departmentId);
                    _department.setColor(_color);
                }
            }

            if (_department != null) {
                _departmentIds = _department.getChildrenIds();
            }

            this._frameLayout.removeAllViews();
            _title = _department.getName();
            // Landing on a section root (slots 1, 3 or 4) reloads it at level 1 and sets back, so
            // the next back press leaves the screen.
            if (_departmentId == rootDepartmentIds[1] || _departmentId == rootDepartmentIds[3] || _departmentId == rootDepartmentIds[4]) {
                getNavigationBar().setTitle((this._topTitle == null) ? this._title : this._topTitle);

                showSegmentPopup = true;
                path.clear();
                level = 1;
                saveLevel(level);
                loadProduct(level);
                isAllProduct = false;
                back = true;
                GoogleAnalytics.send(getContext(), GAScreen.CATEGORY, this._topTitle.replaceAll("[\\s&,|?*<\":>+\\[\\]/']",""));
            } else {
                // Landing on level 1 or on slot 0 restores the all-products view with the root's
                // children; deeper landings show the department's name.
                showSegmentPopup = false;
                if (level == 1 || _departmentId == rootDepartmentIds[0]) {
                    isAllProduct = true;
                    categoryNew = false;
                    level = 1;
                    path.clear();
                    _departmentIds = App.getResourceAccess().loadDepartmentSynchronously(rootDepartmentIds[0]).getChildrenIds();
                    getNavigationBar().setTitle((this._topTitle == null) ? this._title : this._topTitle);
                    GoogleAnalytics.send(getContext(), GAScreen.CATEGORY, this._topTitle.replaceAll("[\\s&,|?*<\":>+\\[\\]/']",""));
                } else {
                    getNavigationBar().setTitle((this._title == null) ? getContext().getString(R.string.all_products) : this._title);
                    if (!categoryNew)
                        GoogleAnalytics.send(getContext(), GAScreen.CATEGORY, _department.getName().replaceAll("[\\s&,|?*<\":>+\\[\\]/']",""));
                    else {
                        if (newDep != null)
                            GoogleAnalytics.send(getContext(), GAScreen.CATEGORY, _department.getName().replaceAll("[\\s&,|?*<\":>+\\[\\]/']",""));
                        else
                            GoogleAnalytics.send(getContext(), GAScreen.CATEGORY, _department.getName().replaceAll("[\\s&,|?*<\":>+\\[\\]/']",""));
                    }
                }
                saveLevel(level);
                loadProduct(level);
            }
            // True tells the caller that this screen consumed the back press.
            return true;
        } else {
            // Lets the navigation controller handle the press and allows the segment popup on the
            // next root display.
            showSegmentPopup = true;
            return false;
        }
    }

    /**
     * True only when the id is non-zero and equals root slots 0, 1, 3 and 4 at the same time.
     */
    private boolean isLevelZero(int _departmentId) {
        return _departmentId != 0 && _departmentId == rootDepartmentIds[0] &&
                _departmentId == rootDepartmentIds[1] &&
                _departmentId == rootDepartmentIds[3] &&
                _departmentId == rootDepartmentIds[4];
    }

    /**
     * Makes the window draw its own status bar background in the current colour. Grey or unset
     * colours become green_start_dark, and this also overwrites _color, which callers read right
     * afterwards.
     */
    public void setStatusBarColor() {
        Window window = this.getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(0);
        int supermarketColor = R.color.supermarket_grey;
        if (this._color == supermarketColor || this._color == 0) {
            this._color = R.color.green_start_dark;
        }
        window.setStatusBarColor(this.getContext().getColor(_color));
    }

    /**
     * Changes the shared static level only; saveLevel must be called for the value to survive into
     * the next onAppear.
     */
    public static void setLevel(int level) {
        DepartmentViewController.level = level;
    }

    /**
     * Written with apply, so the write completes in the background; onAppear reads the same file
     * and key.
     */
    private void saveLevel(int level) {
        SharedPreferences prefs = getContext().getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LEVEL, level);
        editor.apply();
    }

    /**
     * Returns the user's favourite ids, in favourite order, that also occur in the given list;
     * logged-out users get an empty list. Example: favourites [5, 9, 2] and department ids [2, 5,
     * 7] give [5, 2].
     */
    private ArrayList<Integer> getFavoriteArticleIds(ArrayList<Integer> articlesIdLevel3) {
        User user = App.getCurrentUser();
        ArrayList<Integer> userLastOrders = new ArrayList<>();
        if (user.isLoggedIn()) {
            int[] favoriteArticleIds = user.getFavoriteArticleIds();
            ArrayList tempArticleIds = new ArrayList<>(articlesIdLevel3);
            for (int articleId : favoriteArticleIds) {
                userLastOrders.add(articleId);
            }
            // retainAll keeps repeated favourites and removes the ones not found under the
            // department.
            userLastOrders.retainAll(tempArticleIds);
        }
        return userLastOrders;
    }
}
