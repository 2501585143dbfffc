/*
 * Lists Cumulus voucher attempts, newest first. When there is more than one result, an extra
 * history title row sits at position 1, and later rows map to the object one index lower. Each row
 * shows the credit in francs and the barcode. A positive credit counts as found and gets the
 * credit row, with the "added to your account" banner only on the newest row. Any other credit
 * shows the invalid-voucher message instead. Every call inflates a fresh row.
 */
package com.pelmeria.leshop.scan.cumulus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmeria.android.util.PriceUtil;
import com.pelmeria.leshop.R;

import java.util.TreeSet;

public class ScanCumulusResultCellAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

    protected Context _context;
    protected Object[] _objects;

    public ScanCumulusResultCellAdapter(Context context, Object[] objects) {
        super();
        _context = context;
        _objects = objects;
    }

    @Override
    public int getCount() {
        // Adds one row for the history title when there are two or more results. For example, 3
        // objects give 4 rows: the newest, the title, then two older ones. One object gives 1 row,
        // and none gives 0.
        int count=0;
        if(_objects.length>1){
            count=_objects.length+1;
        }else{
            count=_objects.length;
        }
        return count;

    }

    @Override
    public Object getItem(int position) {
        // With more than one result, position p above 1 maps to object p - 1, as in getView.
        if(_objects.length>1 && position>1){
            return _objects[position-1];
        }else{
            return _objects[position];
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position 1 is the history header, so later rows are shifted by one
        int index=position;
        // For example, position 3 maps to index 2. With a single object only position 0 exists, so
        // no shift happens.
        if(position>1){
             index=position-1;
        }


        final ScanCumulusResultWrapper wrapper = (ScanCumulusResultWrapper) _objects[index];
        Double cumulusResult = wrapper.getResult();
        String finalAmount = "";
        // The stored credit is divided by the price divisor before formatting, then prefixed with
        // "Fr. ".
        Float  amount= cumulusResult.floatValue()/PriceUtil.getPriceDivisor();
        String amountFormated = PriceUtil.formatFloatAsPrice(amount);
        finalAmount ="Fr. "+amountFormated;


        boolean cumulusFound=false;
        // Only a credit above zero counts as found; zero, the value recorded for rejected
        // vouchers, shows the invalid-voucher message.
        if(cumulusResult!=null && cumulusResult>0){
            cumulusFound=true;
        }

        View view = convertView;
        if (view == null ) {
            LayoutInflater vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.scan_result_cumulus, null);
        }
        view.setBackgroundResource(R.color.zebra_odd);


        String barcode = wrapper.getBarcode();

        // The returned row is always newly inflated rather than taken from convertView.
        View row = LayoutInflater.from(_context).inflate(R.layout.scan_result_cumulus, null);


        TextView credit = (TextView) row.findViewById(R.id.credit);
        credit.setText(finalAmount);

        TextView creditFoundText = (TextView) row.findViewById(R.id.creditFoundText);
        creditFoundText.setText(_context.getResources().getString(R.string.credit_added_to_your_account));


        TextView creditNotFoundText = (TextView) row.findViewById(R.id.creditNotFoundText);
        creditNotFoundText.setText(_context.getResources().getString(R.string.invalid__cumulus_voucher,wrapper.getBarcode()));


        TextView barcodeTxt = (TextView) row.findViewById(R.id.barcode);
        barcodeTxt.setText(barcode);


        if(cumulusFound){
            LinearLayout creditRow = (LinearLayout) row.findViewById(R.id.creditRow);
            creditRow.setVisibility(View.VISIBLE);
            // Position 0 holds the newest attempt, so only that row gets the credit-found banner.
            if(position==0){
                LinearLayout creditFoundContanier = (LinearLayout) row.findViewById(R.id.creditFoundContanier);
                creditFoundContanier.setVisibility(View.VISIBLE);
            }
        }else{
            LinearLayout creditNotFoundContanier = (LinearLayout) row.findViewById(R.id.creditNotFoundContanier);
            creditNotFoundContanier.setVisibility(View.VISIBLE);
        }
        // At position 1 the item row built above is discarded and the history title row is
        // returned in its place.
        if(position==1){

            row = LayoutInflater.from(_context).inflate(R.layout.scan_result_cumulus_history_title, null);
            TextView historyTitle = (TextView) row.findViewById(R.id.historySecionTitle);
            historyTitle.setText(_context.getResources().getString(R.string.last_cumulus_transfered));
        }

        return row;
    }


    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }


}
