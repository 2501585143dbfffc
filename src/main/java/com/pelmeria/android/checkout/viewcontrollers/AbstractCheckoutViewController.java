/*
 * Base for checkout screens drawn as one full-size ListView. getView creates the list and colors
 * the status bar, and onAppear then fills it through setupListContent from the getListItems hook,
 * so getView must run first. Subclasses override getListItems, onBack, onContinue and
 * onItemClick(int). Navigation-bar buttons and the hardware back key feed into the onBack and
 * onContinue hooks. handleException turns a failure into an error alert and may abort the
 * processor's current transition.
 */
package com.pelmeria.android.checkout.viewcontrollers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.pelmeria.android.App;
import com.pelmeria.android.checkout.CheckoutManager;
import com.pelmeria.android.checkout.CheckoutModel;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

public abstract class AbstractCheckoutViewController extends ViewController implements AdapterView.OnItemClickListener {

    /**
     * Taken from the App at construction, so the App's checkout manager must exist before any
     * controller is created.
     */
    protected CheckoutManager   _checkoutManager;
    protected CheckoutModel     _checkoutModel;
    protected ListView          _listView;
    protected ListItemAdapter   _adapter;
    /**
     * Replaced on every setupListContent call; a null result from getListItems leaves the previous
     * adapter and items in place.
     */
    protected ArrayList<ListItem>   _items;

    public AbstractCheckoutViewController() {
        _checkoutManager = App.getCheckoutManager();
        _checkoutModel = _checkoutManager.getModel();
    }

    public View getView() {
        _listView = new ListView(getContext());
        setStatusBarColor();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        _listView.setLayoutParams(params);
        return _listView;
    }

    /**
     * Content is rebuilt on every appearance, so data changed on another screen shows up when
     * returning here.
     */
    public void onAppear() {
        setupListContent();
        super.onAppear();
    }

    protected void setupListContent() {
        _items = getListItems();
        // The default getListItems returns null, so a subclass that does not override it gets no
        // adapter and an empty list.
        if(_items != null ) {
            _adapter = new ListItemAdapter(getContext(), getNavigationController(), _items);
            // Read before setAdapter and re-applied afterwards so the checked row survives a
            // rebuild; a list with row 3 checked still has row 3 checked after reload.
            int checkedItemPosition = _listView.getCheckedItemPosition();
            _listView.setAdapter(_adapter);
            _listView.setOnItemClickListener(this);
            _listView.setItemChecked(checkedItemPosition, true);
        }
    }

    /**
     * Creates the bar only; setupNavigationController fills in the title and listeners later, so
     * subclasses call it after onCreate.
     */
    public void onCreate() {
        setNavigationBar(new NavigationBar(getContext(), false, false));
    }

    protected void setupNavigationController(String title) {
        NavigationBar bar = getNavigationBar();
        bar.getTitleView().setText(title);
        // The back listener is attached only when the config flag shows the button; the next
        // listener is always attached.
        boolean showBackButton = App.getConfigBool(R.bool.showBackButtonInCheckout);
        bar.setShowBackButton(showBackButton);
        if(showBackButton) {
            bar.setOnBackClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onBackClicked();
                }
            });
        }
        bar.setOnNextClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onContinueClicked();
            }
        });
    }

    /**
     * Routes the hardware back key to the same onBack hook as the bar button and returns true to
     * mark it handled.
     */
    public boolean onBackPressed() {
        onBack();
        return true;
    }

    protected void onBackClicked() {
        onBack();
    }

    /**
     * Empty hooks; subclasses decide what back and continue do.
     */
    protected void onBack() {
    }

    protected void onContinueClicked() {
        onContinue();
    }

    protected void onContinue() {
    }

    protected void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    protected void showAlertDialog(String title, String message, DialogInterface.OnClickListener clickLister) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, clickLister);
        builder.create().show();
    }

    /**
     * The adapter handles the click first, then the subclass hook receives the raw list position,
     * where section header rows count as positions too.
     */
    public void onItemClick(AdapterView<?> hAdapterView, View hView, int index, long id) {
        _adapter.onItemClick(hAdapterView, hView, index, id);
        onItemClick(index);
    }

    public void onItemClick(int index) {
    }

    protected ArrayList<ListItem> getListItems() {
        return null;
    }

    public void navigateTo(Intent intent) {
        getNavigationController().addViewController(intent);
    }

    protected void navigateBack() {
        getNavigationController().back();
    }

    protected void reload() {
        setupListContent();
    }

    /**
     * The manager supplies the alert text. Only when the user confirms with OK is the manager
     * asked whether checkout can go on; if not, the processor aborts the transition.
     */
    protected void handleException(final Exception exception) {
        Log.e("IFXShop", "CheckoutManager.handleException(): " + exception.getMessage(), exception);
        Context context = getContext();
        String message = _checkoutManager.getAlertMessage(context, exception);
        String title = context.getString(R.string.error);
        showAlertDialog(title, message, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface arg0, int arg1) {
                if(!_checkoutManager.canContinue(exception)) {
                    _checkoutManager.getProcessor().abortTransition(getNavigationController());
                }
            }
        });
    }

    /**
     * Needs an attached activity, because the window comes from getActivity().
     */
    public void setStatusBarColor() {
        Window window = getActivity().getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(getActivity(),R.color.leshop_color));
    }
}
