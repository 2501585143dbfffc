/*
 * Static helpers that derive the current service mode from the current user's selected store,
 * where a null store means home delivery. The switch methods persist a new mode by saving the user
 * and writing instruction flags to shared preferences. mustShowInstructions reads those same keys,
 * so a completed switch to a pickup store suppresses that kind's instructions next time. The class
 * also compares store ids by lookup in App.getStores(). It computes distances in kilometres,
 * either raw or rounded to two decimals.
 */
package com.pelmeria.leshop.servicemode;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.pelmeria.android.App;
import com.pelmeria.android.model.User;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.resources.PhysicalStoreType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Some utility methods when working with service modes.
 *
 */
public class ServiceModeUtil {

	/**
	 * Preference keys shared by the switch methods, which write false, and mustShowInstructions,
	 * which reads them.
	 */
	private static final String SHOW_PICKUP_ALCOHOL_INSTRUCTIONS = "showPickupAlcoholInstructions";
	private static final String SHOW_PICKUP_NOALCOHOL_INSTRUCTIONS = "showPickupNoAlcoholInstructions";

	/**
	 * True only for a PICKMUP store without the no-alcohol flag; box stores do not count here.
	 */
	public static boolean isPikcupAlcoholMode() {
		PhysicalStore store = App.getCurrentUser().getStore();
		if (store != null && store.getType() == PhysicalStoreType.PICKMUP && !store.isNoAlcohol()) {
			return true;
		}
		return false;
	}

	public static boolean isPikcupNoAlcoholMode() {
		PhysicalStore store = App.getCurrentUser().getStore();
		if (store != null && store.getType() == PhysicalStoreType.PICKMUP && store.isNoAlcohol()) {
			return true;
		}
		return false;
	}

	public static boolean isPickupMode() {
		PhysicalStore store = App.getCurrentUser().getStore();
		if (store != null && store.getType().isPickupAndPickMupBox()) {
			return true;
		}
		return false;
	}

	public static boolean isPickupBoxMode() {
		PhysicalStore store = App.getCurrentUser().getStore();
		if (store != null && store.getType().isPickMupBox()) {
			return true;
		}
		return false;
	}

	public static boolean isPickup() {
		PhysicalStore store = App.getCurrentUser().getStore();
		// Unlike the other checks, this one also tolerates a store with a null type.
		if (store != null && store.getType() != null && store.getType().isPickMup()) {
			return true;
		}
		return false;
	}

	public static boolean isHomeDeliveryMode() {
		return App.getCurrentUser().getStore() == null;
	}

	/**
	 * The user is saved first, then this store kind's instruction flag is set to false; commit
	 * writes it synchronously.
	 */
	public static void switchToPickupAlcoholMode(Integer storeId) {
		Context context = App.getInstance();
		User user = App.getCurrentUser();
		user.setPendingOrderEditing(false);
		user.setSelectedStoreId(storeId);
		user.save();
		SharedPreferences sharedPreferences = context.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(SHOW_PICKUP_ALCOHOL_INSTRUCTIONS, false);
		editor.commit();
	}

	public static void switchToPickupNoAlcoholMode(Integer storeId) {
		Context context = App.getInstance();
		User user = App.getCurrentUser();
		user.setPendingOrderEditing(false);
		user.setSelectedStoreId(storeId);
		user.save();
		SharedPreferences sharedPreferences = context.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(SHOW_PICKUP_NOALCOHOL_INSTRUCTIONS, false);
		editor.commit();
	}

	/**
	 * Has the same effect as switchToMode(null).
	 */
	public static void switchToHomeDeliveryMode() {
		User user = App.getCurrentUser();
		user.setSelectedStoreId(null);
		user.setPendingOrderEditing(false);
		user.save();
	}

	public static byte[] getHomeDeliveryWarehouseId() {
		byte[] warehouseId = App.getCurrentUser().getSelectedDeliveryAddressWarehouseId();
		if (warehouseId == null) {
			// Without a delivery-address warehouse, the shop's first warehouse is used as the
			// fallback.
			return App.getShop().getWarehouses()[0].getId();
		} else {
			return warehouseId;
		}
	}

