/*
 * List screen for articles found by a quick-open search. It adds a close button that leaves for
 * LeShopStartActivity and hides articles without a stock record through the id filter. On a tap it
 * opens the article only when its stock is present and not unavailable, and otherwise shows an
 * explanatory dialog.
 */
package com.pelmeria.leshop.quickopen;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.pelmeria.android.App;
import com.pelmeria.android.catalog.DepartmentViewController;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.model.aggregate.BulkAggregateArticle;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.leshop.LeShopStartActivity;
import com.pelmeria.leshop.R;

public class QuickOpenDepartmentViewController extends DepartmentViewController {

    @Override
    public void onCreate() {
        NavigationBar navigationBar = new NavigationBar(getContext(), R.layout.navigation_bar_quick_open);
        Button closeButton = navigationBar.getNextButton();
        closeButton.setText(R.string.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LeShopStartActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });

        setNavigationBar(navigationBar);
    }

    @Override
    protected boolean[] getArticleIdFilter(BulkAggregateArticle aggregateArticle) {
        int[] articleIds = aggregateArticle.getArticleIds();

        // Stocks are indexed in parallel with articleIds, and the loop reads both by the same
        // position.
        Stock[] stocks = aggregateArticle.loadStocks();
        // For example, ids [5, 7, 9] with stocks [s, null, s] give [true, false, true], so article
        // 7 is dropped from the list.
        boolean[] filteredIds = new boolean[articleIds.length];
        for (int i = 0; i < articleIds.length; i++) {
            filteredIds[i] = stocks[i] != null;
        }

        return filteredIds;
    }

    public void onItemClick(AdapterView<?> parent, View view, int index, long position) {

        Object item = parent.getAdapter().getItem(index);
        // Taps on items that are not an AggregatePosition, or that have no article, are ignored.
        if (item instanceof AggregatePosition) {
            AggregatePosition aggregatePosition = (AggregatePosition) item;
            if (aggregatePosition.getArticle() != null) {
                Stock stock = aggregatePosition.getStock();
                // A missing stock counts as unavailable too; the dialog has only an OK button,
                // which just closes it.
                if (stock != null && !stock.isUnavailable()) {
                    App.getCatalogNavigator().navigateToArticle(this, 0, aggregatePosition.getId(), aggregatePosition.getArticle());
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setTitle(R.string.unavailable_article_dialog_title);
                    alertDialogBuilder.setMessage(R.string.unavailable_article_dialog_text);
                    alertDialogBuilder.setPositiveButton(R.string.ok, null);
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        }
    }
}
