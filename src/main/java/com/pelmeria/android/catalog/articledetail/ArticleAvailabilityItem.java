/*
 * Shows the article's delivery state as coloured text. With exactly one warehouse, the user's
 * stock quantity is put in front of it. With more than one warehouse the row is enabled. Clicking
 * it pushes a WarehouseStockViewController and hands over the article's Stock as an intent extra,
 * so the next screen can list per-warehouse quantities.
 */
package com.pelmeria.android.catalog.articledetail;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.model.aggregate.AggregateArticleDetail;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.shop.DeliveryState;
import com.pelmeria.ifxshop.R;

public class ArticleAvailabilityItem extends ListItem {

    protected boolean _isEnabled; // indicates if clicking the element is allowed or not

    protected AggregateArticleDetail _articleDetail;
    protected NavigationController _navController;
    protected ViewController _viewController;

    public ArticleAvailabilityItem( Context context
                                  , NavigationController navController
                                  , ViewController viewController
                                  , AggregateArticleDetail article
                                  )
    {
        super(context);
        this._articleDetail = article;
        this._navController = navController;
        this._viewController = viewController;

        // this element is only enabled if more than 1 warehouse

        if( article.getStock().getWarehouseCount() <= 1 ) {
            _isEnabled = false;
        }
        else {
            _isEnabled = true;
        }
    }

    @Override
    public View getView() {
        LayoutInflater inflater = LayoutInflater.from(_context);
        _view = inflater.inflate(R.layout.article_detail_item_availability, null);
        TextView tv_status = (TextView) _view.findViewById(R.id.status);

        Stock stock = _articleDetail.getStock();
        DeliveryState deliveryState = stock.getDeliveryState();
        // Without a delivery state the status text and colour stay as the layout defines them.
        if( deliveryState != null ) {
            StringBuilder sb = new StringBuilder();

            // Example: a quantity of 7 and a state named "available" gives "7 available". A
            // quantity of 0 or below shows only the name.
            if( stock.getWarehouseCount()==1 ) { // i.e. if single warehouse present
                int quantity = stock.getQuantity(App.getCurrentUser().getWarehouseIndex());
                if( quantity > 0 ) {
                    sb.append(quantity);
                    sb.append(" ");
                }
            }
            sb.append(deliveryState.getName());

            tv_status.setText(sb.toString());

            byte num = _articleDetail.getStock().getDeliveryStateNumber();
            int deliveryColorId = getColorIdForDeliveryState(num);

            tv_status.setTextColor(_context.getColor(deliveryColorId));
        }

        // Disabled rows hide the button so they don't look clickable.
        if( !_isEnabled ) {
            // hide the button as this is an irrelevant element
            View v = _view.findViewById(R.id.button);
            if( v != null ) {
                v.setVisibility(View.GONE);
            }
        }

        return _view;
    } // getView

    /**
     * Maps delivery state numbers 0 to 4 to their colour resources. Any other number logs an error
     * and falls back to delivery_color_0.
     */
    private int getColorIdForDeliveryState(int deliveryState) {
        int resId = R.color.delivery_color_0; // the default color
        switch( deliveryState ) {
            case 0:
                resId = R.color.delivery_color_0; break;
            case 1:
                resId = R.color.delivery_color_1; break;
            case 2:
                resId = R.color.delivery_color_2; break;
            case 3:
                resId = R.color.delivery_color_3; break;
            case 4:
                resId = R.color.delivery_color_4; break;
            default:
                Log.e("IFXShop", "DeliveryState with number "+deliveryState+" is unknown.");
                break;
        }
        return resId;
    }

    @Override // ListItem
    public boolean isEnabled() {
        return _isEnabled;
    }

    @Override // ListItem
    protected void onClick() {
        Intent intent = new Intent(_context, WarehouseStockViewController.class)
                .addCategory("com.pelmeria.intent.category.VIEW");
        // The Stock travels under STOCK_INFO and is read back by
        // WarehouseStockViewController.buildItems.
        intent.putExtra(WarehouseStockViewController.STOCK_INFO, _articleDetail.getStock());

        _navController.addViewController(_viewController,intent);
    }
}