	/**
	 * A null id goes back to home delivery. PICKMUP and PICKMUP_BOX stores are both routed by
	 * their alcohol flag, and any other type throws.
	 */
	public static void switchToMode(Integer storeId) {
		if (storeId == null) {
			User user = App.getCurrentUser();
			user.setSelectedStoreId(storeId);
			user.setPendingOrderEditing(false);
			user.save();
		} else {
			PhysicalStore store = getStore(storeId);
			switch (store.getType()) {
			case PICKMUP:
				if (store.isNoAlcohol()) {
					switchToPickupNoAlcoholMode(storeId);
				} else {
					switchToPickupAlcoholMode(storeId);
				}
				break;
			case PICKMUP_BOX:
				if (store.isNoAlcohol()) {
					switchToPickupNoAlcoholMode(storeId);
				} else {
					switchToPickupAlcoholMode(storeId);
				}
				break;
			default:
				throw new IllegalArgumentException("Invalid store type: " + store.getType());
			}
		}
	}

	/**
	 * Linear search over the loaded stores; returns null for a null id or an id not in the list.
	 */
	public static PhysicalStore getStore(Integer storeId) {
		if (storeId == null) {
			return null;
		}
		int sid = storeId.intValue();
		for (PhysicalStore s : App.getStores()) {
			if (s.getId() == sid) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Example: (null, null) gives true, and (5, null) gives false. (5, 5) is true only when store
	 * 5 is in the loaded list.
	 */
	public static boolean isSameStore(Integer s1, Integer s2) {
		boolean result = false;
		if (s1 == null || s2 == null) {
			if (s1 == null && s2 == null) {
				result = true;
			} else {
				result = false;
			}
		} else {
			PhysicalStore ps1 = getStore(s1);
			PhysicalStore ps2 = getStore(s2);
			if (ps1 == null || ps2 == null) {
				result = false;
			} else {
				result = ps1.getId() == ps2.getId();
			}
		}
		return result;
	}

	/**
	 * Like isSameStore but compares store types. Example: two different PICKMUP stores count as
	 * the same mode.
	 */
	public static boolean isSameMode(Integer s1, Integer s2) {
		boolean result = false;
		if (s1 == null || s2 == null) {
			if (s1 == null && s2 == null) {
				result = true;
			} else {
				result = false;
			}
		} else {
			PhysicalStore ps1 = getStore(s1);
			PhysicalStore ps2 = getStore(s2);
			if (ps1 == null || ps2 == null) {
				result = false;
			} else {
				result = ps1.getType() == ps2.getType();
			}
		}
		return result;
	}

	/**
	 * Home delivery (null) is always selectable, and an unknown id never is; otherwise the store's
	 * active flag decides.
	 */
	public static boolean isStoreSelectable(Integer storeId) {
		if (storeId == null) {
			return true;
		}
		int sid = storeId.intValue();
		for (PhysicalStore s : App.getStores()) {
			if (s.getId() == sid) {
				return s.isActive();
			}
		}
		return false;
	}

	public static boolean mustShowInstructions(PhysicalStore store) {
		Context context = App.getInstance();
		SharedPreferences sharedPreferences = context.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
		switch (store.getType()) {
		case PICKMUP:
			if (store.isNoAlcohol()) {
				return sharedPreferences.getBoolean(SHOW_PICKUP_NOALCOHOL_INSTRUCTIONS, true);
			} else {
				return sharedPreferences.getBoolean(SHOW_PICKUP_ALCOHOL_INSTRUCTIONS, true);
			}
		case PICKMUP_BOX:
			// For box stores the alcohol key is read with default false, so instructions appear
			// only if that key was explicitly stored as true.
			return sharedPreferences.getBoolean(SHOW_PICKUP_ALCOHOL_INSTRUCTIONS, false);
		default:
			throw new IllegalArgumentException("unknown store type: " + store.getType());
		}
	}

	// Distance between two points in kilometers.
	public static double calculationByDistance(LatLng StartP, LatLng EndP) {
		double lat1 = StartP.latitude;
		double lat2 = EndP.latitude;
		double lon1 = StartP.longitude;
		double lon2 = EndP.longitude;
		float[] results = new float[1];
		// distanceBetween writes the distance in metres into results[0]; a one-element array is
		// enough when bearings are not needed.
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		return results[0] / 1000;
	}

	public static Double calculateDistance(LatLng source, LatLng destination) {
		Double distance = calculationByDistance(source, destination);
		// Locale.US forces a '.' separator, so parseDouble can read the formatted text back.
		// Example: 12.3456 km becomes "12.35" and then 12.35.
		NumberFormat formatter = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
		String distanceTxt = formatter.format(distance);
		Double distanceValue = Double.parseDouble(distanceTxt);
		return distanceValue;
	}
}
