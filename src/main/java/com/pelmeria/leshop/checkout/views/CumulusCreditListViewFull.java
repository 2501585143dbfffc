package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.model.CumulusCredit;
import com.pelmeria.android.util.PriceUtil;
import com.pelmeria.leshop.R;

import java.util.ArrayList;

/**
 * Lists every cumulus voucher, with no title, no cap and no footer, as disabled static list rows.
 */
public class CumulusCreditListViewFull extends ViewWithTitle {
	
	private StaticListView   			_listView;

	private ArrayList<CumulusCredit> 	_cumulusVouchers;
	

	public CumulusCreditListViewFull (Context context,  ArrayList<CumulusCredit> cumulusVouchers) 
	{
		super(context, null);
		_cumulusVouchers = cumulusVouchers;
		init();
	}

	@Override
	public View getContentView() 
	{
		// list view.
		_listView = new StaticListView(_context);
		// Multiple choice mode is set, but each row reports itself disabled.
		_listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		updateView();
		return _listView;
	}
	
	private static class VoucherListItem extends ListItem {

		private CumulusCredit _voucher;

		public VoucherListItem(Context context, CumulusCredit voucher) {
			super(context);
			_voucher = voucher;
			
			LayoutInflater	inflater	= LayoutInflater.from(context);
			View			view		= inflater.inflate(R.layout.checkout_list_item_cumulus_credit_list, null);


	        TextView codeView = (TextView) view.findViewById(R.id.code);	        
	        codeView.setText(voucher.getCumulusVoucher());
	        
    		TextView creditView = (TextView) view.findViewById (R.id.credit);  
    		// Same amount formatting as the short list: the value divided by the price divisor,
    		// formatted and prefixed with "Fr. ".
    		creditView.setText("Fr. " + PriceUtil.formatFloatAsPrice (Double.valueOf(voucher.getValue()).floatValue() / PriceUtil.getPriceDivisor()));

			setView(view);
		}
		
		public CumulusCredit getVoucher() {
			return _voucher;
		}
		
		@Override
		public boolean isEnabled() {
			return false;
		}
	}			
	
	/**
	 * Updates view.
	 */
	private void updateView() 
	{
		// Create list items.
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();		
        // Iterates without a null check, so the list passed to the constructor must not be null;
        // an empty list gives an empty list view.
        for ( CumulusCredit t : _cumulusVouchers ) 
        {
        	listItems.add ( new VoucherListItem(_context, t) );
        }			
        
        ListItemAdapter adapter = new ListItemAdapter (_context, null, listItems);
        _listView.setAdapter (adapter);
	}
}
