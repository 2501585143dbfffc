/*
 * Shows a list of scan results, each pairing a scanned barcode with a product cell when one was
 * found. For a found result, the CellViewFactory builds the cell, which is then striped and bound
 * through its CellViewHolder tag. The cell is placed in the result container of a freshly inflated
 * scan_result row, and the barcode text goes below it. For a missing result, the row shows only a
 * formatted not-found message containing the barcode.
 */
package com.pelmeria.leshop.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.common.tableviewcells.CellViewHolder;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.leshop.R;

public class ScanResultCellAdapter extends BaseAdapter {

    protected Context _context;
    /**
     * Every element must be a ScanResultWrapper, because getView casts to that type without
     * checking.
     */
    protected Object[] _objects;
    protected CellViewFactory _cellViewFactory;

    public ScanResultCellAdapter(Context context, Object[] objects, CellViewFactory cellViewFactory) {
        super();
        _context = context;
        _objects = objects;
        _cellViewFactory = cellViewFactory;
    }

    @Override
    public int getCount() {
        return _objects.length;
    }

    @Override
    public Object getItem(int position) {
        return _objects[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // The decision depends only on the factory's type, not on the position, so the type values
        // 16, 128 and 256 disable every row at once.
        int objectType = _cellViewFactory.getType();
        if (objectType == 16 || objectType == 128 || objectType == 256)
            return false;
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ScanResultWrapper wrapper = (ScanResultWrapper) _objects[position];
        AggregatePosition aggregatePosition = wrapper.getResult();
        String barcode;
        View view = convertView;
        if (aggregatePosition != null) {
            final int itemViewType = getItemViewType(position);

            // A recycled view without a tag is rebuilt, because the tag is cast to CellViewHolder
            // and bound a few lines below.
            if (view == null || view.getTag() == null) {
                view = _cellViewFactory.createCellView(aggregatePosition, itemViewType);
            }
            // When the container view type is 1, the cell keeps whatever background the factory
            // gave it and no zebra striping is applied.
            if (_cellViewFactory.getContainerViewType() != 1) {
                final int backgroundResource = getCellBackground(
                        _cellViewFactory.getMode(), position);
                if (backgroundResource != 0) {
                    view.setBackgroundResource(backgroundResource);
                }
            }
            CellViewHolder tag = (CellViewHolder) view.getTag();
            tag.setCellType(_cellViewFactory.getType());
            tag.setObject(aggregatePosition);

            barcode=  wrapper.getBarcode();
        }else {
            // With no result, nothing is added to the result container, and the barcode label
            // carries the not-found text instead of the raw code.
            view = null;
            barcode = _context.getResources().getString(R.string.scan_not_found, wrapper.getBarcode());
        }

        View row;
        // A new row is inflated on every call, so convertView is only ever reused as the inner
        // cell and never as the row returned.
        row = LayoutInflater.from(_context).inflate(R.layout.scan_result, null);
        if (aggregatePosition != null){
            LinearLayout result = (LinearLayout) row.findViewById(R.id.result);
            result.addView(view);
        }

        TextView barcodeTxt = (TextView) row.findViewById(R.id.barcode);
        barcodeTxt.setText(barcode);

        return row;
    }

    /**
     * Chooses the stripe by parity and the kind of resource by mode: mode 1 uses plain colours and
     * any other mode uses selectors. For example, position 3 with mode 0 gives zebra_odd_selector,
     * and position 4 with mode 1 gives zebra_even.
     */
    protected int getCellBackground(final int mode, final int position) {
        int resourceId = 0;

        if (position % 2 == 0) {
            if (mode == 1) {
                resourceId = R.color.zebra_even;
            } else {
                resourceId = R.drawable.zebra_even_selector;
            }
        } else {
            if (mode == 1) {
                resourceId = R.color.zebra_odd;
            } else {
                resourceId = R.drawable.zebra_odd_selector;
            }
        }

        return resourceId;
    }


}
