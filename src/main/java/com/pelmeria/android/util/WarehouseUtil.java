/*
 * Checks every basket position against stock loaded synchronously for the given warehouse. For
 * each article that is short, it returns a new article position carrying the available quantity.
 */
package com.pelmeria.android.util;

import com.pelmeria.android.App;
import com.pelmeria.android.resources.ResourceAccess;
import com.pelmeria.android.resources.ResourceFactory;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.resources.lists.position.Position;

import java.util.ArrayList;

public class WarehouseUtil {

	private WarehouseUtil() {

	}

	public static ArrayList<ArticlePosition> checkQuantityDifference(
			byte[] warehouse) {
		ResourceAccess resourceAccess = App.getResourceAccess();
		ArrayList<ArticlePosition> result = new ArrayList<ArticlePosition>();
		int shopWarehouseIndex = App.getShop().getWarehouseIndex(warehouse);
		ResourceFactory rf = App.getResourceAccess().getResourceFactory();
		for (Position pos : App.getBasket().getPositions()) {
			// Assumes every basket position is an ArticlePosition; any other kind throws
			// ClassCastException.
			int articleId = ((ArticlePosition) pos).getArticleId();
			Stock stock = resourceAccess
					.loadStockSynchronously(articleId);
			// -2 marks an article with no stock record; such an article is always reported, even
			// for a quantity of 0.
			int availableQuantity = -2;
			if (stock != null) {
				availableQuantity = stock.getQuantity(shopWarehouseIndex);
			}
			

			if (availableQuantity == -2
					|| availableQuantity < pos.getQuantity()) {

				ArticlePosition ap = rf.createArticlePosition(articleId, availableQuantity);
				result.add(ap);
			}

		}

		return result;
	}

}
