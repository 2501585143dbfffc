/*
 * Shows department filters as rounded chips in a RecyclerView and reports each tap, with its
 * position, to an OnFilterClickListener. The highlighted chip is the one whose index equals the
 * static selectedIndex of DepartmentViewController. It takes the department's color, or a fixed
 * green when that color equals supermarket grey, and gets white text; every other chip is white
 * with black text.
 */
package com.pelmeria.android.catalog.tableviewcells;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeria.android.catalog.DepartmentViewController;
import com.pelmeria.android.model.aggregate.AggregateDepartment;
import com.pelmeria.ifxshop.R;

import java.util.Objects;

public class FilterCellAdapter extends RecyclerView.Adapter<FilterCellAdapter.ViewHolder> {

    private static final boolean LOG_DEBUG = false;

    /**
     * Every element must be an AggregateDepartment with loaded department data, because binding
     * casts and reads each one.
     */
    public Object[] _objects;
    protected Context _context;
    // receives the clicks on the filter items
    protected final OnFilterClickListener _parent;

    public FilterCellAdapter(Context context, Object[] objects, OnFilterClickListener clickListener) {
        _context = context;
        _objects = objects;
        _parent = clickListener;
    }

    public Object[] getObjects() {
        return _objects;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.text);
        }
    }

    // inflates the cell layout from xml when needed
    @Override
    public FilterCellAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(_context);
        View view = inflater.inflate(R.layout.list_item_filter, parent, false);
        FilterCellAdapter.ViewHolder viewHolder = new FilterCellAdapter.ViewHolder(view);
        return viewHolder;
    }


    /**
     * Background and text color are set on every bind, so a recycled holder never keeps an old
     * highlight. The click lambda captures the position at bind time and passes that index to the
     * listener.
     */
    @Override
    public void onBindViewHolder(FilterCellAdapter.ViewHolder holder, final int position) {
        Object object = _objects[position];
        AggregateDepartment aggregateDepartment = (AggregateDepartment) object;

        if (DepartmentViewController.selectedIndex == position) {
            if (aggregateDepartment.getDepartment() != null &&
                    _context.getColor(aggregateDepartment.getDepartment().getColor()) ==
                            _context.getColor(R.color.supermarket_grey)) {
                FilterCellAdapter.makeRoundCorner(
                        _context.getColor(R.color.green_start_dark), 120, holder.name);
            } else {
                FilterCellAdapter.makeRoundCorner(
                        _context.getColor(Objects.requireNonNull(aggregateDepartment.getDepartment()).getColor()),
                        120, holder.name);
            }
            holder.name.setTextColor(Color.WHITE);
        } else {
            FilterCellAdapter.makeRoundCorner(
                    Color.WHITE, 120, holder.name);
            holder.name.setTextColor(Color.BLACK);
        }

        // The chip label is the department's nickname.
        holder.name.setText(aggregateDepartment.getDepartment().getNickName());
        holder.name.setOnClickListener(view -> {
            // if the parent view is instantiating and implementing the OnFilterClickListener interface
            if (_parent != null) {
                _parent.onItemClick(FilterCellAdapter.this, view, position);
            }
        });

    }

    /**
     * Ids equal positions; RecyclerView consults them only when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return _objects.length;
    }


    /**
     * colorId goes straight to setColor, so it must be a resolved color int, not a resource id.
     * fillRadius is the corner radius in pixels.
     */
    public static void makeRoundCorner(int colorId, int fillRadius, View view) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(colorId);
        shape.setCornerRadius(fillRadius);
        view.setBackground(shape);
    }

}
