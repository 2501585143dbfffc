/*
 * Builds the settings screen: it inflates the layout, fills a service-mode list (home delivery or
 * pickup) and an information menu list, and shows login, register or logout controls based on the
 * user's login state and two flags from the "Migros" shared preferences. getView builds both lists
 * once. onAppear rebuilds them each time the screen is shown, so the chosen mode and the default
 * address stay current. Taps on the service-mode list come back to onItemClick, which passes the
 * chosen mode to ServiceModeProcessor. _listView, _infoListView and scrollView are assigned in
 * getView and used by later calls, so getView must run before onAppear or either updateView.
 */
package com.pelmeria.leshop.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.account.LanguageViewController;
import com.pelmeria.android.analytics.GAEventAction;
import com.pelmeria.android.analytics.GAEventCategory;
import com.pelmeria.android.analytics.GAEventLabel;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.AlertDialogBuilder;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.model.User;
import com.pelmeria.android.resources.Address;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.leshop.LoginActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.listitems.AddressListItem;
import com.pelmeria.leshop.common.lists.LSMenuListItem;
import com.pelmeria.leshop.contact.ContactScreenController;
import com.pelmeria.leshop.migrosWebviewActivity;
import com.pelmeria.leshop.servicemode.ServiceMode;
import com.pelmeria.leshop.servicemode.ServiceModeListItem;
import com.pelmeria.leshop.servicemode.ServiceModeProcessor;
import com.pelmeria.leshop.servicemode.ServiceModeUtil;

import java.util.ArrayList;

/**
 * Acts as the click listener for the service-mode list only; the information list uses its own
 * adapter as its listener.
 */
public class SettingsViewController extends ViewController implements AdapterView.OnItemClickListener {
	
	private static final boolean LOG_DEBUG = false;

	
	/**
	 * Ids given to the two service-mode rows; onItemClick compares a row's getId() against them,
	 * and updateView(int) takes one of them to decide which mode is listed first.
	 */
	private static final int ITEM_ID_HOME_DELIVERY = 0;
	private static final int ITEM_ID_PICKUP = 3;
	/**
	 * Information menu list; getView fills it first and updateView() replaces its adapter.
	 */
	private StaticListView _infoListView;
	
