/*
 * Shows the basket screen and lets the user empty it, copy it to a list or go on to checkout, but
 * holds checkout back while tobacco items are in it. getView puts the position list into the
 * inherited frame. onAppear and the basket edit callbacks then keep the bar buttons and the empty
 * label in step through updateBasketList. Pressing continue runs doCheckout, which sends
 * logged-out users to a login screen and otherwise starts a sync guarded by alreadySync.
 * syncFinished then calls checkoutRequest, guarded by alreadyExecuted, to start the checkout
 * transition. onAppear, syncFailed and onTransitionError clear both guards so the user can try
 * again.
 */
package com.pelmeria.leshop.basket;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAEventAction;
import com.pelmeria.android.analytics.GAEventCategory;
import com.pelmeria.android.analytics.GAEventLabel;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.catalog.DepartmentViewController;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.checkout.TransitionErrorHandler;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.SimpleWebViewController;
import com.pelmeria.android.common.fontwidgets.FontLoadDialog;
import com.pelmeria.android.common.positionlists.AddToListDialog;
import com.pelmeria.android.common.positionlists.ListEmptiedListener;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.ifxcore.IFXSyncListener;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.model.User;
import com.pelmeria.android.model.aggregate.AggregateArticleDetail;
import com.pelmeria.android.model.aggregate.AggregateDepartment;
import com.pelmeria.android.model.lists.BasketEditCompletedListener;
import com.pelmeria.android.resources.ShopSpecifierUtil;
import com.pelmeria.android.resources.SyncedUser;
import com.pelmeria.android.resources.lists.Basket;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.sync.SyncRequest;
import com.pelmeria.android.sync.util.Constants;
import com.pelmeria.android.util.TouchDelegateUtil;
import com.pelmeria.leshop.LinkToMigrosLoginActivity;
import com.pelmeria.leshop.LoginActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.viewcontrollers.LSAbstractCheckoutViewController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The same object listens to the list view, the basket, the checkout processor, the sync request
 * and the tobacco popup, so its fields are changed from all of these callbacks.
 */
