/*
 * Turns stored integer prices into display floats and strings for the current user. A Price is
 * narrowed to the user's warehouse entry, and the raw value is resolved by price type in
 * getPriceForQuantityAsLong. VAT is added if the user's account type calls for it, and the result
 * is divided by a configured divisor. The divisor and the two VAT flags are read from config
 * lazily, by the first getter that needs them, and kept in static fields afterwards.
 */
package com.pelmeria.android.util;

import android.util.Log;

import com.pelmeria.android.App;
import com.pelmeria.android.model.User;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.price.AbstractPrice;
import com.pelmeria.android.resources.price.PromotionPrice;
import com.pelmeria.android.resources.price.RebatePrice;
import com.pelmeria.android.resources.price.ScalePrice;
import com.pelmeria.android.resources.price.ScalePriceValue;
import com.pelmeria.android.resources.price.StandardPrice;
import com.pelmeria.android.resources.shop.Currency;
import com.pelmeria.ifxshop.R;

/**
 * Util Class for Price Information
 * 
 */
public class PriceUtil {

	private static boolean _showPrivateAccountVat;
	private static boolean _showCompanyAccountVat;
	/**
	 * Stored prices are divided by this to get display units; with 100, a stored 1999 shows as
	 * 19.99.
	 */
	private static float _priceDivisor;

	private static boolean _isInitialized;

	private PriceUtil() {
	}

	public static String formatFloatAsPrice(float f) {

		// Adds half a cent so the truncating casts below round to the nearest cent: 1.234 becomes
		// 1.239, giving a=1, b=23 and "1.23".
		f += (f >= 0 ? 0.005f : -0.005f);

		int a = (int) f;
		int b = (int) ((f - a) * 100);
		// The fraction of a negative value is negative, so the cents are printed unsigned and the
		// sign comes from the integer part, or is added when that part is 0.
		b = b >= 0 ? b : -b;
		StringBuilder sb = new StringBuilder();
		// For -0.5, a is 0 and would print without a sign, so "-" is added to give "-0.50".
		if (f < 0 && a == 0 && b != 0) {
			sb.append("-");
		}
		sb.append(a);
		sb.append(".");
		String s = String.valueOf(b);
		if (s.length() == 1) {
			sb.append("0");
		}
		sb.append(s);
		return sb.toString();
	}

	/**
	 * Prefers the currency's name over its ISO code, and returns an empty string when the user has
	 * no currency.
	 */
	public static String getCurrency() {
		Currency currency = App.getCurrentUser().getCurrency();
		if (currency != null) {
			if (currency.getName() != null)
				return currency.getName();
			return currency.getIso();
		}
		return "";
	}

	public static String getISOCurrency() {
		Currency currency = App.getCurrentUser().getCurrency();
		if (currency != null)
			return currency.getIso();
		return "";

	}

	public static String getFormattedTotalPrice(int amount, Price price) {
		return formatFloatAsPrice(getTotalPriceForQuantity(amount, price));
	}

	public static String getFormattedTotalPriceWithCurrency(int amount,
			Price price) {
		return getCurrency() + " " + getFormattedTotalPrice(amount, price);
	}

	public static String getFormattedPrice(short vat, long price) {
		return formatFloatAsPrice(getDisplayPrice(vat, price));

	}

	public static String getFormattedPriceWithCurrency(short vat, long price) {
		return getCurrency() + " " + getFormattedPrice(vat, price);

	}

	public static String getFormattedPriceWithISOCurrency(short vat, long price) {
		return getISOCurrency() + " " + getFormattedPrice(vat, price);

	}

	public static float getPriceDivisor() {
		if (!_isInitialized) {
			init();
		}

		return _priceDivisor;
	}

	public static float getPriceForQuantity(int quantity, Price p) {
		if (p == null) {
			return 0;
		}

		// user value
		return getPriceForQuantity(quantity, p.getPrice(App.getCurrentUser()
				.getWarehouseIndex()));

	}

	public static float getPriceForQuantity(int quantity, AbstractPrice p) {
		if (p == null) {
			return 0;
		}
		long result = getPriceForQuantityAsLong(quantity, p);
		return getDisplayPrice(p.getVat(), result);
	}

