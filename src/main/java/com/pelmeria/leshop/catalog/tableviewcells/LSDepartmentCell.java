/*
 * Binds a department to a list row with an icon, name, product count and arrow. setObject resets
 * the row to the visibilities captured by the factory, registers the cell as an observer and calls
 * objectUpdated. A String update only sets the name in a font loaded from assets. Any other update
 * fills icon, count, colours and name, but only while the text tag still matches the current
 * department's id. For search departments flagged to show their parent, the name is completed
 * asynchronously with the parent's name through the String path.
 */
package com.pelmeria.leshop.catalog.tableviewcells;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.catalog.tableviewcells.DepartmentCell;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.model.aggregate.AggregateDepartment;
import com.pelmeria.android.resources.Department;
import com.pelmeria.android.resources.DepartmentReceiver;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.model.aggregate.AggregateSearchDepartment;

public class LSDepartmentCell extends DepartmentCell {

    private TextView _textProductCount;
    private Context _context;
    /**
     * These three values hold the layout's original visibilities, so a reused row starts from them
     * rather than from what a previous department set.
     */
    private int _iconVisibility;
    private int _arrowVisibility;
    private int _countVisibility;

    public LSDepartmentCell(Context context) {
        super(context);
        this._context = context;
    }

    /* (non-Javadoc)
     * @see com.pelmeria.android.catalog.tableviewcells.DepartmentCell#setObject(java.lang.Object)
     */
    @Override
    public void setObject(Object object) {
        AggregateDepartment department = (AggregateDepartment) object;
        // Binding the same department again does nothing.
        if (department != _department) {
            _department = department;
            _icon.setImageBitmap(null);
            _text.setText(null);
            _textProductCount.setText(null);
            _icon.setVisibility(_iconVisibility);
            _arrow.setVisibility(_arrowVisibility);
            _textProductCount.setVisibility(_countVisibility);
            department.addObserver(this);
            // The tag records which department id the row shows, so objectUpdated can ignore
            // updates for a department the row no longer displays.
            _text.setTag(Integer.valueOf(department.getId()));
            objectUpdated(department, -1);
        }
    }

