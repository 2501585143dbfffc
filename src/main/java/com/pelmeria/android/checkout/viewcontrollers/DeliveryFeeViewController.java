/*
 * Shows a delivery fee page with a back-only navigation bar, adding a delivery pass message when
 * the current synced user has a pass. onCreate sets up the bar once, and getView inflates a fresh
 * layout on every call.
 */
package com.pelmeria.android.checkout.viewcontrollers;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.model.User;
import com.pelmeria.android.resources.SyncedUser;
import com.pelmeria.ifxshop.R;

public class DeliveryFeeViewController extends ViewController {

    @Override
    public void onCreate() {

        NavigationBar navigationBar = new NavigationBar(getContext(), R.layout.navigation_bar_back_next);
        setNavigationBar(navigationBar);
        // Invisible rather than gone, so the next button keeps its space in the bar.
        navigationBar.getNextButton().setVisibility(View.INVISIBLE);
        Drawable[] drawables = navigationBar.getBackButton().getCompoundDrawables();
        // Tints the first compound drawable, the left one, of the back button; the button needs
        // such a drawable for this index to exist.
        drawables[0].setColorFilter(getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
        navigationBar.getBackButton().setVisibility(View.VISIBLE);
        navigationBar.getBackButton().setOnClickListener(v -> {
            // Back is handed to the activity's own back handling.
            getActivity().onBackPressed();
        });
        setNavigationBar(navigationBar);

    }

    @Override
    public View getView() {
        Context context = getContext();
        User user = App.getCurrentUser();
        // Stays null when there is no current user, and the text view then keeps the layout's
        // text.
        SyncedUser syncedUser = null;

        if(user != null) {
            syncedUser = user.getSyncedUser();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.delivery_fee_view, null);

        TextView deliveryPassInfoTextView = view.findViewById(R.id.text1);
        if (syncedUser != null) {
            if(syncedUser.hasDeliveryPass()) {
                deliveryPassInfoTextView.setText(getContext().getString(R.string.delivery_pass_info));
            }
        }
        return view;
    }


}
