/*
 * Article detail screen for the quick-open flow. It reuses the LeShop article detail view but
 * supplies its own navigation bar, whose close button starts LeShopStartActivity and finishes the
 * hosting activity.
 */
package com.pelmeria.leshop.quickopen;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.leshop.LeShopStartActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.catalog.LeShopArticleDetailViewController;

public class QuickOpenArticleDetailViewController extends LeShopArticleDetailViewController {

    @Override
    public void onAppear() {
        super.onAppear();
    }

    public NavigationBar getNavigationBar() {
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

        // The bar is registered before it is returned, so the controller holds the same instance
        // that callers receive.
        setNavigationBar(navigationBar);
        return navigationBar;
    }
}
