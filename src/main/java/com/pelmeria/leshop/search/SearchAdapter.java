/*
 * Backs the search result list. It first drops positions whose parent department name contains any
 * of the Constants.TOBACCO_DEPARTMENT strings, then serves the remaining objects through a cell
 * factory, while divider and title rows are inflated directly. After construction, initalize walks
 * the department entries and records their lowercased names. Departments not yet loaded are loaded
 * with this adapter as secondary observer, and objectUpdated feeds them back into the same check.
 * When two departments share a name, both are flagged to show their parent department so the rows
 * can be told apart.
 */
package com.pelmeria.leshop.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmeria.android.catalog.tableviewcells.ArticleDepartmentCellFactory;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.tableviewcells.CellViewHolder;
import com.pelmeria.android.model.aggregate.AggregateDepartment;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.resources.ResourceObserver;
import com.pelmeria.android.sync.util.Constants;
import com.pelmeria.android.util.Html;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.model.aggregate.AggregateSearchDepartment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends BaseAdapter implements ResourceObserver {

    protected Context _context;
    protected Object[] _objects;
    protected ArticleDepartmentCellFactory _cellViewFactory;
    /**
     * Maps a lowercased department name to the id of the first department seen with that name; it
     * stays null until initalize runs.
     */
    private Map<String, Integer> _depNames;
    /**
     * These view types come from the cell factory, but getView renders them itself instead of
     * using factory cells.
     */
    private static final int DIVIDER = 2;
    private static final int DEPARTMENT_TITLE = 3;
    private static final int ARTICLES_TITLE = 4;

    public SearchAdapter(Context context, Object[] objects) {

        _context = context;
        _objects = objects;
        // Removal works on a mutable copy. Walking from the end keeps _objects and obl aligned,
        // because removing index i only shifts higher indices that were already checked. For
        // example, with [A, P1, P2] and both positions tobacco, i=2 removes P2, then i=1 removes
        // P1, leaving [A].
        List<Object> obl = new ArrayList<Object>(Arrays.asList(_objects));
        // remove products from TOBACCO DEPARTMENT
        for (int i = _objects.length - 1; i > -1; i--) {
            if (_objects[i] instanceof AggregatePosition) {
                AggregatePosition aggSDepartment = (AggregatePosition) _objects[i];
                // A department aggregate is built from the article's parent department id only to
                // read that department's name.
                AggregateDepartment aggregateDepartment = new AggregateDepartment(aggSDepartment.getArticle().getParentDepartmentId(), new ImageSize(0, 0));
                for (int j = 0; j < Constants.TOBACCO_DEPARTMENT.length; j++) {
                    if (aggregateDepartment.getDepartment().getName().toLowerCase().contains(Constants.TOBACCO_DEPARTMENT[j].toLowerCase())) {
                        // The break stops at the first matching tobacco string, so index i is
                        // removed only once.
                        obl.remove(i);
                        break;
                    }
                }
            }
        }

        _objects = obl.toArray();
        _cellViewFactory = new ArticleDepartmentCellFactory(_context);
        _cellViewFactory.setArticleCellType(32);
        _cellViewFactory.setDepartmentCellType(32);

    }

    /**
     * Rebuilds the name map from scratch. A department whose data is not yet available is loaded
     * with this adapter observing, so its check happens later in objectUpdated. Departments that
     * are already available are checked immediately.
     */
    public void initalize() {
        _depNames = new HashMap<String, Integer>();
        for (Object object : _objects) {
            if (object instanceof AggregateSearchDepartment) {
                AggregateSearchDepartment agg = (AggregateSearchDepartment) object;

                if (null == agg.getDepartmentSynchronously()) {
                    agg.setSecondaryObserver(this);
                    agg.loadDepartment();
                } else {
                    checkIfNameExists(agg);
                }
            }
        }
    }

    /**
     * Detects departments with the same name. For example, if department 5 named "Bio" is
     * registered and department 9 named "bio" arrives, the lowercase keys match, so 9 is flagged,
     * then 5 is found by id and flagged too. Each change is pushed through updateObserver. Objects
     * that are not departments, and departments without data, are ignored.
     */
    private void checkIfNameExists(Object o) {

        if (o instanceof AggregateSearchDepartment) {
            AggregateSearchDepartment agg = (AggregateSearchDepartment) o;

            // Registering here makes later updates of this department come back through
            // objectUpdated.
            if (!agg.secondaryObserverExists()) {
                agg.setSecondaryObserver(this);
            }

            if (agg.getDepartment() != null) {
                // Locking keeps the contains-then-put sequence from interleaving with another
                // caller touching the same map.
                synchronized (_depNames) {
                    if (_depNames.keySet().contains(agg.getDepartment().getName().toLowerCase())) {
                        agg.setShowParentDep(true);
                        agg.updateObserver(agg);
                        AggregateSearchDepartment conflict = getAggSDepartmentForId(_depNames.get(agg.getDepartment().getName().toLowerCase()));
                        if (conflict != null) {
                            conflict.setShowParentDep(true);
                            conflict.updateObserver(conflict);
                        }
                    } else {
                        _depNames.put(agg.getDepartment().getName().toLowerCase(), agg.getId());
                    }
                }
            }
        }

    }

    /**
     * Scans the filtered objects in a straight line for the department with this id. It returns
     * null for a null id or when nothing matches.
     */
    public AggregateSearchDepartment getAggSDepartmentForId(Integer id) {

        if (id == null) {
            return null;
        }
        for (Object aO : _objects) {
            if (aO instanceof AggregateSearchDepartment) {
                AggregateSearchDepartment aDO = (AggregateSearchDepartment) aO;
                if (aDO.getId() == id) {
                    return aDO;
                }
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return _objects.length;
    }

    @Override
    public Object getItem(int i) {
        return _objects[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return _cellViewFactory.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return _cellViewFactory.getItemViewType(_objects[position]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Object object = _objects[position];
        int type = getItemViewType(position);
        View row = LayoutInflater.from(_context).inflate(R.layout.search_title, parent, false);
        TextView titleView = (TextView) row.findViewById(R.id.title);
        View v;

        // Divider, department-title and article-title rows are built fresh on every call; title
        // rows render the object's toString as HTML.
        if (type == DIVIDER) {
            return LayoutInflater.from(_context).inflate(R.layout.divider, parent, false);
        }

        if (type == DEPARTMENT_TITLE) {
            titleView.setText(Html.fromHtml(_objects[position].toString()));
            return row;

        } else if (type == ARTICLES_TITLE) {
            titleView.setText(Html.fromHtml(_objects[position].toString()));
            return row;

        } else if ((convertView != null) && (convertView.getTag() != null)) {
            v = convertView;
        } else {
            v = _cellViewFactory.createCellView(object, type);
        }

        // Recycled and new factory views are both rebound here, so factory cells must carry a
        // CellViewHolder tag.
        CellViewHolder viewHolder = (CellViewHolder) v.getTag();
        viewHolder.setObject(object);
        return v;
    }

    @Override
    public void objectUpdated(Object object, int eventId) {
        checkIfNameExists(object);
    }


}
