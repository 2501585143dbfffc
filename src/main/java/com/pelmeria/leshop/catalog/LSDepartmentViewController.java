/*
 * Adapts the shared department screen for this shop. onCreate builds a catalog navigation bar
 * whose white back arrow triggers the activity's back action, and onAppear restyles the bar and
 * reloads the department's article ids. A tap on an article row picks an id array from one of
 * three sources and sends it to CatalogPagerActivity with an origin code and a boolean filter from
 * getArticleIdFilter. The filter lines up index by index with the ids, so both must keep the same
 * length and order.
 */
package com.pelmeria.leshop.catalog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.MainActivity;
import com.pelmeria.android.catalog.DepartmentViewController;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.app.ActivityStarter;
import com.pelmeria.android.model.aggregate.BulkAggregateArticle;
import com.pelmeria.android.resources.LSDepartment;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.util.TouchDelegateUtil;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.catalog.swipepager.CatalogPagerActivity;
import com.pelmeria.leshop.servicemode.ServiceModeUtil;

import java.util.ArrayList;

public class LSDepartmentViewController extends DepartmentViewController {

    public TextView backButton;
    /**
     * Set to true by loadArticle each time it launches the pager.
     */
    boolean isSwipe = false;
    @Override
    public void onCreate() {
        NavigationBar bs = new NavigationBar(getContext(), R.layout.navigation_bar_catalog);
        backButton = bs.getBackButton();
        if (backButton != null){

            backButton.setVisibility(View.VISIBLE);
            // Enlarges the back button's tap area inside the bar's view by the extraPadding
            // resource value.
            TouchDelegateUtil.expandTouchArea(bs.getView(), backButton, getContext().getResources().getInteger(R.integer.extraPadding));

            // Takes the layout's left compound drawable (index 0) as the arrow and tints it white.
            backButton.getCompoundDrawables()[0].setColorFilter(getContext().getColor(R.color.white_color), PorterDuff.Mode.SRC_ATOP);
            if (backButton != null) {
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener((View.OnClickListener) v -> getActivity().onBackPressed());
            }
        }
        // Read once here, so a later service mode change shows only after the screen is recreated.
        isPickupMode = ServiceModeUtil.isPickupMode();

        this.setNavigationBar(bs);
    }

    // An article passes when it has stock data; in promotion departments it must also carry a promotion price (type 2).
    @Override
    protected boolean[] getArticleIdFilter(BulkAggregateArticle aggregateArticle) {
        int[] articleIds = aggregateArticle.getArticleIds();
        Stock[] stocks = aggregateArticle.loadStocks();
        Price[] prices = aggregateArticle.loadPrices();
        int warehouse = App.getCurrentUser().getWarehouseIndex();

        boolean[] ret = new boolean[articleIds.length];

        // Department types other than LSDepartment never get the promotion price check.
        boolean promo = (_department != null && _department instanceof LSDepartment && ((LSDepartment) _department).isPromotion());

        for (int i = 0; i < ret.length; i++) {
            // Indexes stocks and prices with the article's position, so those arrays must line up
            // with articleIds. With stocks {s, null}, entry 1 is false whatever s holds.
            ret[i] = stocks[i] != null && stocks[i].getQuantity(warehouse) != -2;
            if (promo) {
                boolean isPromo = prices[i] != null && prices[i].getPrice(warehouse).getType() == 2;
                ret[i] = ret[i] && isPromo;
            }
        }
        return ret;
    }



    @Override
    public void onAppear() {
        super.onAppear();
        this.getNavigationBar().getTitleView().setGravity(Gravity.CENTER_VERTICAL);
        // setPadding takes pixels, so this left inset of 30 is not scaled by screen density.
        this.getNavigationBar().getTitleView().setPadding(30,0,0,0);
        this.getNavigationBar().getView().setBackgroundColor(getContext().getColor(_color));
        this.getNavigationBar().getBackButton().getCompoundDrawables()[0].setColorFilter(getContext().getColor(R.color.white_color), PorterDuff.Mode.SRC_ATOP);


        setStatusBarColor();
        if (this._department != null){
            // Reloaded on each appearance, so a later click uses the department's current ids.
            this._articleIds = this._department.getArticleIds();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        MainActivity.reset = -1;
        // Proceeds only while isArticle is set, and loadArticle clears it.
        if (isArticle) {
            // Sources in order: the department's ids, then the articleIds list (only when
            // _topObjects is non-empty), then _objectsId. Only the first two pass exact as true,
            // and position is passed unchanged in every case.
            if (this._articleIds != null && this._articleIds.length > 0) {
                loadArticle(_articleIds, position, true);
            } else {
                if (this.articleIds != null && this.articleIds.size() > 0 && _topObjects.size() > 0) {
                    int[] array = new int[this.articleIds.size()];
                    for (int i = 0; i < array.length; i++) {
                        // Unboxes each stored id into the int array that the intent carries.
                        array[i] = (int) this.articleIds.get(i);
                    }
                    loadArticle(array, position, true);
                } else {
                    int[] array = new int[_objectsId.size()];
                    for (int i = 0; i < array.length; i++) {
                        array[i] = (int) _objectsId.get(i);
                    }
                    loadArticle(array, position, false);
                }
            }
        }
    }

    private void loadArticle(int[] excactIds, int position, boolean exact){
        // Origin: 0 department, 1 search, 2 promotion
        int origin = 0;

        if (getIntent() != null && getIntent().hasExtra("search")) {
            origin = 1;
        } else if (getIntent() != null && getIntent().hasExtra("ispromo") || isPromotion) {
            origin = 2;
        }

        isArticle = false;
        Intent intent = new Intent(getContext(), CatalogPagerActivity.class);
        BulkAggregateArticle bulkAggregateArticle = new BulkAggregateArticle(excactIds);
        intent.putExtra("articles", excactIds);
        // The filter is built over the same ids sent in "articles", keeping the two arrays
        // aligned.
        intent.putExtra("articlesFilter", this.getArticleIdFilter(bulkAggregateArticle));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("position", position);
        intent.putExtra("ORIGIN", origin);
        intent.putExtra("EXACT", exact);
        if (getIntent().getExtras() != null) {
            intent.putExtra("fromSwipe", true);
        }
        isSwipe = true;
        // Only an ActivityStarter host gets the pager's result back. Otherwise the pager starts
        // with no result handling.
        if (getActivity() instanceof ActivityStarter) {
            // The pager hands back the screen that its Goes with opens, for this tab to show
            ((ActivityStarter) getActivity()).startActivityForResult(intent, 0, (requestCode, resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK) getNavigationController().addViewController(data);
            });
        } else {
            getContext().startActivity(intent);
        }

        // A screen that was itself opened with fromSwipe true removes itself after starting the
        // pager, so going back does not land on it again.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("fromSwipe")) {
                this.getNavigationController().back();
            }
        }
    }
}
