/*
 * Service-mode variant of the contact screen. It shows the current user's store info at the top
 * and a one-entry menu whose item targets ContactScreenController. Each time the screen appears,
 * it reapplies the status bar colour and reports the contact screen to analytics with the store
 * service mode prepended. The title has text only in pickup mode.
 */
package com.pelmeria.leshop.contact;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.MenuListItem;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.servicemode.ServiceModeInfoListItem;
import com.pelmeria.leshop.servicemode.ServiceModeUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactScreenServiceMode extends ViewController
{

	@Override
	public String getTitle()
	{
		// Outside pickup mode the title is an empty string, never null.
		if(ServiceModeUtil.isPickupMode())
		{
			return getContext().getString(R.string.pickup_customer_care);
		}
		return "";
	}

	@Override
	public void onAppear()
	{
		super.onAppear();
		// Applied on every appearance rather than once, so the colour is restored when coming back
		// from another screen.
		setStatusBarColor();
		// Sent on each appearance, so returning to this screen is reported again.
		GoogleAnalytics.sendPrependStoreServiceMode(getContext(), GAScreen.CONTACT);
	}

	@Override
	public View getView()
	{
		final Context context = getContext();
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.contact_service_mode, null);

		final ViewGroup serviceModeContainer = view.findViewById(R.id.service_mode_container);

		// Built for the current user's store. Its view is added to the container by hand rather
		// than through the list adapter below.
		ServiceModeInfoListItem serviceModeInfo = new ServiceModeInfoListItem(getContext(), App.getCurrentUser().getStore(), 0, getNavigationController());
		serviceModeContainer.addView(serviceModeInfo.getView());

		StaticListView list = view.findViewById(R.id.list);

		List<ListItem> listItems = new ArrayList<ListItem>();
		// Explicit intent for ContactScreenController carrying a custom category string. The menu
		// item below holds it for when it is tapped.
		Intent intent = new Intent(context, ContactScreenController.class).addCategory("com.pelmeria.intent.category.VIEW");

		// The list holds exactly one entry, the customer service item.
		listItems.add(new MenuListItem(context, getNavigationController(), 0, context.getString(R.string.customer_service), null, intent));

		// The adapter also serves as the click listener, so taps are handled by the same object
		// that built the rows, with the same navigation controller.
		ListItemAdapter adapter = new ListItemAdapter(context, getNavigationController(), listItems);
		list.setAdapter(adapter);
		list.setOnItemClickListener(adapter);

		return view;
	}

	/**
	 * Same window setup as ContactScreenController.setStatusBarColor: no translucency, dark icons,
	 * bar drawn in leshop_color.
	 */
	public void setStatusBarColor()
	{
		Window window = getActivity().getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.leshop_color));
	}
}
