/*
 * Builds the account overview screen: a static list of rows for the user's most-ordered articles,
 * shopping lists, recent orders and pending order, each with a count summary. getView inflates the
 * layout and keeps the list widget. Every onAppear rebuilds the rows from the current user through
 * getListItems and installs a fresh adapter. Rows that lead to another screen carry an intent with
 * the VIEW category, which MyShopItem hands to the navigation controller when tapped. Some rows
 * depend on whether the user is logged in, so the list can differ between appearances.
 */
package com.pelmeria.leshop.account;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.pelmeria.android.App;
import com.pelmeria.android.account.OrderViewController;
import com.pelmeria.android.account.ShoppingListViewController;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.common.lists.TitleSeparatorListItem;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.android.resources.lists.ShoppingList;
import com.pelmeria.leshop.R;

import java.util.ArrayList;
import java.util.List;

public class LSAccountViewController extends ViewController {

    /**
     * List widget found in getView; setupView writes the adapter into it, so getView has to have
     * run before onAppear.
     */
    private StaticListView _view;
    
    @Override
    public View getView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.myshop, null);
        _view = (StaticListView) view.findViewById(R.id.myshop_list);

        return view;
    }

    @Override
    public void onAppear() {
        super.onAppear(); 
        
        App.updateValue(3);
        
        // Rebuilt on every appearance rather than once, so the counts follow changes made to lists
        // and orders on other screens.
        setupView();
    }
    
    @Override
    public String getTitle() {
        return getContext().getString(R.string.myshop);
    }
    
    protected void setupView() {
        ArrayList<ListItem> listItems = getListItems();
        ListItemAdapter listItemAdapter = new ListItemAdapter(getContext(), getNavigationController(),  listItems);
        _view.setAdapter(listItemAdapter);
        // The adapter is registered as the item click listener as well as the data source.
        _view.setOnItemClickListener(listItemAdapter);
    }
    
    
    protected ArrayList<ListItem> getListItems() {
        Context ctx = getContext();
        NavigationController navController = getNavigationController();
        
        ArrayList<ListItem> listItems = new ArrayList<ListItem>();
        
        LSUser user = (LSUser)App.getCurrentUser();
        
        // Total products across all shopping lists, shown in the lists row; for example, two lists
        // holding 3 and 4 products give 7.
        int nProducts = 0;
        for (int i = 0; i < user.getLists().size(); i++) {
            ShoppingList list = user.getLists().get(i);
            nProducts += list.count();
        }
        
        // The most-ordered row appears only for logged-in users; its intent carries the
        // showFavorites flag for the detail screen and the VIEW category, so a tap goes through
        // the navigation controller.
        if (user.isLoggedIn()) {
            Intent intent = new Intent(ctx, LSListDetailViewController.class);
            intent.putExtra("showFavorites", true);
            intent.addCategory("com.pelmeria.intent.category.VIEW");
            listItems.add(new MyShopItem(ctx, 
                                         navController, 
                                         R.drawable.my_most_ordered, 
                                         ctx.getString(R.string.what_i_order_most), 
                                         String.format(ctx.getString(R.string.products_f), Integer.valueOf(user.getFavoriteArticleIds().length)),
                                         null,
                                         intent));
        }
        
        // The shopping lists row is added whether or not the user is logged in.
        Intent shoppingListIntent = new Intent(ctx, ShoppingListViewController.class).addCategory("com.pelmeria.intent.category.VIEW");
        listItems.add(new MyShopItem(ctx, 
                navController, 
                R.drawable.my_shopping_lists, 
                ctx.getString(R.string.lists), 
                String.format(ctx.getString(R.string.lists_products), Integer.valueOf(user.getLists().size()), Integer.valueOf(nProducts)),
                null,
                shoppingListIntent));
        
        // Read before the login check because the pending order row below depends only on an order
        // existing, not on login.
        Order pendingOrder = user.getPendingOrder();
        
        if (user.isLoggedIn()) {
            List<Order> orders = user.getOrders();
            
            int maxOrders = 0;
            try {
                // A missing resource leaves maxOrders at 0, which the loop below treats as no
                // limit.
                maxOrders = ctx.getResources().getInteger(R.integer.numberOfOrdersToShow);
            } catch (Resources.NotFoundException e) {
                // no "numberOfOrdersToShow" resource defined: show all orders
            }
            
            // The counter is reused and reset so that only products of the counted orders are
            // summed.
            nProducts = 0;
            int nOrders = 0;
            for (int i = 0; i < orders.size(); i++) {
                Order order = orders.get(i);
                // Orders past the limit are skipped; with a limit of 3 and orders holding 2, 5, 1
                // and 4 products, nOrders ends at 3 and nProducts at 2 + 5 + 1 = 8.
                if (maxOrders != 0 && nOrders >= maxOrders) {
                    continue;
                }
                nProducts += order.count();
                nOrders++;
            }
            
            listItems.add(new MyShopItem(ctx, 
                                         navController, 
                                         R.drawable.my_last_orders, 
                                         ctx.getString(R.string.my_last_orders), 
                                         String.format(ctx.getString(R.string.orders_products), Integer.valueOf(nOrders), Integer.valueOf(nProducts)),
                                         null,
                                         new Intent(ctx, OrderViewController.class).addCategory("com.pelmeria.intent.category.VIEW")));
        }
        
        if (pendingOrder != null) {
            // A title separator heads the pending order row, whose state text comes from the
            // order's display state.
            listItems.add(new TitleSeparatorListItem(ctx, ctx.getString(R.string.my_pending_order)));

            listItems.add(new MyShopItem(ctx, 
                                         navController, 
                                         R.drawable.my_pending_order, 
                                         pendingOrder.getName(), 
                                         String.format(ctx.getString(R.string.products_f), Integer.valueOf(pendingOrder.count())),
                                         pendingOrder.getDisplayState(),
                                         new Intent(ctx, PendingOrderViewController.class).addCategory("com.pelmeria.intent.category.VIEW")));
        }
        
        return listItems;
    }

    @Override
    protected GAScreen getGoogleAnalyticsScreen() {
        return GAScreen.MY_SHOP;
    }

}