	public static float getTotalPriceForQuantity(int quantity, Price p) {
		if (p == null) {
			return 0;
		}

		return getTotalPriceForQuantity(quantity, p.getPrice(App.getCurrentUser()
				.getWarehouseIndex()));

	}

	public static float getTotalPriceForQuantity(int quantity, AbstractPrice p) {
		if (p == null) {
			return 0;
		}

		long result = getPriceForQuantityAsLong(quantity, p);
		if (showVat()) {
			// The VAT unit price is rounded to two decimals before it is multiplied by quantity,
			// so the total equals quantity times the shown unit price: result 999, vat 190 and
			// divisor 100 give 11.8881, rounded 1189, and times 3 that is 35.67.
			float priceWithVat = Math.round(includeVat(result, p.getVat())
					/ getPriceDivisor() * 100)
					* quantity / 100f;
			return priceWithVat;
		} else {
			// Without VAT nothing is rounded; 999 × 3 / 100 gives 29.97.
			return result * quantity / getPriceDivisor();
		}
	}

	/**
	 * Reads the divisor and VAT flags from config and sets the flag, so later getters skip this.
	 */
	private static void init() {
		_priceDivisor = App.getConfigInt(R.integer.priceDivisor);
		_showCompanyAccountVat = App.getConfigBool(R.bool.showCompanyAccountVat);
		_showPrivateAccountVat = App.getConfigBool(R.bool.showPrivateAccountVat);

		_isInitialized = true;
	}

	/**
	 * Account type 0 uses the private-account flag and 1 the company-account flag; any other type
	 * shows prices without VAT.
	 */
	private static boolean showVat() {

		User user = App.getCurrentUser();
		int accountType = user.getAccountType();
		switch (accountType) {
		case (0):
			return getShowPrivateAccountVat();
		case (1):
			return getShowCompanyAccountVat();
		default:
			return false;
		}
	}

	public static float getDisplayPrice(short vat, long price) {
		if (showVat()) {
			return includeVat(price, vat) / getPriceDivisor();
		} else {
			return price / getPriceDivisor();
		}
	}

	/**
	 * Casts p to the subclass that matches its type code and returns its raw long value; an
	 * unknown type only logs a warning and yields 0.
	 */
	private static long getPriceForQuantityAsLong(int quantity, AbstractPrice p) {

		if (p == null) {
			return 0;
		}
		long result = 0;

		int priceType = p.getType();
		switch (priceType) {
		case 0:
			result = ((StandardPrice) p).getValue();
			break;

		case 1:
			result = ((PromotionPrice) p).getValue();
			break;

		case 2:
			result = ((RebatePrice) p).getValue();
			break;

		case 3:
			ScalePrice sp = (ScalePrice) p;
			ScalePriceValue[] scalePrices = sp.getScalePrices();
			// Tiers are walked in array order, keeping the last one whose limit is at most
			// quantity and stopping at the first one above it, so limits must be ascending: with
			// limits 10 and 50, quantity 20 picks the first tier.
			for (ScalePriceValue spv : scalePrices) {
				if (spv.getLimit() <= quantity) {
					result = (int) spv.getValue();
				} else {
					break;
				}
			}
			// When no tier applies, or the chosen tier's value is 0, the base value is used.
			if (result == 0) {
				result = (int) sp.getValue();
			}
			break;

		case 4:
			throw new IllegalArgumentException(
					"the parameter cannot be a warehouse price");

		default:
			Log.w("IFXShop", "unknown price type: " + p);
		}

		return result;

	}

	private static boolean getShowCompanyAccountVat() {
		if (!_isInitialized) {
			init();
		}
		return _showCompanyAccountVat;
	}

	private static boolean getShowPrivateAccountVat() {
		if (!_isInitialized) {
			init();
		}
		return _showPrivateAccountVat;
	}

	/**
	 * vat is counted per mille: 190 multiplies the price by 1.19.
	 */
	private static float includeVat(long price, short vat) {
		return price * ((1000 + vat) / 1000f);
	}
}
