/*
 * Puts an article cell factory and a department cell factory behind one CellViewFactory; both are
 * created from class names held in string resources. getItemViewType sorts each object into one of
 * five view types. createCellView hands article and department objects to the matching inner
 * factory; title strings and dividers are recognised by their text and must be built by the
 * caller, as CatalogCellAdapter does.
 */
package com.pelmeria.android.catalog.tableviewcells;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.model.aggregate.AggregateArticle;
import com.pelmeria.android.model.aggregate.AggregateDepartment;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.ifxshop.R;

public class ArticleDepartmentCellFactory extends CellViewFactory {
    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_DEPARTMENT = 1;
    private Context _context;
    private CellViewFactory _articleFactory;
    private CellViewFactory _departmentFactory;
    private static final int DIVIDER = 2;
    private static final int DEPARTMENT_TITLE = 3;
    private static final int ARTICLES_TITLE = 4;

    public ArticleDepartmentCellFactory(Context context) {
        _context = context;
        _articleFactory = (CellViewFactory) ComponentUtil.getComponentInstanceWithContext(context, R.string.classArticleCellFactory);
        _departmentFactory = (CellViewFactory) ComponentUtil.getComponentInstanceWithContext(context, R.string.classDepartmentCellFactory);
    }

    /**
     * The container type is forwarded to both inner factories before it is stored here, so
     * department cells can choose the grid or list layout.
     */
    @Override
    public void setContainerViewType(int containerViewType) {
        _articleFactory.setContainerViewType(containerViewType);
        _departmentFactory.setContainerViewType(containerViewType);
        super.setContainerViewType(containerViewType);
    }

    @Override
    public View createCellView(Object object, int cellViewType) {
        // Title and divider types get null here, so the caller has to inflate those views itself.
        if (cellViewType == TYPE_ARTICLE) {
            return _articleFactory.createCellView(object, cellViewType);
        } else if (cellViewType == TYPE_DEPARTMENT) {
            return _departmentFactory.createCellView(object, cellViewType);
        } else {
            Log.w("IFXShop", "Cannot build cell view for object: " + object);
            return null;
        }
    }

    @Override
    public int getItemViewType(Object object) {
        if ((object instanceof AggregateArticle) || (object instanceof AggregatePosition)) {
            return TYPE_ARTICLE;
        } else if (object instanceof AggregateDepartment) {
            return TYPE_DEPARTMENT;
        } else if (object instanceof String && ((String) object).contains(_context.getString(R.string.categories_for))) {
            return DEPARTMENT_TITLE;
        } else if (object instanceof String && (((String) object).contains(_context.getString(R.string.all_products_for)) || ((String) object).contains(_context.getString(R.string.my_favourite_products)))) {
            return ARTICLES_TITLE;
        } else {
            return DIVIDER;
        }
    }

    /**
     * The type is stored on this factory too, because adapters read getType to set each cell's
     * type.
     */
    public void setArticleCellType(int type) {
        _articleFactory.setType(type);
        _type = type;
    }

    public void setDepartmentCellType(int type) {
        _departmentFactory.setType(type);
    }
    
    /**
     * Must cover the constants 0 through 4, because the list uses each returned type as an index
     * into its recycle pool.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

}
