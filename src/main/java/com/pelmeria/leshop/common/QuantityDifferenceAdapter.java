/*
 * Builds a sectioned list adapter that shows article quantity differences, with one headed section
 * per group. Each constructor sorts its input into lists of AggregatePosition, each holding the
 * article id, the default icon size and the available quantity. createAdapter then wraps each list
 * in a cell adapter under a group header, and the resulting adapters go to setAdapters. The first
 * constructor groups positions by quantity code, while the second makes one section per
 * QuantityChange, titled by its name. Both share a single ArticleCellFactory from
 * getCellViewFactory.
 */
package com.pelmeria.leshop.common;

import android.content.Context;
import android.widget.BaseAdapter;

import com.pelmeria.android.App;
import com.pelmeria.android.catalog.tableviewcells.CatalogCellAdapter;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.lists.GroupHeaderListItem;
import com.pelmeria.android.common.lists.HeaderListAdapter;
import com.pelmeria.android.common.lists.MultiListAdapter;
import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.catalog.tableviewcells.ArticleCellFactory;
import com.pelmeria.leshop.webservice.QuantityChange;

import java.util.ArrayList;
import java.util.List;

public class QuantityDifferenceAdapter extends MultiListAdapter {

	public QuantityDifferenceAdapter(Context context, ArticlePosition[] positions) {
		// The parent starts with no adapters; the sections are installed by setAdapters at the
		// end, after every group has been built.
		super(context, null);

		ArrayList<BaseAdapter> adapterList = new ArrayList<BaseAdapter>();
		CellViewFactory factory = getCellViewFactory(context);

		// Get default article icon size
		ImageSize iconSize = App.getImageSizeManager().getArticleIconSize(context, 0);

		// Group the positions:
		// 1. unavailable (quantity -2)
		// 2. out of stock (quantity 0)
		// 3. insufficient quantity
		ArrayList<AggregatePosition> unavailable = new ArrayList<AggregatePosition>();
		ArrayList<AggregatePosition> insufficient = new ArrayList<AggregatePosition>();
		ArrayList<AggregatePosition> outOfStock = new ArrayList<AggregatePosition>();

		// Loop and sort
		for (ArticlePosition position : positions) {
			// Each position is copied into an AggregatePosition so that its cell can show the
			// available quantity next to the article.
			AggregatePosition pos = new AggregatePosition(position.getArticleId(), iconSize);
			pos.setAvailableQuantity(position.getQuantity());

			// Quantity -2 means unavailable and 0 means out of stock; any other value, including a
			// positive one, counts as insufficient. For example, quantities -2, 0 and 3 land in
			// unavailable, outOfStock and insufficient respectively.
			if (position.getQuantity() == -2) {
				unavailable.add(pos);
			} else if (position.getQuantity() == 0) {
				outOfStock.add(pos);
			} else {
				insufficient.add(pos);
			}
		}

		// Sections appear in the order insufficient, out of stock, unavailable, and an empty group
		// adds no section, so an empty positions array yields an adapter with no sections.
		if (insufficient.isEmpty() == false) {
			String groupTitle = context.getString(R.string.insufficient_stock);
			adapterList.add(createAdapter(context, groupTitle, insufficient, factory));
		}

		if (outOfStock.isEmpty() == false) {
			String groupTitle = context.getString(R.string.out_of_stock);
			adapterList.add(createAdapter(context, groupTitle, outOfStock, factory));
		}

		if (unavailable.isEmpty() == false) {
			String groupTitle = context.getString(R.string.unavailable_products);
			adapterList.add(createAdapter(context, groupTitle, unavailable, factory));
		}

		// Show the groupings as list header
		this.setAdapters(adapterList);
	}

	@SuppressWarnings("unchecked")
	public QuantityDifferenceAdapter(Context context, List<QuantityChange> quantityChanges) {
		super(context, null);

		ArrayList<BaseAdapter> adapterList = new ArrayList<BaseAdapter>();
		CellViewFactory factory = getCellViewFactory(context);

		// Get default article icon size
		ImageSize iconSize = App.getImageSizeManager().getArticleIconSize(context, 0);

		// Loop through each QuantityChange element and group them
		for (QuantityChange change : quantityChanges) {
			// Create Poisition list
			ArrayList<AggregatePosition> positionList = new ArrayList<AggregatePosition>();

			// Loop through all articles
			for (com.pelmeria.android.webservice.types.ArticlePosition position : change.getPosition()) {
				// Web service positions carry the article id as bytes, which are converted to an
				// int id here.
				int articleId = IdUtil.bytesToId(position.getArticleId());
				AggregatePosition pos = new AggregatePosition(articleId, iconSize);
				pos.setAvailableQuantity(position.getQuantity());

				// A section is added for every QuantityChange, even one without positions, which
				// then shows only its header named by change.getName().
				positionList.add(pos);
			}

			// Add group adapter to list
			adapterList.add(createAdapter(context, change.getName(), positionList, factory));
		}

		// Show the groupings as list header
		this.setAdapters(adapterList);
	}

	/**
	 * @return an article cell factory for list cells without details
	 */
	private CellViewFactory getCellViewFactory(Context context) {
		// This one factory instance is shared by the cell adapters of all sections built in the
		// same constructor.
		CellViewFactory factory = new ArticleCellFactory(context);
		factory.setType(16);
		return factory;
	}

	/**
	 * @param context
	 * @param groupTitle
	 * @param aggregatePositions
	 * @param factory
	 * @return the group's cell adapter with a group header
	 */
	@SuppressWarnings("unchecked")
	private BaseAdapter createAdapter(Context context, String groupTitle, ArrayList<AggregatePosition> aggregatePositions,
			CellViewFactory factory) {
		// CatalogCellAdapter takes an array, so the list is copied; HeaderListAdapter then places
		// the group title above the cells.
		AggregatePosition[] positions = aggregatePositions.toArray(new AggregatePosition[aggregatePositions.size()]);
		CatalogCellAdapter cellAdapter = new CatalogCellAdapter(context, positions, factory);
		GroupHeaderListItem header = new GroupHeaderListItem(context, groupTitle);
		return new HeaderListAdapter(context, cellAdapter, header);
	}

}