	@Override
	public View getView() {
		Context context = getContext();
		NavigationController navigationController = getNavigationController();
		View settingsView = LayoutInflater.from(context).inflate(R.layout.settings, null);

		// Must be assigned before updateView(int) below, which sets this list's adapter.
		_listView = (StaticListView) settingsView.findViewById(R.id.list);
		_listView.setOnItemClickListener(this);

		scrollView = (ScrollView) settingsView.findViewById(R.id.scrollView);
		
		// Lists the active service mode first, as decided by ServiceModeUtil.
		if (ServiceModeUtil.isPickupMode()) {
			updateView(ITEM_ID_PICKUP);
		} else {
			updateView(ITEM_ID_HOME_DELIVERY);
		}
		
		View separatorView = settingsView.findViewById(R.id.separator);
		
		final User user = App.getCurrentUser();
		
		// initialise layouts
		RelativeLayout syn = (RelativeLayout) settingsView.findViewById(R.id.synchronizeLayout);
		Button con = (Button) settingsView.findViewById(R.id.connexion);
		Button register = (Button) settingsView.findViewById(R.id.btn_register);
		Button accReg = (Button) settingsView.findViewById(R.id.account_register);
		TextView deconnexion = (TextView) settingsView.findViewById(R.id.deconnexion);
		View deconnexion_migros = settingsView.findViewById(R.id.migros_logout);
		// Mode 0 is Context.MODE_PRIVATE; both flags read as false when the preferences file has
		// no value for them.
		SharedPreferences mPrefs = getContext().getSharedPreferences("Migros", 0);
		Boolean is_migros = mPrefs.getBoolean("isMigros", false);
		Boolean is_migrosEnabled = mPrefs.getBoolean("isMigrosEnabled", false);
		
		// adjust UI display depending on user state
		if(user != null && user.isLoggedIn()){
			con.setVisibility(View.GONE);
			accReg.setVisibility(View.GONE);
			separatorView.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
			if(is_migros){
				deconnexion_migros.setVisibility(View.VISIBLE);
				deconnexion.setVisibility(View.GONE);
			}
			else{
				deconnexion_migros.setVisibility(View.GONE);
				deconnexion.setVisibility(View.VISIBLE);
			}
		}else{
			deconnexion.setVisibility(View.GONE);
			deconnexion_migros.setVisibility(View.GONE);
			separatorView.setVisibility(View.VISIBLE);
			if(!is_migrosEnabled){
				register.setVisibility(View.GONE);
				accReg.setVisibility(View.VISIBLE);
			}
			else{
				accReg.setVisibility(View.GONE);
				register.setVisibility(View.VISIBLE);
			}
			
		}

		// listeners
		con.setOnClickListener( new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				doLogin();
			}
		});
		
		register.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String language;
				// Opens the web registration page only when a network is connected; otherwise it
				// shows an error dialog. For example, with language "fr" the source link is the
				// websiteUrl string followed by "/fr/accountcreation".
				if(isNetworkAvailable()){
					language = App.getCurrentUser().getLanguage();
					String sourceLink = context.getString(R.string.websiteUrl)+"/"+language+"/accountcreation";
					// Passed as an extra to the web view activity together with the title and a
					// flag to clear cookies.
					String catchLink = "accountcreation_end";
					String title = getActivity().getString(R.string.titleCreateAccount);
					Intent intent = new Intent(context, migrosWebviewActivity.class);
					intent.putExtra("source_link", sourceLink);
					intent.putExtra("catch_link", catchLink);
					intent.putExtra("title", title);
					intent.putExtra("cookieClear", true);
					
			         context.startActivity(intent);
				}else{
					showError();
				}
			}
		});
		
		deconnexion_migros.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				doLogout();
			}
		});
		
		deconnexion.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				doLogout();	
			}
		});
		
		syn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				doSync();
			}
		});
		
		accReg.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				doRegister();	
			}
		});
		
		
		_infoListView = (StaticListView) settingsView.findViewById(R.id.list2);
		
		TextView tv_p = (TextView) settingsView.findViewById(R.id.textView3);
	    // ORs the underline flag into the existing paint flags so the other flags are kept.
	    tv_p.setPaintFlags(tv_p.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	    tv_p.setOnClickListener(new OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 // Combines the website base, the app language and a fixed legal path, and opens
	        	 // the result with ACTION_VIEW so the system picks the app that handles the link.
	        	 Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s/%s/help/legal/protection", context.getString(R.string.websiteUrl), App.getLanguage())));
	 			context.startActivity(in);
	         }
	    });
	    
	    TextView tv_c = (TextView) settingsView.findViewById(R.id.textView);
	    tv_c.setPaintFlags(tv_p.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	    tv_c.setOnClickListener(new OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s/%s/help/legal/cgv", context.getString(R.string.websiteUrl), App.getLanguage())));
	 			context.startActivity(in);
	         }
	    });
	    
	    
	    
		// First version of the information menu, which has no FAQ entry; onAppear calls
		// updateView(), which replaces this adapter with one that also holds the FAQ entry.
		ArrayList<ListItem> items = new ArrayList<ListItem>();

		//Message Inbox
		Intent messagesIntent = new Intent(context, MessageInboxViewController.class);
		messagesIntent.addCategory("com.pelmeria.intent.category.VIEW");
		items.add(new LSMenuListItem(context, navigationController, 1, context.getString(R.string.msg_inbox), null, messagesIntent));
		
		// Language setting
		Intent language = new Intent(context, LanguageViewController.class);
		language.addCategory("com.pelmeria.intent.category.VIEW");
		items.add(new LSMenuListItem(context, navigationController, 0, context.getString(R.string.shop_selection), null, language));
		
		// Contact
		items.add(new LSMenuListItem(context, navigationController, 0, context.getString(R.string.contact), null, new Intent(context, ContactScreenController.class).addCategory("com.pelmeria.intent.category.VIEW")));
		
		// Information list menu 
		Intent infoApp = new Intent(context, InfosAboutAppViewController.class);
		infoApp.addCategory("com.pelmeria.intent.category.VIEW");
		items.add(new LSMenuListItem(context, navigationController, 0, context.getString(R.string.infos_about_app), null, infoApp));
		
		ListItemAdapter a = new ListItemAdapter(context, navigationController, items, 1);
		_infoListView.setAdapter(a);
		_infoListView.setOnItemClickListener(a);
		
		return settingsView;

	}

	@Override
	public String getTitle() {
		LSUser user = (LSUser)App.getCurrentUser();
		String guest = getContext().getString(R.string.guest);
		// Shows the logged-in user's full name, or the guest string when there is no user or they
		// are logged out. The cast expects the current user to be an LSUser.
		return user != null && user.isLoggedIn() ? user.getFullName() : guest;
	}
	private StaticListView _listView;
	/**
	 * Set to true in prepareSwitchToHomeDelivery.
	 */
	private boolean _willSwitchToHomeDelivery;
	protected ScrollView scrollView;
	@Override
	protected GAScreen getGoogleAnalyticsScreen() {
		return GAScreen.SETTINGS;
	}

	
	@Override
	public void onAppear() {
		App.updateValue(4);
		
		if (ServiceModeUtil.isPickupMode()) {
			updateView(ITEM_ID_PICKUP);
		} else {
			updateView(ITEM_ID_HOME_DELIVERY);
		}
		
		// Rebuilds the information menu, this time including the FAQ entry.
		updateView();
		
		// Returns to the top each time the screen is shown, after both lists have been rebuilt.
		scrollView.scrollTo(0, 0);
		super.onAppear();
	}
	
	/**
	 * Rebuilds the information menu with five entries in order: inbox, language, FAQ, contact and
	 * app info. Unlike the list built in getView, it includes the FAQ item.
	 */
	private void updateView() {
		Context context = getContext();
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		NavigationController navigationController = getNavigationController();
		

		//Message Inbox
		Intent messagesIntent = new Intent(context, MessageInboxViewController.class);
		messagesIntent.addCategory("com.pelmeria.intent.category.VIEW");
		items.add(new LSMenuListItem(context, navigationController, 1, context.getString(R.string.msg_inbox), null, messagesIntent));
		
		// Language setting
		Intent language = new Intent(context, LanguageViewController.class);
		language.addCategory("com.pelmeria.intent.category.VIEW");
		items.add(new LSMenuListItem(context, navigationController, 0, context.getString(R.string.shop_selection), null, language));

		
		// Help 
		Intent intent_faq = new Intent(Intent.ACTION_VIEW);
		// The faqURL resource is used as a format pattern with the language as its only argument,
		// so it needs one %s. For example, "…/%s/faq" with "de" gives "…/de/faq".
		intent_faq.setData(Uri.parse(String.format(context.getString(R.string.faqURL),App.getLanguage())));
		items.add(new LSMenuListItem(context, navigationController, 0, context.getString(R.string.faq), null, intent_faq));
		
		
		// Contact
		items.add(new LSMenuListItem(context, navigationController, 0, context.getString(R.string.contact), null, new Intent(context, ContactScreenController.class).addCategory("com.pelmeria.intent.category.VIEW")));
		
		// Information list menu 
		Intent infoApp = new Intent(context, InfosAboutAppViewController.class);
		infoApp.addCategory("com.pelmeria.intent.category.VIEW");
		items.add(new LSMenuListItem(context, navigationController, 0, context.getString(R.string.infos_about_app), null, infoApp));
		
		ListItemAdapter a = new ListItemAdapter(context, navigationController, items, 1);
		_infoListView.setAdapter(a);
		_infoListView.setOnItemClickListener(a);
	}
	/**
	 * Rebuilds the service-mode list with two rows, putting the mode passed in first. Before that,
	 * it finds the text for the home-delivery row: it scans the user's addresses for one whose id
	 * equals the synced user's default delivery address id and whose postal address is present and
	 * not undeliverable. If no address matches, the text stays empty; if several match, the last
	 * one is used.
	 */
	private void updateView(int currentAvailableDeliveryMode) {
		Context context = getContext();
		ArrayList<ListItem> items = new ArrayList<ListItem>();


		ArrayList<Address> addressList = (ArrayList<Address>) App.getCurrentUser().getAddresses();
		
		
		// Null when there is no current user or no synced user.
		byte[] defaultAddressId = ((App.getCurrentUser() != null && App.getCurrentUser().getSyncedUser()!=null) ? App.getCurrentUser().getSyncedUser().getDefaultDeliveryAddressId() : null);
		String address = "";
		if( addressList != null ) {
			for (Address personnalAddress : addressList) {
				byte[] addressId = personnalAddress.getId();		
				if(personnalAddress.getPostalAddress() != null && !personnalAddress.getPostalAddress().isUndeliverable() && IdUtil.isIdEqual(addressId, defaultAddressId)) {
					address = AddressListItem.addressToString(context, personnalAddress);
				}	
			}	
		}	

		// In pickup mode the pickup row comes first and is labelled with the store name, and home
		// delivery follows with the address. Otherwise home delivery comes first with the address,
		// and the pickup row follows with no subtitle.
		if (currentAvailableDeliveryMode == ITEM_ID_PICKUP) {
			PhysicalStore store = App.getCurrentUser().getStore();
			
			items.add(new ServiceModeListItem(context, ITEM_ID_PICKUP, R.drawable.pick_mup_marker,
					context.getString(R.string.pickup)+": "+store.getName(),
					context.getString(R.string.dates_and_delivery_times), false, false, true, 0, getNavigationController()));
			items.add(new ServiceModeListItem(context, ITEM_ID_HOME_DELIVERY, R.drawable.db_btn_home_delivery,
					context.getString(R.string.delivery_home), address, true, false, false, 2, getNavigationController()));

		} else {
			items.add(new ServiceModeListItem(context, ITEM_ID_HOME_DELIVERY, R.drawable.db_btn_home_delivery,
					context.getString(R.string.delivery_home), address, true, true, true, 0, getNavigationController()));
			items.add(new ServiceModeListItem(context, ITEM_ID_PICKUP, R.drawable.pick_mup_marker,
					context.getString(R.string.pickup), null, false, false, false, 2, getNavigationController()));
		}
		
		// This adapter is not set as the click listener; clicks reach onItemClick through the
		// listener set in getView.
		ListItemAdapter a = new ListItemAdapter(context, getNavigationController(), items, 1);
		_listView.setAdapter(a);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast holds because updateView(int) puts only ServiceModeListItem rows in this list.
		// The row's id is checked instead of its position, because the row order depends on the
		// current mode.
		ServiceModeListItem item = (ServiceModeListItem) _listView.getAdapter().getItem(position);
		int id2 = (int) item.getId();
		if (id2 == ITEM_ID_HOME_DELIVERY) {
			prepareSwitchToHomeDelivery();
		} else if (id2 == ITEM_ID_PICKUP) {
			switchToPickupMode();
		}
	}
	
	/**
	 * Redraws the list with home delivery first, then continues the service-mode flow with
	 * HOME_DELIVERY and records the home mode selection screen in analytics. The flag set just
	 * above selects that branch.
	 */
	private void prepareSwitchToHomeDelivery() {
		_willSwitchToHomeDelivery = true;
		updateView(ITEM_ID_HOME_DELIVERY);
		if (_willSwitchToHomeDelivery) {
			ServiceModeProcessor.continueFromServiceModeSelection(getContext(), getNavigationController(), ServiceMode.HOME_DELIVERY);
			GoogleAnalytics.send(getContext(), GAScreen.HOME_MODE_SELECTION);
		} else {
			getNavigationController().reset();
		}
	}
	
	/**
	 * The list is not redrawn here; its order updates the next time onAppear runs.
	 */
	private void switchToPickupMode() {
		ServiceModeProcessor.continueFromServiceModeSelection(getContext(), getNavigationController(), ServiceMode.PICKUP);
	}
	
	/**
	 * Picks the login screen by isMigrosEnabled: LoginActivity directly when it is true, otherwise
	 * the class named by the classLoginActivity string resource. Both intents carry appAlreadyOpen
	 * set to true. It reads the same "Migros" preferences through the App instance.
	 */
	public void doLogin() 
	{
		Intent intent;
		boolean is_migrosEnabled = App.getInstance().getSharedPreferences("Migros", 0).getBoolean("isMigrosEnabled", false);

		if(is_migrosEnabled){
			intent = new ComponentIntent(getContext(), LoginActivity.class);
			intent.putExtra("appAlreadyOpen", true);
		}
		else{
			intent = new ComponentIntent(getContext(), R.string.classLoginActivity);
			intent.putExtra("appAlreadyOpen", true);
		}
		getContext().startActivity(intent);
		
	}
	
	/**
	 * Asks for confirmation first. Only the positive button starts SyncActivity, with both
	 * appAlreadyOpen and logout set; the negative button has an empty listener.
	 */
	private void doLogout()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.db_logout);
		builder.setMessage(R.string.confirm_logout);
		builder.setPositiveButton(R.string.logout_ok, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				Intent intent = new Intent(getContext(), SyncActivity.class).putExtra("appAlreadyOpen", true);
				intent.putExtra("logout", true);
				getContext().startActivity(intent);	
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{}
		});
		AlertDialog popup = builder.create();
		popup.show();
		// Sends the logout event when the dialog is shown, before the user confirms or cancels.
		GoogleAnalytics.event(getContext(), GAEventCategory.NAVIGATION, GAEventAction.DASHBOARD, GAEventLabel.LOGOUT);
	}
	/**
	 * Sends the sync analytics event, then starts SyncActivity with appAlreadyOpen and without the
	 * logout extra.
	 */
	private void doSync()
	{
		//intent sync
		Intent intent = new Intent(getContext(), SyncActivity.class).putExtra("appAlreadyOpen", true);
		GoogleAnalytics.event(getContext(), GAEventCategory.NAVIGATION, GAEventAction.DASHBOARD, GAEventLabel.SYNC);
		//start activity
		getContext().startActivity(intent);	
	}
	private void doRegister()
	{
		// The activity class is taken from the classRegisterActivity string resource.
		ComponentIntent intent = new ComponentIntent(getContext(), R.string.classRegisterActivity);
		
		//start activity
		getContext().startActivity(intent);	
	}
	
	/**
	 * Returns true only when an active network exists and is connected; getActiveNetworkInfo
	 * returns null when there is no default network.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	/**
	 * Shows the no-network error with a single OK button whose listener does nothing. The back key
	 * is handled as a press of that button.
	 */
	private void showError() {
		
		 String title = getContext().getString(R.string.error);
		 String message = getContext().getString(R.string.no_network_connection);
		 AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
		 builder.setBackKeyAsButtonClick(DialogInterface.BUTTON_POSITIVE);
		 builder.setTitle(title);
		 builder.setMessage(message);
		 builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			 
		 				public void onClick(DialogInterface dialog, int id) {
		 				}
		 			});
		 
		 AlertDialog dialog = builder.create();
		 dialog.show();
	}

}
