/*
 * Maps each origin kind to its numeric origin code.
 */
package com.pelmeria.android.resources.lists;

public enum OriginEnum {

	OTHER(-1),
	ORIGIN_MISC(0),
	CATEGORY(1),
	PRODUCT(2),
	SEARCH(3),
	SHOPPING_LIST(4),
	ORDER(5),
	ORIGIN_PROMO_PADDLE(6),
	ORIGIN_BANNER(8),
	ORIGIN_THEME(10),
	PROMOTION(11),
	ORIGIN_DID_YOU_FORGET(16),
	ORIGIN_FAVORITE(17),
	ORIGIN_DID_YOU_FORGET_MANUAL(21),
	ORIGIN_IPHONE(40),
	ORIGIN_ANDROID(41),
	ORIGIN_IPAD(42),
	ORIGIN_CANCEL_ORDER(50),
	ORIGIN_HIT(62),
	ORIGIN_SUGGEST_ASSOCIATED_PRODUCT(90),
	ORIGIN_SUGGEST_STOREMAP_IDEA(91),
	/**
	 * Codes are neither contiguous nor ascending in declaration order, so finding a constant by
	 * code must compare getOriginCode rather than rely on the ordinal.
	 */
	ORIGIN_PICKUP_CO_SUGGESTIONS(64),
	ORIGIN_IMAG(95),
	ORIGIN_COMMERCIAL_ZONE(96);
	
	private final int originCode;
	
	private OriginEnum(int originCode) {
		this.originCode = originCode;
	}
	
	public int getOriginCode() {
		return originCode;
	}
}