public class BasketViewController extends LSAbstractCheckoutViewController
implements ListEmptiedListener, TransitionErrorHandler, BasketPOEditListener, BasketEditCompletedListener, IFXSyncListener, PopupTobaccoDialog.PopupTobaccoDialogCallbacks {

	private BasketListView _positionListView;
	private TextView _listButton;
	private TextView _emptyButton;
	private Button _checkoutButton;
	private TextView _emptyLabel;
	/**
	 * Set when a sync finishes; doCheckout ignores logged-in presses within CLICK_TIMESPAN of it,
	 * e.g. a sync ending at 5000 ms and a press at 5800 ms gives 800 < 1000, so nothing happens.
	 * It starts at 0, so the first press passes.
	 */
	private long _clickTimeStamp;
	private static final long CLICK_TIMESPAN = 1000; // in mSec

	private static final boolean LOG_DEBUG = false;

	// Simple date formatter
	private static final SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", java.util.Locale.getDefault());

	// Variable to control when to show tobacco advertising popup after resuming or going back to basket vc
	private boolean shouldShowTobaccoPopup = true;

	// Hashmap holding positions before changing shop configs.
	private Map<Integer, Integer> currentPositionsMap;

	/**
	 * The list, empty and checkout buttons are kept in fields because updateBasketList and
	 * onListEmpty dereference them without null checks, so this bar must be built before those
	 * run. INVISIBLE hides the checkout button but keeps its space in the layout.
	 */
	@Override
	public NavigationBar getNavigationBar() {
		Context context = getContext();
		NavigationBar navigationBar = new NavigationBar(context, R.layout.basket_bar);
		navigationBar.setTitle(context.getString(R.string.basket));
		View view = navigationBar.getView();
		_listButton = (TextView)view.findViewById(R.id.list_button);
		_listButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				addBasketToList();
			}
		});
		_emptyButton = (TextView) view.findViewById(R.id.empty_button);
		_emptyButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				emptyBasket();
			}
		});
		_checkoutButton = (Button)view.findViewById(R.id.checkout_button);
		TouchDelegateUtil.expandTouchArea(view, _checkoutButton, getContext().getResources().getInteger(R.integer.extraPadding));
		_checkoutButton.setVisibility(View.INVISIBLE);
		return navigationBar;
	}

	/**
	 * alreadyExecuted blocks a second checkoutRequest and alreadySync blocks a second startSync;
	 * onAppear, syncFailed, onTransitionError and startSync after an app-wide sync failure all
	 * reset them.
	 */
	public boolean alreadyExecuted = false;
	public boolean alreadySync = false;

	/**
	 * If the app-wide failure flag is set, both guards are cleared first so an earlier failed
	 * attempt cannot block this one. Results arrive in syncFinished or syncFailed, since this
	 * controller is passed as the listener.
	 */
	private void startSync(){

		if(App.isSyncFailed()) {
			alreadySync = false;
			alreadyExecuted = false;
		}
		if(!alreadySync){
			FontLoadDialog.show(getContext(), 1500);							
			SyncRequest syncRequest = new SyncRequest(getContext(), this, false);
			syncRequest.execute();
			alreadySync = true;
		}
	}


	/**
	 * onAppear calls this on every appearance. Clearing _frameLayout before adding the new
	 * container replaces the previous content instead of stacking copies. The method returns the
	 * shared frame, not the inflated container.
	 */
	@Override
	public View getView() {
		Context context = getContext();
		ViewGroup container = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.basket_list_view, null);
		BasketListView positionListView = (BasketListView)container.findViewById(R.id.listview);
		positionListView.setBackgroundResource(R.color.catalog_background);
		positionListView.setListEmptiedListener(this);
		// listen for basket editing
		positionListView.setEditListener(this);
		positionListView.setNavigationController(getNavigationController());
		_positionListView = positionListView;
		
		_emptyLabel = (TextView) container.findViewById(R.id.empty_label);

		float heightBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75.0F, getContext().getResources().getDisplayMetrics());

		String deliveryFeesHost =  String.format("%s/portal/mobile/dpv2/deliveryfees_app_%s.html", getContext().getString(R.string.staticUrl), App.getLanguage().toUpperCase());

		LinearLayout frame = new LinearLayout(context);		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(heightBottom));

		frame.setOrientation(LinearLayout.VERTICAL);
		_frameLayout.removeAllViews();

		_emptyLabel = (TextView) container.findViewById(R.id.empty_label);
		
		_frameLayout.addView(container);

		// Runs after the list is in the frame so the superclass bottom bar is added below it.
		super.setupBottomBar();

		return _frameLayout;
	}

	@Override
	protected void onContinue() {
		Context context = getContext();
		doCheckout(context);
	}

	/**
	 * Checkout is gated in order: tobacco check first, then login, then the press timespan, then
	 * the linked-account flag. Only the last branch syncs, and the checkout itself continues in
	 * syncFinished.
	 */
	private void doCheckout(Context context) {
		// Check if tobacco exists in the basket and show it to the user
		// If yes return and show dialog else continue as normal
		Basket basket = App.getBasket();

		// Every position is cast to ArticlePosition, so the basket is expected to hold only
		// article positions. The first tobacco hit shows the popup and stops checkout.
		for (int i = 0; i < basket.count(); ++i) {
			if (checkTobacco((ArticlePosition) basket.getPositions().get(i))){
				showEditDialog();
				return;
			}
		}
		GoogleAnalytics.event(getContext(), GAEventCategory.CHECKOUT, GAEventAction.BUTTON, GAEventLabel.GET_TOTAL);

		// Both flags default to false when the private preferences file lacks them.
		SharedPreferences migrosPrefs = App.getInstance().getSharedPreferences("Migros", Context.MODE_PRIVATE);
		boolean isMigrosEnabled = migrosPrefs.getBoolean("isMigrosEnabled", false);
		boolean isMigrosLogedIn = migrosPrefs.getBoolean("isMigros", false);

		// A logged-out user gets a login activity. Which one depends on the enabled flag, and both
		// receive the appAlreadyOpen extra.
		if (!App.getCurrentUser().isLoggedIn()) {
			Intent intent;
			if (isMigrosEnabled) {
				intent = new ComponentIntent(context, LoginActivity.class);
				intent.putExtra("appAlreadyOpen", true);
			} else {
				intent = new ComponentIntent(context, R.string.classLoginActivity);
				intent.putExtra("appAlreadyOpen", true);
			}
			context.startActivity(intent);
		} else if (System.currentTimeMillis() - _clickTimeStamp > CLICK_TIMESPAN) {

			// When the linked flag is false, fromHome is written before the link activity opens,
			// and no sync starts on this path.
			if(!isMigrosLogedIn){
				SharedPreferences.Editor editor = getContext().getSharedPreferences("Migros", Context.MODE_PRIVATE).edit();
				editor.putBoolean("fromHome",true);
				editor.commit();

				Intent intent = new Intent(getContext(),LinkToMigrosLoginActivity.class);
				getContext().startActivity(intent);

			}

			else{
				//Fetch positions from basket and place them on map with key:ArticleID and Value: Quantity
				List<Position> positions = App.getBasket().getPositions();
				Map<Integer,Integer> map = new HashMap<Integer,Integer>();
				for (Position position : positions) {
					ArticlePosition articlePosition = (ArticlePosition)position;
					map.put(articlePosition.getArticleId(), articlePosition.getQuantity());
				}

				// Checkout goes on only after syncFinished, and only if the basket value is then
				// non-zero.
				startSync();
			}


		}
	}

	// Check if tobacco exists. Return True if it does else false
	private boolean checkTobacco(ArticlePosition position){
		int articleId;
		int departmentId;
		String departmentName = "";

		try{
			articleId = position.getArticleId();
			AggregateArticleDetail aggregateArticleDetail = new AggregateArticleDetail(articleId);
			departmentId = aggregateArticleDetail.getArticle().getParentDepartmentId();

			AggregateDepartment aggregateDepartment = new AggregateDepartment(departmentId, new ImageSize(0,0));

			departmentName = aggregateDepartment.getDepartment().getName();


			for(int i = 0; i < Constants.TOBACCO_DEPARTMENT.length; ++i){
				if (departmentName.toLowerCase().contains(Constants.TOBACCO_DEPARTMENT[i].toLowerCase()))
					return true;
			}

		} catch(NullPointerException e){
			Log.d("",e.toString());
			return false;
		}

		return false;
	}

	// Open url
	private void openUrl(String url, Context context)
	{
		if (url != null && url.length() > 0)
		{
			DepartmentViewController.isClicked = true;
			Intent intent = new Intent(context, SimpleWebViewController.class);
			intent.putExtra("url", url);
			getNavigationController().addViewController(intent);
		}
	}

		/*
	 * return true: show DP Banner
	 * false: otherwise
	 * */

	private boolean isDPBannerVisible(Context context){
		User user = App.getCurrentUser();
		SyncedUser syncedUser = user.getSyncedUser();
		String customerName = "";

		//Set customerName
		if (syncedUser != null)
			customerName = syncedUser.getName();

		boolean ok = true;
		SharedPreferences prefs = context.getSharedPreferences(
				"com.pelmeria.preferences", Context.MODE_PRIVATE);

		ok = syncedUser != null && syncedUser.getDeliveryPass() != null ?
				!syncedUser.hasDeliveryPass() || (!user.isLoggedIn()) : !user.isLoggedIn();

		//get Date
		String savedDate = prefs.getString("dateShowingPopup_" + customerName, "");


		String dateClosing = prefs.getString("dateClosingPopup_" + customerName, "");

		// When saveDate has stored a closing date, the banner stays hidden until the stored show
		// date. That date is the day after closing, parsed as midnight, so it reappears from the
		// start of the next day. An unparsable or empty show date returns false.
		if(!dateClosing.isEmpty()) {
			java.util.Date date = null;
			try {
				date = formatter.parse(savedDate);
			} catch (ParseException e) {
				Log.d("IFXShop", "Basket View Controller Exception :" + e);
				return false;
			}

			java.util.Date now = new java.util.Date();
			java.util.Date savedDateL = date;

			return now.compareTo(savedDateL) >= 0 && ok;
		} else
			return ok;
	}

	/**
	 * Order matters: the view is rebuilt and the basket listener registered before
	 * updateBasketList, the guards are reset so a new checkout can start, and the tobacco popup
	 * comes last.
	 */
	@Override
	public void onAppear() {
		FontLoadDialog.finalDismiss();
		App.updateValue(2);
		getView();

		App.getBasket().addBasketEditCompletedListener(this);
		updateBasketList();
		alreadyExecuted = false;
		alreadySync = false;
		super.onAppear();
		// Check if tobacco items exist in the basket and show the tobacco popup
		Basket basket = App.getBasket();

		if (shouldShowTobaccoPopup){
			for (int i = 0; i < basket.count(); ++i){
				if (checkTobacco((ArticlePosition) basket.getPositions().get(i))){
					showEditDialog();
					break;
				}
			}
		}

		// Re-arming the flag here means a suppression by emptyBasket or the website button lasts
		// for exactly one appearance.
		shouldShowTobaccoPopup = true;
	}

	@Override
	public void onBasketEditCompleted() {
		updateBasketList();
	}

	/**
	 * Does nothing until getView has created the list. The empty state applies when the list is
	 * empty and no pending order is being edited. For example, an empty list with a pending order
	 * that is not in edit mode disables the buttons, while the same list in edit mode keeps them
	 * enabled.
	 */
	private void updateBasketList() {
		LSUser lsUser = (LSUser)App.getCurrentUser();
		boolean isPendingOrder = (lsUser.getPendingOrder() != null);
		boolean isEditingPendingOrder = lsUser.isPendingOrderEditing();

		if (_positionListView != null) {

			_positionListView.setPendingPositionList(((LSUser)App.getCurrentUser()).getPendingOrder());
			Basket basket = App.getBasket();
			
			_positionListView.setPositionList(basket);
			
			if (_positionListView.isEmpty() && (!isPendingOrder || !isEditingPendingOrder)) {
				_listButton.setEnabled(false);
				_emptyButton.setEnabled(false);
				_checkoutButton.setEnabled(false);
				_emptyLabel.setVisibility(View.VISIBLE);
			} else {
				_listButton.setEnabled(true);
				_emptyButton.setEnabled(true);
				_checkoutButton.setEnabled(true);
				_emptyLabel.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * Errors from the transition come back through onTransitionError, which clears this guard.
	 */
	private void checkoutRequest() {
		if (!alreadyExecuted) {
			App.getCheckoutManager().getProcessor().startTransition(getNavigationController(), CheckoutTransition.NEXT, this);
			alreadyExecuted = true;
		}
	}

	private void addBasketToList() {
		AddToListDialog addToListDialog = new AddToListDialog(getContext(), App.getBasket().getPositions(), 2);
		addToListDialog.show();
	}

	/**
	 * On confirmation, the basket is emptied, saved and revalued before onAppear is rerun to
	 * rebuild the screen. The tobacco popup flag is turned off for that one run.
	 */
	private void emptyBasket() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
		alertDialogBuilder.setTitle(R.string.empty_basket);
		alertDialogBuilder.setMessage(R.string.empty_basket_confirm);
		alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				App.getBasket().emptyList();
				
				App.getBasket().save();
				App.getBasket().updateValue();
				// Turn off appearance flag for tobacco popup
				shouldShowTobaccoPopup = false;
				BasketViewController.this.onAppear();
			}

		});
		alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	protected void showAlertDialog(String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Matches the empty branch of updateBasketList, for when the list view itself reports that it
	 * has become empty.
	 */
	@Override
	public void onListEmpty() {
		_listButton.setEnabled(false);
		_emptyButton.setEnabled(false);
		_checkoutButton.setEnabled(false);
		_emptyLabel.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Clears both guards so pressing continue again can start a new sync and transition. The
	 * message text comes from the checkout manager for this exception.
	 */
	@Override
	public void onTransitionError(Exception e) {
		FontLoadDialog.finalDismiss();
		Context context = getContext();
		alreadySync = false;
		alreadyExecuted = false;
		
		String msgResId = App.getCheckoutManager().getAlertMessage(context, e);
		showAlertDialog(context.getString(R.string.error), msgResId);
	}

	@Override
	public void startEdit() {
		_emptyLabel.setVisibility(View.GONE);
	}

	/**
	 * The empty label comes back only if the list is still empty when editing stops.
	 */
	@Override
	public void stopEdit() {
		if (_positionListView.isEmpty()) {
			_emptyLabel.setVisibility(View.VISIBLE);
		}		
	}

	@Override
	protected GAScreen getGoogleAnalyticsScreen() {
		return GAScreen.BASKET;
	}

	@Override
	public void syncDataAvailable() {

	}

	@Override
	public void willSync(int target, int size) {

	}

	@Override
	public void setSyncProgress(float progress) {

	}

	/**
	 * Clearing both guards lets the next continue press start a fresh sync.
	 */
	@Override
	public void syncFailed(IFXError error) {
		FontLoadDialog.finalDismiss();
		alreadySync = false;
		alreadyExecuted = false;

		Log.e("IFXShop", "Sync failed: code=" + error.getCode() + " message=" + error.getMessage());
		
		Toast.makeText(this.getContext(), this.getContext().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
	}

	/**
	 * The user is reset and saved with a hash of the selectable shop specifiers, and the time is
	 * stamped for the press timespan before the list refreshes. The exact comparison with 0.0f
	 * means only a basket with some value goes on to checkout.
	 */
	@Override
	public void syncFinished() {
		User user = App.getCurrentUser();
		App.setSyncFailed(false);
		FontLoadDialog.finalDismiss();
		user.reset();
		user.setShopSpecifierHash(ShopSpecifierUtil.getShopSpecifierHash(App.getResourceAccess().loadShopSpecifierList().getSelectableShopSpecifiers()));
		user.save();
		App.setPreviousShopSpecifier(null);
		App.onSyncFinished();
		this._clickTimeStamp = System.currentTimeMillis();
		updateBasketList();

		if(App.getBasket().getValue()!= 0.0f){
			checkoutRequest();
		}
	}

	@Override
	public void doesSync(int language) {

	}

	/**
	 * Stores today as the closing date and tomorrow as the date to show the banner again, both
	 * keyed by customer name, which isDPBannerVisible reads back.
	 */
	private void saveDate(Context context){

		SyncedUser syncedUser = App.getCurrentUser().getSyncedUser();
		String customerName = "";

		//Set customerName
		if (syncedUser != null)
			customerName = syncedUser.getName();


		SharedPreferences.Editor editor = context.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE).edit();
		java.util.Date date = new java.util.Date();


		String dateClosingPopup = formatter.format(date);
		java.util.Date today = addDays(date, 1);

		String dateToBeShown = formatter.format(today);

		editor.putString("dateClosingPopup_" + customerName, dateClosingPopup);
		editor.putString("dateShowingPopup_" + customerName, dateToBeShown);
		editor.commit();
	}

	/**
	 * Calendar handles month and year rollover, so adding 1 to the last day of a month gives the
	 * first day of the next.
	 */
	private static Date addDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, days); // minus number would decrement the days
		return cal.getTime();
	}

	/**
	 * Opens a language-specific login page in the browser and suppresses the tobacco popup for the
	 * next onAppear, which runs when the user comes back.
	 */
	@Override
	public void dialogWebsiteBtnClicked() {
		String url = String.format("https://www.store.example/%s/login", App.getLanguage().toLowerCase());
		Intent browser = new Intent( Intent.ACTION_VIEW , Uri.parse(url));
		getContext().startActivity(browser);
		shouldShowTobaccoPopup = false;
	}

	@Override
	public void dialogRemoveBtnClicked() {
		removeTobacco();
	}

	/**
	 * The host activity must be an ActivityGroup for this cast. The callback is assigned directly
	 * before show, so the popup buttons report back to this controller.
	 */
	private void showEditDialog() {

		ActivityGroup activity = (ActivityGroup)getActivity();
		FragmentManager fm = activity.getFragmentManager();
		PopupTobaccoDialog dialog = new PopupTobaccoDialog();
		dialog.popupTobaccoDialogCallbacks = this;
		dialog.show(fm,"");
	}

	/**
	 * Walking backwards means that deleting a position cannot shift the indexes still to be
	 * visited; e.g. with 3 positions, removing index 2 leaves indexes 0 and 1 in place. After that
	 * the basket is saved, revalued and redrawn.
	 */
	private void removeTobacco() {
		Basket basket = App.getBasket();
		for (int i = basket.count()-1; i > -1; --i){
			ArticlePosition position = (ArticlePosition)basket.getPositions().get(i);

			if (checkTobacco(position)){
				basket.deletePosition(position.getArticleId());
			}
		}

		basket.save();
		basket.updateValue();
		updateBasketList();
	}
}
