/*
 * Builds the article cell for the detail screen once, in the constructor. An AggregatePosition is
 * filled with the article, price and stock from the AggregateArticleDetail, sized to the detail
 * icon dimensions. That position goes to a CellViewFactory whose class is named in the resources.
 * The resulting view is stored in _view and its CellViewHolder tag is given the same cell type and
 * position.
 */
package com.pelmeria.android.catalog.articledetail;

import android.content.Context;
import android.content.res.Resources;

import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.common.tableviewcells.CellViewHolder;
import com.pelmeria.android.model.aggregate.AggregateArticleDetail;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.ifxshop.R;

public class ArticleDetailItem extends ListItem {
    private static final boolean LOG_DEBUG = false;

    protected AggregateArticleDetail _articleDetail;
    protected CellViewFactory.ArticleImageClickListener _listener;

    public ArticleDetailItem( Context context
                            , AggregateArticleDetail articleDetail
                            , CellViewFactory.ArticleImageClickListener listener )
    {
        super(context);

        this._articleDetail = articleDetail;
        this._listener = listener;

        init();
    }

    /**
     * Runs from the constructor. A subclass override therefore executes before that subclass's own
     * field initialisers.
     */
    protected void init() {
        ImageSize size = getArticleDetailIconSize();
        AggregatePosition position =
                new AggregatePosition(_articleDetail.getId(), size);

        position.setArticle(_articleDetail.getArticle(), false);
        position.setPrice(_articleDetail.getPrice(), false);
        position.setStock(_articleDetail.getStock(), false);

        // the cell factory class is configured in the resources
        CellViewFactory factory = (CellViewFactory) ComponentUtil.getComponentInstanceWithContext(_context, R.string.classArticleCellFactory);
        factory.setType(1024);
        factory.setArticleImageClickListener( _listener );
        _view = factory.createCellView(position, 0);

        // The factory must attach a CellViewHolder as the view's tag. The tag receives the same
        // type as the factory and the position just built.
        CellViewHolder subviewHolder = (CellViewHolder) _view.getTag();
        subviewHolder.setCellType(1024);
        subviewHolder.setObject(position);
    } // init()

    private ImageSize getArticleDetailIconSize() {
        Resources resources = _context.getResources();
        // getDimension returns pixels as a float and the cast truncates it, so 120.75 becomes 120.
        float width = resources.getDimension(R.dimen.articleDetailIconWidth);
        float height = resources.getDimension(R.dimen.articleDetailIconHeight);
        return new ImageSize((int)width, (int)height);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

} // class ArticleDetailItem
