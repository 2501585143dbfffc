/*
 * Shows one warehouse's stock for an article: the warehouse name, a star when it is the user's
 * preferred warehouse, the stock quantity and any ordered quantity. The view is built on the first
 * getView call and reused afterwards, so later changes to the Stock are not reflected.
 */
package com.pelmeria.android.catalog.articledetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.shop.Warehouse;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.ifxshop.R;

import java.util.Map;

public class WarehouseStockItem extends ListItem {
	private Warehouse _warehouse;
	private Stock _stock;
	private int _warehouseIndex;

	Map<String, String> _contactInfo;

	public WarehouseStockItem(Context context, Warehouse warehouse, int warehouseIndex
	                          , Stock stock)
	{
		super(context);

		this._warehouse = warehouse;
		this._stock = stock;
		this._warehouseIndex = warehouseIndex;
	}

	@Override
	public View getView() {
		LayoutInflater inflater;
		TextView title_tv;
		TextView stock_tv;
		TextView ordered_tv;
		TextView star_tv;


		if( _view == null ) {

			inflater = LayoutInflater.from(_context);
			_view = inflater.inflate(R.layout.list_item_warehouse_stock, null);

			// warehouse name
			String title = _warehouse.getName();
			title_tv = (TextView) _view.findViewById(R.id.title);
			title_tv.setText(title);

			star_tv = (TextView) _view.findViewById(R.id.star);
			byte[] preferredWarehouseId = App.getCurrentUser().getWarehouseId();
			byte[] thisWarehouseId = _warehouse.getId();
			// The star compares the user's warehouse id with this warehouse's id via IdUtil, not
			// by position in the list.
			if( IdUtil.isIdEqual(preferredWarehouseId, thisWarehouseId) ) {
				star_tv.setText(" \u2605");
			}

			stock_tv = (TextView) _view.findViewById(R.id.stock);
			int stockQuantity = _stock.getQuantity(_warehouseIndex);

			// Integer.MAX_VALUE shows the always-available text instead of a number, and its
			// colour is left unchanged.
			if( stockQuantity == Integer.MAX_VALUE ) {
				stock_tv.setText(_context.getString(R.string.article_always_available));
			}
			else {
				// -2 is displayed as 0 and therefore also gets the zero-stock colour below.
				if( stockQuantity == -2 ) {
					stockQuantity = 0;
				}

				String text = _context.getResources().getString(R.string.article_in_stock, stockQuantity);
				stock_tv.setText(text);

				if( stockQuantity == 0 ) {
					stock_tv.setTextColor(_context.getColor(R.color.zero_stock_text_color));
				}
			}

			ordered_tv = (TextView) _view.findViewById(R.id.ordered);
			int orderedQuantity = _stock.getOrdered(_warehouseIndex);
			// An ordered quantity of 0, Integer.MAX_VALUE or -2 clears the text. Any other value,
			// negatives included, is shown with the article_ordered format.
			if( (orderedQuantity == 0)
			    ||
			    (orderedQuantity == Integer.MAX_VALUE)
			    ||
			    (orderedQuantity == -2)
			) {
				ordered_tv.setText("");
			}
			else {
				String text = _context.getResources().getString(R.string.article_ordered, orderedQuantity);
				ordered_tv.setText(text);
			}
		}
		return _view;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
}
