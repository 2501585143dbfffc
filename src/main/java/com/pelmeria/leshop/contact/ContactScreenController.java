/*
 * Builds the contact screen shown inside a navigation-controller stack. onCreate sets up a
 * navigation bar whose only working control is the back button, and getView inflates the contact
 * layout and wires two buttons. One button pushes a web view controller that loads a
 * language-specific contact URL. The other hands the customer service number to CommunicationUtil
 * for dialling. getView also recolours the activity's status bar each time the view is built.
 */
package com.pelmeria.leshop.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.SimpleWebViewController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.util.CommunicationUtil;
import com.pelmeria.android.util.TouchDelegateUtil;
import com.pelmeria.leshop.R;

public class ContactScreenController extends ViewController
{
	@Override
	public void onCreate()
	{
		NavigationBar navigationBar = new NavigationBar(getContext(), R.layout.navigation_bar_back_next);
		navigationBar.setTitle(getContext().getString(R.string.contact_us));
		// INVISIBLE rather than GONE, so the next button keeps its space in the back/next layout
		// while hidden.
		navigationBar.getNextButton().setVisibility(View.INVISIBLE);

		TextView backButton = navigationBar.getBackButton();
		// Enlarges the back button's hit area inside the bar by the extraPadding integer resource.
		TouchDelegateUtil.expandTouchArea(navigationBar.getView(), backButton, getContext().getResources().getInteger(R.integer.extraPadding));
		// Index 0 is the left compound drawable. The back-button layout must set one, or this call
		// throws a NullPointerException.
		backButton.getCompoundDrawables()[0].setColorFilter(getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
		navigationBar.getBackButton().setVisibility(View.VISIBLE);
		// Back goes through the activity's own back handling rather than popping this controller
		// directly.
		navigationBar.getBackButton().setOnClickListener(v -> getActivity().onBackPressed());
		setNavigationBar(navigationBar);
	}

	@Override
	protected GAScreen getGoogleAnalyticsScreen()
	{
		return GAScreen.CONTACT;
	}

	@Override
	public View getView()
	{
		final Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Runs on every getView, so the status bar colour is applied again whenever this screen's
		// view is rebuilt.
		setStatusBarColor();
		View contactView = inflater.inflate(R.layout.contact, null);


		Button customerButtonReq = contactView.findViewById(R.id.email_button);
		customerButtonReq.setText(context.getString(R.string.submit_request));
		customerButtonReq.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, SimpleWebViewController.class);
				// contactURL is a format string. The cast to Object makes the language the single
				// vararg, so a language of fr fills its one placeholder.
				intent.putExtra("url", String.format(context.getString(R.string.contactURL), (Object) App.getLanguage()));

				// The title is passed as a resource id int, not as a resolved string.
				intent.putExtra("title", R.string.contact_us);
				// show_ok is sent as the string "false", not as a boolean extra.
				intent.putExtra("show_ok", "false");
				// Pushes the web view onto this screen's navigation controller instead of starting
				// a separate activity.
				getNavigationController().addViewController(intent);
			}
		});

		Button customerButton = contactView.findViewById(R.id.phone_button);
		customerButton.setText(context.getString(R.string.customer_service_phone));
		customerButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String phoneNumber = context.getString(R.string.customer_service_phone_number);
				CommunicationUtil.dialNumber(context, phoneNumber);
			}
		});

		return contactView;

	}

	/**
	 * Clears translucent status, asks for dark status-bar icons, and lets the window draw the bar
	 * background, which setStatusBarColor needs before the colour shows. setSystemUiVisibility
	 * replaces the whole flag set rather than adding to it.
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
