/*
 * Concrete article detail screen that renders the data as a static list. getView inflates the
 * list; updateView rebuilds every item from config flags, user rights and the aggregate, then
 * installs a new adapter. The loader and error hooks are overridden with empty bodies, so this
 * screen shows no loading dialog or error dialog, although the base _hasError still stops updates
 * after a failure. It renders as soon as article, price and stock exist and renders again once the
 * ArticleDetail arrives and changes the hash.
 */
package com.pelmeria.android.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.android.App;
import com.pelmeria.android.catalog.articledetail.AddToBasketItem;
import com.pelmeria.android.catalog.articledetail.ArticleAvailabilityItem;
import com.pelmeria.android.catalog.articledetail.ArticleDetailItem;
import com.pelmeria.android.catalog.articledetail.ArticlePriceItem;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.MenuListItem;
import com.pelmeria.android.common.lists.SeparatorListItem;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.common.pages.CellItemFactory;
import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.resources.ArticleDetail;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailViewController extends AbstractArticleDetailViewController 
                                         implements CellViewFactory.ArticleImageClickListener {

    protected StaticListView _listView;

    public ArticleDetailViewController() {
    }

    @Override
    public View getView() {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.scrollable_list_view, null);
        _listView = (StaticListView) view.findViewById(R.id.list);
        // In multi-view mode the list keeps one item checked.
        if (getNavigationController().isMultiViewMode())
            _listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        return view;
    }

    @Override
    protected void updateView() {
        // Not calling super is fine for timing, because shouldUpdate already stamped _lastUpdated
        // before returning true.
        hideLoader();
        ArrayList<ListItem> listItems = buildListItems();
        setListItems(listItems);
    }

    protected void setListItems(ArrayList<ListItem> listItems) {
        // Each rebuild creates a new adapter, which also serves as the click listener.
        ListItemAdapter adapter = new ListItemAdapter(getContext(), getNavigationController(), listItems);
        _listView.setAdapter(adapter);
        _listView.setOnItemClickListener(adapter);
    }

    protected ArrayList<ListItem> buildListItems() {
        Context context = getContext();
        NavigationController navigationController = getNavigationController();
        final boolean showArticleName = App.getConfigBool(R.bool.showArticleNameItemInArticleDetail);
        final boolean showPrice = App.getConfigBool(R.bool.showPriceItemInArticleDetail);
        final boolean advancedAddToBasket = App.getConfigBool(R.bool.showAdvancedAddToBasketInArticleDetail);
        // getStock is non-null here because rendering only happens after isReadyToDisplay passed.
        final boolean isArticleLocked = _articleDetail.getStock().isLocked();
        final boolean arePricesVisible = App.getCurrentUser().isPriceVisible();

        ArrayList<ListItem> listItems = new ArrayList<ListItem>();

        if (showArticleName)
            listItems.add(getArticleNameItem());

        listItems.add(getArticleDetailItem());

        // The separator and the price item appear together, and only when the price item is
        // enabled and the user may see prices.
        if (showPrice && arePricesVisible) {
            listItems.add(new SeparatorListItem(context));
        }
        if (showPrice && arePricesVisible) {
            listItems.add(
                new ArticlePriceItem(
                    context, 
                    _articleDetail.getPrice(), 
                    _article.getQuantityStep()
                )
            );
        }

        // Example: with advanced add-to-basket on, an unlocked article gets availability (when
        // logged in) and then the basket item. A locked article falls to the else branch and gets
        // availability only if prices are visible.
        if (advancedAddToBasket && !isArticleLocked) {
            if (App.getCurrentUser().isLoggedIn()) {
                listItems.add(new ArticleAvailabilityItem(context, navigationController, this, _articleDetail));
            }
            listItems.add(new AddToBasketItem(
                context, 
                _articleDetail
            ));
        }
        else if (arePricesVisible) {
            listItems.add(new ArticleAvailabilityItem(context, navigationController, this, _articleDetail));
        }

        // The detail can still be null because early display is allowed; its cell groups are
        // appended on a later render.
        ArticleDetail articleDetail = _articleDetail.getArticleDetail();
        if (articleDetail != null) {
            listItems.add(new SeparatorListItem(context));
            CellItemFactory factory = getCellItemFactory();
            List<ListItem> cellItems = factory.createCellItems(articleDetail.getCellGroups());
            listItems.addAll(cellItems);
        }
        return listItems;
    }

    protected CellItemFactory getCellItemFactory() {
        return new CellItemFactory(getContext(), getNavigationController(), this);
    }

    @Override
    public void onImageClicked() {
        // An errored aggregate gives a toast, a loaded detail opens the images, and otherwise the
        // click does nothing.
        if (_articleDetail.hasError()) {
            Context context = getContext();
            Toast.makeText(context, context.getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
        }
        else if (_articleDetail.getArticleDetail() != null) {
            showImageDialog();
        }
    }

    protected ListItem getArticleNameItem() {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.list_item_article_detail_title, null);
        TextView articleNameView = (TextView) contentView.findViewById(R.id.text);
        articleNameView.setText(_articleDetail.getArticle().getName());
        // The inflated title view becomes the content of a MenuListItem whose last argument is
        // null.
        ListItem nameItem = new MenuListItem(context, getNavigationController(), contentView, null);
        return nameItem;
    }

    protected ListItem getArticleDetailItem() {
        return new ArticleDetailItem(getContext(), _articleDetail, this);
    }

    @Override
    protected boolean canDisplayBeforeArticleDetailIsLoaded() {
        return true;
    }

    /**
     * Empty overrides switch off the base loader and error dialogs for this screen.
     */
    @Override
    protected void hideLoader(){ }

    @Override
    protected void showArticleErrorView() { }

    @Override
    protected void showLoader() { }

    @Override
    protected void showNetworkErrorView() { }

}
