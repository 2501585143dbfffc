/*
 * Chains the steps of changing a user's service mode between home delivery and a pickup store.
 * Each continueFrom method runs when one screen finishes and decides the next one. The path runs
 * from mode selection to store selection and optional instructions, then a pre-change sync. If
 * basket quantities would differ, a confirmation screen comes next; otherwise the mode is switched
 * directly. The switch is followed by a second sync and a navigation reset. Persistent state goes
 * through ServiceModeUtil and App. After a successful final sync the device is moved to the
 * Firebase messaging topic that matches the new mode.
 */
package com.pelmeria.leshop.servicemode;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.common.ResultIgnoringResponseHandler;
import com.pelmeria.android.common.SimpleWebViewController;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.sync.EasySyncRequest;
import com.pelmeria.android.util.WarehouseUtil;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.servicemode.pickup.PickupListModeViewController;
import com.pelmeria.leshop.servicemode.pickup.PickupSelectionViewController;
import com.pelmeria.leshop.servicemode.requests.SyncBeforeServiceModeChangeRequest;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceModeProcessor {
	private static final boolean LOG_DEBUG = false;

	public static final String EXTRA_CLOSE_WHEN_DONE = "closeWhenDone";

	// ------ service mode selection -----

	public static void continueFromServiceModeSelection(Context context, NavigationController navigationController, ServiceMode serviceMode) {
		// Stays null for home delivery, which needs no extra screen and goes straight to the sync.
		Intent intent = null;
		switch (serviceMode) {
		case HOME_DELIVERY:
			syncAndSwitchMode(context, navigationController, null);
			break;
		case PICKUP:
			// Any result other than SUCCESS sends the user to the list-based pickup screen instead
			// of the selection screen.
			int port = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			if (port != ConnectionResult.SUCCESS) {
				intent = new Intent(context, PickupListModeViewController.class);
				intent.putExtra("serviceMode", serviceMode);
			} else {
				intent = new Intent(context, PickupSelectionViewController.class);
				intent.putExtra("serviceMode", serviceMode);
			}
			break;
		default:
			// Only HOME_DELIVERY and PICKUP are handled; any other enum value fails fast.
			throw new IllegalArgumentException("unknown service mode: " + serviceMode);
		}
		if (intent != null) {
			intent.putExtra("serviceMode", serviceMode);
			navigationController.addViewController(intent);
		}
	}

	// ------ store selection -----

	public static void continueFromStoreSelection(Context context, NavigationController navigationController, PhysicalStore store) {

		// Instructions are shown only while the preference flag for that store kind says so. The
		// instruction screen class is chosen by store type and gets only the store id.
		if (ServiceModeUtil.mustShowInstructions(store)) {
			Intent intent = new Intent(context, AbstractInstructionViewController.getClass(store.getType()));
			intent.putExtra("storeId", store.getId());
			navigationController.addViewController(intent);
		} else {
			syncAndSwitchMode(context, navigationController, store);
		}

	}

	// ------ instruction -----

	public static void continueFromInstruction(Context context, NavigationController navigationController, PhysicalStore store) {
		syncAndSwitchMode(context, navigationController, store);
	}

	// ----- quantity  difference -----

	public static void continueFromQuantityDifference(Context context, NavigationController navigationController, Integer storeId) {
		// The basket has already been edited by the caller. Here the new store selection is
		// persisted before the sync starts, so the reset happens after the switch.
		ServiceModeUtil.switchToMode(storeId);
		syncAndReset(context, navigationController);
	}

	// ----- sync and switch mode -----

	public static void syncAndSwitchMode(final Context context, final NavigationController navigationController, final PhysicalStore store) {
		// A null store maps to a null id, which later means home delivery.
		Integer storeId = store != null ? Integer.valueOf(store.getId()) : null;
		// The handler reacts to the request finishing and ignores its result, so the quantity
		// check runs after this sync either way.
		new SyncBeforeServiceModeChangeRequest(context, navigationController, new ResultIgnoringResponseHandler() {

			@Override
			public void onRequestFinished() {
				showQtyDifferenceOrSwitchMode(context, navigationController, store);
			}
		}, storeId).execute();
	}

	public static void subscribeToServiceModeTopic() {
		String defaultTopic = "home";
		String[] allTopic = new String[]{"home", "pickup", "pickmup_box"};
		for (String topic : allTopic) {
			// clear old topics before subscribing
			FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
		}
		// If the store counts as both pickup and box, the pickup test is checked first and wins.
		// No store means the "home" topic.
		boolean pickupTopic = App.getCurrentUser().getStore() != null && App.getCurrentUser().getStore().getType().isPickMup();
		boolean pickupBoxTopic = App.getCurrentUser().getStore() != null && App.getCurrentUser().getStore().getType().isPickMupBox();
		if (pickupTopic) {
			defaultTopic = "pickup";
		} else if (pickupBoxTopic) {
			defaultTopic = "pickmup_box";
		}
		// Subscription is asynchronous; its outcome is only logged and never retried.
		FirebaseMessaging.getInstance().subscribeToTopic(defaultTopic)
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						String msg = "successed";
						if (!task.isSuccessful()) {
							msg = "failed";
						}
						Log.d("IFXShop", "Subscribe to Topic :" + msg);
					}
				});
	}

	private static void showQtyDifferenceOrSwitchMode(Context context, NavigationController navigationController, PhysicalStore store) {
		// The target warehouse is the store's for pickup, or the home-delivery warehouse when no
		// store is given.
		byte[] warehouseId = store != null ? store.getWarehouseId() : ServiceModeUtil.getHomeDeliveryWarehouseId();
		Integer storeId = store != null ? Integer.valueOf(store.getId()) : null;
		ArrayList<ArticlePosition> differences = WarehouseUtil.checkQuantityDifference(warehouseId);
		// With no differences the switch happens immediately; otherwise the user must confirm them
		// on the quantity screen first.
		if (differences.isEmpty()) {
			ServiceModeUtil.switchToMode(storeId);
			syncAndReset(context, navigationController);
		} else {
			Intent intent = new Intent(context, ServiceModeQuantityDifferenceViewController.class);
			// The store id is left out for home delivery; the quantity screen reads the missing
			// key as -1 and turns it back into null.
			if (storeId != null) {
				intent.putExtra(ServiceModeQuantityDifferenceViewController.EXTRA_STORE_ID, storeId);
			}
			// The cast selects the Serializable overload of putExtra; the receiving screen casts
			// the extra back to ArticlePosition[].
			intent.putExtra(ServiceModeQuantityDifferenceViewController.EXTRA_QUANTITY_DIFFERENCE_POSITIONS, (Serializable) differences.toArray(new ArticlePosition[differences.size()]));
			navigationController.addViewController(intent);
		}
	}

	/**
	 * Both outcomes reset navigation. Only success refreshes analytics dimensions and the topic
	 * subscription, while failure instead snaps basket quantities to their allowed steps.
	 */
	private static void syncAndReset(final Context context, final NavigationController navigationController) {
		new EasySyncRequest(context, new ResponseHandler<Void>() {

			@Override
			public void onRequestCompleted(Void result) {

				GoogleAnalytics.setGoogleAnalyticsDimensions(context);
				navigationController.reset();
				subscribeToServiceModeTopic();
			}

			@Override
			public void onRequestFailed(Exception exception) {
				App.getBasket().adjustToQuantityStep();
				navigationController.reset();
			}
		}, true).execute();
	}

	private static void openPickMupBoxInstruction(String BoxUrl, NavigationController navigationController, Context context) {
		// Opens nothing for a null or empty URL. Otherwise it pushes a web view that closes when
		// done; its show_ok flag is passed as the string "true".
		if (BoxUrl != null && BoxUrl.length() > 0) {
			Intent intent2 = new Intent(context, SimpleWebViewController.class);
			intent2.putExtra(EXTRA_CLOSE_WHEN_DONE, true);
			intent2.putExtra("url", BoxUrl);
			intent2.putExtra("title", context.getString(R.string.pickup_instruction));
			intent2.putExtra("show_ok", "true");
			navigationController.addViewController(intent2);
		}
	}

}
