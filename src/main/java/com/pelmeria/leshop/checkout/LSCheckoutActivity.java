/*
 * Hosts the checkout view controllers and keeps them in step with the shared checkout processor. A
 * first screen opens only when the processor is in TOTAL; otherwise the transition is aborted. On
 * create, after the app-readiness check passes, it registers an SD card listener when external
 * storage is used and sets the title to the selected shop's name. A cancel menu entry aborts the
 * current transition. Each resume either disables navigation while the app is not ready or
 * advances a processor waiting in LOGIN.
 */
package com.pelmeria.leshop.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.pelmeria.android.App;
import com.pelmeria.android.checkout.CheckoutProcessor;
import com.pelmeria.android.checkout.CheckoutState;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.checkout.TransitionErrorHandler;
import com.pelmeria.android.common.NavigationActivity;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.resources.ShopSpecifier;
import com.pelmeria.android.space.SDCardStateChangedListener;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.viewcontrollers.TotalViewController;

public class LSCheckoutActivity extends NavigationActivity {

    /**
     * Menu.NONE is 0, so this id is 0. The same constant adds the cancel entry and matches it in
     * onOptionsItemSelected.
     */
    public static final int MENU_ABORT = Menu.NONE + 0;

    public static final boolean LOG_DEBUG = false;

    /**
     * Stays null when external storage is not used or when onCreate returns early, which is why
     * onDestroy checks it before unregistering.
     */
    private SDCardStateChangedListener _sdcardListener = null;

    @Override
    protected Intent getViewControllerIntent() {

	CheckoutProcessor checkoutProcessor = App.getCheckoutManager().getProcessor();
	CheckoutState checkoutState = checkoutProcessor.getState();

	Intent i = null;
	// Any state other than TOTAL aborts the transition and leaves the returned intent null.
	if (checkoutState != CheckoutState.TOTAL) {
	    Log.w("IFXShop", "Started checkout activity with invalid state: " + checkoutState + " -> aborting checkout");
	    checkoutProcessor.abortTransition(_navigationController);
	} else {
	    i = new Intent(this, TotalViewController.class);
	}

	return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);

	if (!App.assertAppReady(this)) {
	    return;
	}

	if (App.isUsingExternalStorage()) {
	    _sdcardListener = new SDCardStateChangedListener(this);
	    _sdcardListener.register();
	}

	ShopSpecifier shopSpecifier = App.getSelectedShopSpecifier();
	if (shopSpecifier != null) {
	    setTitle(shopSpecifier.getName());
	}
    }

    @Override
    protected void onDestroy() {

	if (_sdcardListener != null) {
	    _sdcardListener.unregister();
	}

	super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

	super.onPrepareOptionsMenu(menu);

	CheckoutState state = App.getCheckoutManager().getProcessor().getState();

	// Cancel is left out at TOTAL and ORDER_ACKNOWLEDGE and added in every other state.
	if (state != CheckoutState.TOTAL && state != CheckoutState.ORDER_ACKNOWLEDGE) {
	    menu.add(0, MENU_ABORT, 0, R.string.cancel).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
	}

	// Returning false when nothing is visible tells Android not to show the menu.
	return menu.hasVisibleItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

	switch (item.getItemId()) {

	case MENU_ABORT: {
	    App.getCheckoutManager().getProcessor().abortTransition(_navigationController);
	    return true;
	}

	default: {
	    return super.onOptionsItemSelected(item);
	}
	}
    }

    @Override
    protected void onResume() {

	if (!App.assertAppReady(this)) {
	    setNavigationControllerEnabled(false);
	} else {
	    setNavigationControllerEnabled(true);

	    CheckoutProcessor processor = App.getCheckoutManager().getProcessor();
	    // A processor still in LOGIN is moved on with NEXT. The current view controller receives
	    // transition errors only if it implements TransitionErrorHandler; otherwise null is
	    // passed.
	    if (processor.getState() == CheckoutState.LOGIN) {
		ViewController lastViewController = _navigationController.getCurrentViewController();
		TransitionErrorHandler errorHandler = null;
		if (lastViewController instanceof TransitionErrorHandler) {
		    errorHandler = (TransitionErrorHandler) lastViewController;
		}

		processor.nextTransition(_navigationController, CheckoutTransition.NEXT, errorHandler);
	    }
	}

	super.onResume();
    }
}
