/*
 * Builds the on-screen form of one Page as the single child of this FrameLayout, chosen by the
 * page's numeric type. Type 0 gives a static list of cell items, type 1 an HTML page shown in a
 * web view or as converted text, and type 2 a plain text page. The constructor stores the
 * controllers, the page and two flags, then builds the content at once. Content other than the
 * list can be framed in a rounded-corner container by wrapView.
 */
package com.pelmeria.android.common.pages;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.StaticListController;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.common.widgets.CleanWebView;
import com.pelmeria.android.resources.page.CellPage;
import com.pelmeria.android.resources.page.HtmlPage;
import com.pelmeria.android.resources.page.Page;
import com.pelmeria.android.resources.page.TextPage;
import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.android.util.Html;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

public class PageView extends FrameLayout {

    public static final boolean LOG_DEBUG = false;

    protected NavigationController _navController;
    protected ViewController _viewController;
    protected View _view;
    protected Page _page;

    protected boolean _useRoundCornerBackground;

    protected StaticListController _listController;

    protected boolean _useWebView;

    protected WebView _webView;

    public PageView(Context context, NavigationController navController,
                    ViewController viewController, Page page) {
        // Defaults to the rounded-corner frame and to a real web view for HTML pages.
        this(context, navController, viewController, page, true, true);
    }

    public PageView(Context context, NavigationController navController,
                    ViewController viewController, Page page,
                    boolean useRoundCornerBackground, boolean useWebView) {
        super(context);
        _navController = navController;
        _viewController = viewController;
        _page = page;
        _useRoundCornerBackground = useRoundCornerBackground;
        _useWebView = useWebView;
        // Fills the parent's width and takes the height of its content.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Runs from the constructor, so every field that loadPage reads must be assigned above
        // this call.
        loadPage();
    }

    protected void loadPage() {
        Context context = getContext();

        // page types: 0 = cell page, 1 = html page, 2 = text page
        switch (_page.getType()) {
            case 0: {
                final StaticListView listView = new StaticListView(context);
                listView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                int pad = DisplayUtil.dipToPixel(context, 10);
                listView.setPadding(pad, 0, pad, 0);

                // In multi-view mode the list keeps one row marked as chosen.
                if (_navController.isMultiViewMode()) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                }

                ArrayList<ListItem> items = getListItems((CellPage) _page);
                _listController = new StaticListController(context, _navController, listView);
                // The list controller is registered for the view controller's appearance events
                // before it receives its items.
                _viewController.addOnAppearanceListener(_listController);
                _listController.setItems(items);

                _view = listView;
                break;
            }

            case 1: {
                // The page's tag holds the body markup. It is placed after a head that links a
                // stylesheet from the app's assets, and the whole document is closed with an html
                // tag.
                String html = ((HtmlPage) _page).getTag().toString();

                StringBuilder sb = new StringBuilder();
                sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
                sb.append("<head>");
                sb.append("<link href=\"file:///android_asset/info/iphone.css\" rel=\"stylesheet\" type=\"text/css\" />");
                sb.append("</head>");
                sb.append(html);
                sb.append("</html>");

                // With a web view, the full document is loaded as UTF-8 HTML and the view is kept
                // so finalize can destroy it. Otherwise the same markup goes through Html.fromHtml
                // into a TextView.
                if (_useWebView) {
                    CleanWebView webView = new CleanWebView(context);
                    webView.loadDataWithBaseURL("", sb.toString(), "text/html", "UTF-8", null);
                    _webView = webView;
                    _view = wrapView(context, webView);
                } else {
                    TextView textView = new TextView(context);
                    textView.setText(Html.fromHtml(sb.toString()));
                    _view = wrapView(context, textView);
                }
                break;
            }

            case 2: {
                TextView textView = new TextView(context);
                float factor = context.getResources().getDisplayMetrics().density;
                // 4 dp converted to pixels and truncated: density 1.5 gives 6, and density 2.0
                // gives 8.
                int pad = (int) (4 * factor);
                textView.setPadding(pad, pad, pad, pad);
                textView.setText(((TextPage) _page).getText());
                _view = wrapView(context, textView);
                break;
            }

            default:
                Log.e("IFXShop", "PageView.getView(): Unsupported page type: " + _page.getType());
                // Unknown types are only logged. Returning here adds no child, so the view stays
                // empty and _view stays null.
                return;
        }

        addView(_view);
    }

    @Override
    protected void finalize() throws Throwable {
        // The client is detached and the web view destroyed before this object is collected.
        if (_webView != null) {
            _webView.setWebViewClient(null);
            _webView.destroy();
            _webView = null;
        }
        super.finalize();
    }

    /**
     * Flattens all cell groups of the page into one list of items through CellItemFactory, in the
     * order the factory returns them.
     */
    protected ArrayList<ListItem> getListItems(CellPage page) {
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        Context context = getContext();
        NavigationController navController = _navController;
        ViewController viewController = _viewController;

        // Cells
        CellItemFactory itemFactory = new CellItemFactory(context, navController, viewController);
        items.addAll(itemFactory.createCellItems(page.getCellGroups()));

        return items;
    }

    /**
     * Returns the view unchanged unless the rounded-corner flag is set. In that case the view is
     * added to the layout_parent group of an inflated rounded-corner container, and the container
     * is returned instead.
     */
    protected View wrapView(Context context, View view) {

        View wrapped = view;

        if (_useRoundCornerBackground) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View frame = inflater.inflate(R.layout.container_with_round_corners, null);
            ViewGroup parent = (ViewGroup) frame.findViewById(R.id.layout_parent);
            parent.addView(view);
            wrapped = frame;
        }

        return wrapped;
    }

}
