package com.pelmeria.android.common.positionlists;

/**
 * These types are used to define the origin of data.
 */
public interface ListType {

	/**
	 * Each type is a single bit, so types can be OR-ed into a mask and tested with &. For example,
	 * TYPE_CATALOG | TYPE_SEARCH is 0b100001 = 33. A new type needs an unused bit, and the
	 * declaration order does not follow bit order.
	 */
	int TYPE_CATALOG = 0b1;
	/**
	 * events where the user adds article to the pending list
	 */
	int TYPE_PENDING = 0b100;
	/**
	 * coming from the shopping basket
	 */
	int TYPE_BASKET = 0b10;
	/**
	 * coming from a favorite list
	 */
	int TYPE_FAVORITE = 0b1000;
	/**
	 * coming from a list which holds entries from the server
	 */
	int TYPE_LIST = 0b1000000;
	/**
	 * coming from an order detail screen, which holds all the positions of a single order
	 */
	int TYPE_ORDER_DETAIL = 0b10000000;
	/**
	 * coming from an order detail screen, which holds all the positions of a purchase order
	 */
	int TYPE_ORDER_DETAIL_PO = 0b100000000;
	/**
	 * For changes in quantity
	 */
	int TYPE_QTY_CHANGE = 0b10000;
	/**
	 * coming from a search result
	 */
	int TYPE_SEARCH = 0b100000;
	/**
	 * coming from an order
	 */
	int TYPE_ORDER = 0b1000000000000;
	/**
	 * coming from an article suggestion list
	 */
	int TYPE_SUGGESTION = 0b1000000000;
	/**
	 * coming from a quick search result
	 */
	int TYPE_QUICK_SEARCH = 0b100000000000;
	/**
	 * coming from an article detail screen
	 */
	int TYPE_ARTICLE_DETAIL = 0b10000000000;
	/**
	 * coming from a promo list
	 */
	int TYPE_PROMOTION = 0b10000000000000;
	/**
	 * coming from deep link
	 */
	int TYPE_DEEPLINK = 0b100000000000000;

}