    /* (non-Javadoc)
     * @see com.pelmeria.android.catalog.tableviewcells.DepartmentCell#objectUpdated(java.lang.Object, int)
     */
    @Override
    public void objectUpdated(Object object, int index) {
        int prodCount = 0;
        if (object instanceof String && _text != null) {
            try {
                // The font is loaded on every String update. If loading throws, the error is
                // logged and the text is left unchanged.
                Typeface tf = Typeface.createFromAsset(_context.getAssets(), "fonts/HelveticaNeue.ttf");
                _text.setTypeface(tf);
                _text.setText((String) object);
            } catch (RuntimeException ex) {
                Log.e("IFXShop", "LSDEpartmentcell font not found >>> " + ex.getCause());
            }
        } else if (((Integer) _text.getTag()).intValue() == _department.getId()) {
            if (_department.getIcon() != null) {

                _icon.setImageBitmap(_department.getIcon().getBitmap());
            }

            // The department whose id is the third root department id, index 2, gets the newcat
            // drawable when it has no icon of its own.
            if (_department.getId() == App.getShop().getRootDepartmentIds()[2] && _department.getIcon() == null) {
                _icon.setImageDrawable(_context.getDrawable(R.drawable.newcat));

            }
            if (_department.getDepartment() != null) {

                // The count is taken for the current user's warehouse.
                prodCount = _department.getDepartment().getArticleCount(App.getCurrentUser().getWarehouseId());
                // At level 32 the arrow is shown and the count hidden. INVISIBLE keeps its space
                // in the layout.
                if (_department.getDepartment().getLevel() == 32) {
                    _arrow.setVisibility(View.VISIBLE);
                    _textProductCount.setVisibility(View.INVISIBLE);
                } else {

                    // When every product is available the count is grey. Otherwise, at levels 3
                    // and 4 the count is shown and the icon removed from the layout with GONE.
                    if (_department.getDepartment().isAllProductAvailable()) {
                        _textProductCount.setVisibility(View.VISIBLE);
                        _textProductCount.setTextColor(_context.getColor(R.color.supermarket_grey));
                    } else if (_department.getDepartment().getLevel() == 3
                            || _department.getDepartment().getLevel() == 4) {
                        _textProductCount.setVisibility(View.VISIBLE);
                        _icon.setVisibility(View.GONE);
                    }
                    _textProductCount.setText(String.format("%d", prodCount));

                    // A colour of 0 skips recolouring, so the colour set above stays.
                    if (_department.getDepartment().getColor() != 0)
                        try {
                            if (!_department.getDepartment().isAllProductAvailable()) {
                                // A department coloured green_start_dark has its colour replaced
                                // with supermarket_grey on the department object itself, so later
                                // binds see grey.
                                if (_department.getDepartment().getColor() == R.color.green_start_dark) {
                                    if (_department.getDepartment() != null)
                                        _department.getDepartment().setColor(R.color.supermarket_grey);
                                }
                                _textProductCount.setTextColor(_context.getColor(_department.getDepartment().getColor()));
                            } else {
                                _textProductCount.setTextColor(_context.getColor(R.color.supermarket_grey));
                            }
                        } catch (Exception e) {
                            // Failures in this block, such as getColor receiving an unknown
                            // resource id, are logged and the row keeps its previous colour.
                            Log.e("IFXShop", "LSDepartmentCell:\n" + e.getMessage(), e);
                        }
                    // setTextSize with a plain float uses scaled pixels, so 16 follows the user's
                    // font scale.
                    _textProductCount.setTextSize(16);

                }
                if (_department instanceof AggregateSearchDepartment && ((AggregateSearchDepartment) _department).isShowParentDep() && _department.getDepartment().getParentDepartmentId() != null) {
                    App.getResourceAccess().loadDepartment(_department.getDepartment().getParentDepartmentId(), new DepartmentReceiver() {

                        /* (non-Javadoc)
                         * @see com.pelmeria.android.resources.DepartmentReceiver#setDepartment(com.pelmeria.android.resources.Department, boolean)
                         */
                        @Override
                        public void setDepartment(final Department dep, boolean fromCache) {
                            // post queues the update on the view's UI thread message queue,
                            // whichever thread delivers the department.
                            _text.post(new Runnable() {

                                @Override
                                public void run() {
                                    _text.setText(_department.getDepartment().getName());
                                    // Sets the plain name first, then re-enters objectUpdated
                                    // through the String branch with a combined text such as
                                    // "Yogurt (Dairy)".
                                    LSDepartmentCell.this.objectUpdated(String.format("%s (%s)", _department.getDepartment().getName(), dep.getName()), -1);
                                }
                            });
                        }

                        @Override
                        public void loadDepartmentError(IFXError error, int errorCode) {
                            _text.post(new Runnable() {

                                @Override
                                public void run() {
                                    // On a load error only the department's own name is shown.
                                    _text.setText(_department.getDepartment().getName());
                                }
                            });
                        }
                    });
                } else {
                    // Departments without the parent lookup get their name directly.
                    _text.setText(_department.getDepartment().getName());
                }
            }
        }
    }

    public static class DepartmentCellFactory extends DepartmentCell.DepartmentCellFactory {

        public DepartmentCellFactory(Context context) {
            super(context);
        }

        @Override
        public View createCellView(Object object, int position) {
            View view = _layoutInflater.inflate(R.layout.list_item_department, null);
            LSDepartmentCell holder = new LSDepartmentCell(_context);
            holder._text = (TextView) view.findViewById(R.id.text);
            holder._icon = (ImageView) view.findViewById(R.id.icon);
            holder._textProductCount = (TextView) view.findViewById(R.id.position_count);
            holder._arrow = (ImageView) view.findViewById(R.id.button);
            // These visibilities are read right after inflation, before any binding changes them,
            // so setObject can restore the layout defaults.
            holder._iconVisibility = holder._icon.getVisibility();
            holder._arrowVisibility = holder._arrow.getVisibility();
            holder._countVisibility = holder._textProductCount.getVisibility();


            view.setTag(holder);
            return view;
        }
    }
}
