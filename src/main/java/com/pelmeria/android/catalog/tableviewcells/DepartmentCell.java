/*
 * Shows one department's name and icon in a row and keeps them current through the resource
 * observer callback. The nested factory inflates a list or grid layout depending on the container
 * type, wires the text, icon and arrow views into a new cell, and stores the cell as the view's
 * tag. setObject then binds a department, clears the views, registers the cell as an observer and
 * triggers the first update.
 */
package com.pelmeria.android.catalog.tableviewcells;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.common.tableviewcells.CellViewHolder;
import com.pelmeria.android.model.aggregate.AggregateDepartment;
import com.pelmeria.android.resources.ResourceObserver;
import com.pelmeria.ifxshop.R;

public class DepartmentCell implements ResourceObserver, CellViewHolder {

    protected TextView _text;
    protected ImageView _icon;
    protected ImageView _arrow;
    /**
     * Bound department. setObject rebinds only when it receives a different instance.
     */
    protected AggregateDepartment _department;
    /**
     * Copied from the factory when the cell is created, and fixed for the cell's lifetime.
     */
    protected int _containerType;

    public DepartmentCell(Context context) {
    }

    @Override
    public void setObject(Object object) {
        AggregateDepartment aggregateDepartment = (AggregateDepartment) object;
        if(aggregateDepartment != _department) {
            _department = aggregateDepartment;
            // Reset old information so that this is not displayed any longer
            _icon.setImageBitmap(null);
            _text.setText((String)null);
            // Set up new information and retrieve new image
            aggregateDepartment.addObserver(this);
            // set the tag to the given id
            _text.setTag(aggregateDepartment.getId());
            // Update and display new information
            objectUpdated(aggregateDepartment, -1);
        }
    }

    /**
     * The cell type is ignored; department rows look the same for every factory type.
     */
    @Override
    public void setCellType(int cellType) {
    }
    
    /**
     * Neither argument is read; each call redraws from the bound department, and only while the
     * text tag holds its id. Nothing appears until the department data itself has loaded, and the
     * icon is set only once its bitmap exists.
     */
    @Override
    public void objectUpdated(Object object, int resourceState) {
        // Only update if the current department is affected
        if((int)_text.getTag() == _department.getId()) {
            // Get new information from the aggregate department
            if(_department.getDepartment() != null) {
                // container type 1: grid
                if(_containerType == 1) {
                    _text.setText(_department.getDepartment().getNameHyphened());
                } else {
                    _text.setText(_department.getDepartment().getName());
                }
                // Update and display the new information
                if(_department.getIcon() != null) {
                    _icon.setImageBitmap(_department.getIcon().getBitmap());
                    // setImageBitmap wraps the bitmap in a BitmapDrawable, which is why the cast
                    // below holds. Dithering and anti-aliasing are turned on, then invalidate
                    // forces a redraw with them.
                    _icon.getDrawable().setDither(true);
                    ((BitmapDrawable)_icon.getDrawable()).setAntiAlias(true);
                    _icon.invalidate();
                }
            }
        }
    }


    public static class DepartmentCellFactory extends CellViewFactory {

        protected Context _context;
        protected LayoutInflater _layoutInflater;

        public DepartmentCellFactory(Context context) {
            _context = context;
            _layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View createCellView(Object object, int position) {
            View cellView = null;
            // Any container type other than 1 uses the list layout.
            if (_containerType != 1) {
                // The layout is inflated without a parent, so the layout parameters of its XML
                // root are not applied.
                cellView = _layoutInflater.inflate(R.layout.list_item_department, null);
            } else {
                cellView = _layoutInflater.inflate(R.layout.list_item_department_type_grid, null);
            }
            if (cellView != null) {
                DepartmentCell cellHolder = new DepartmentCell(_context);
                cellHolder._containerType = _containerType;
                cellHolder._text = (TextView) cellView.findViewById(R.id.text);
                cellHolder._icon = (ImageView) cellView.findViewById(R.id.icon);
                cellHolder._arrow = (ImageView) cellView.findViewById(R.id.button);
                cellView.setTag(cellHolder);
            }
            return cellView;
        }
    }
}
