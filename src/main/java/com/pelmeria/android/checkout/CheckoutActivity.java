/*
 * Hosts the checkout screens. Whenever a view controller intent is needed, the current
 * CheckoutState of the shared checkout processor picks which configured component class to show.
 * The options menu has one abort item whose label depends on whether the order has reached a final
 * state. Selecting that item hands the navigation controller to the processor's abortTransition.
 */
package com.pelmeria.android.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.NavigationActivity;
import com.pelmeria.android.resources.ShopSpecifier;
import com.pelmeria.ifxshop.R;

/**
 * Class for displaying the checkout section including sub-screens.
 */
public class CheckoutActivity extends NavigationActivity {

	public static final int MENU_ABORT = 0;

    @Override
    protected Intent getViewControllerIntent() {
    	// Only the five input states map to a screen; any other state, such as ORDER_ACKNOWLEDGE
    	// or ORDER_ERROR, falls to default and throws.
    	CheckoutState state = App.getCheckoutManager().getProcessor().getState();

		ComponentIntent intent;
		switch (state) {
		case LOGIN:
			intent = new ComponentIntent(this, R.string.classCheckoutLogin);
			break;
		case ADDRESS_INVOICE:
			intent = new ComponentIntent(this, R.string.classCheckoutInvoiceAddress);
			break;
		case ADDRESS_DELIVERY:
			intent = new ComponentIntent(this, R.string.classCheckoutDeliveryAddress);
			break;
		case SELECTION_DELIVERY_METHOD:
			intent = new ComponentIntent(this, R.string.classCheckoutDeliveryMethod);
			break;
		case SELECTION_CONSIGNMENT:
			intent = new ComponentIntent(this, R.string.classCheckoutConsignment);
			break;
		default:
			throw new IllegalArgumentException("invalid state=" + state);
		}
		return intent;
   }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ShopSpecifier specifier = App.getSelectedShopSpecifier();
        // Without a selected shop the activity keeps its default title.
        if (specifier != null) {
            String title = specifier.getName();
            setTitle(title);
        }
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

    	CheckoutProcessor processor = App.getCheckoutManager().getProcessor();
    	CheckoutState state = processor.getState();
		// Acknowledged or failed orders get the end label instead of cancel, but both items use
		// MENU_ABORT, so onOptionsItemSelected treats them the same way.
		if(state == CheckoutState.ORDER_ACKNOWLEDGE || state == CheckoutState.ORDER_ERROR) {
			menu.add(Menu.NONE, MENU_ABORT, Menu.NONE, R.string.end).
        	setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		}
		else {
			menu.add(Menu.NONE, MENU_ABORT, Menu.NONE, R.string.cancel).
        	setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ABORT:
	    	CheckoutProcessor processor = App.getCheckoutManager().getProcessor();
	    	processor.abortTransition(_navigationController);
			return true;
		default:
			break;
		}
		// Items other than MENU_ABORT fall through to the parent's handling.
		return super.onOptionsItemSelected(item);
	}
}
