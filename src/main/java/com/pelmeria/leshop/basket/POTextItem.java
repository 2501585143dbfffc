/*
 * Builds a non-selectable basket list row whose layout is picked by the type code given to the
 * constructor, one of the five TYPE_ constants. The view is inflated on the first getView call and
 * returned unchanged afterwards; convertView is ignored.
 */
package com.pelmeria.leshop.basket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.leshop.R;

public class POTextItem extends ListItem {

	private int _type;
	
	public static final int TYPE_EXISTING_PRODUCTS = 1;
	public static final int TYPE_NO_PRODUCTS = 2;
	public static final int TYPE_ORDERED_PRODUCTS = 3;
	public static final int TYPE_BOTTOM_PADDING = 4;
	public static final int TYPE_NO_PRODUCTS_PO = 5;

	
	public POTextItem(Context context, int type) {
		super(context);
		_type = type;
	}
	
	
	@Override
	public View getView(View convertView, ViewGroup parent) {		
			// A type code outside the five constants matches no case, so _view stays null and null
			// is returned.
			if (_view == null) {
			
				LayoutInflater inflater = LayoutInflater.from(_context);
				switch (_type) {
				case TYPE_EXISTING_PRODUCTS:
					_view = inflater.inflate(R.layout.basket_po_existing_products_item, null);					
					break;
				case TYPE_NO_PRODUCTS:
					_view = inflater.inflate(R.layout.basket_empty_item, null);					
					break;
				case TYPE_ORDERED_PRODUCTS:
					_view = inflater.inflate(R.layout.products_ordered_item, null);					
					break;
				case TYPE_BOTTOM_PADDING:
					_view = inflater.inflate(R.layout.list_bottom_padding_item, null);					
					break;
				case TYPE_NO_PRODUCTS_PO:
					_view = inflater.inflate(R.layout.basket_po_no_products_item, null);					
					break;
				}				
				
			}
		

		return _view;		
	}
	
	/**
	 * Returning false makes the list treat this row as a label that cannot be clicked or selected.
	 */
	@Override
	public boolean isEnabled() {
		return false;
	}
	
}
