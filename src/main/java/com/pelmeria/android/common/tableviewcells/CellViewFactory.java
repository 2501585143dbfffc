package com.pelmeria.android.common.tableviewcells;

import android.view.View;

/**
 * Builds the views of list cells. Each view carries its CellViewHolder as tag. The type, mode and
 * container type are settings that the subclasses read when they build a cell.
 */
public abstract class CellViewFactory {
    /**
     * Told when the article image of a cell is clicked.
     */
    public interface ArticleImageClickListener {
        public void onImageClicked();
    }

    public abstract View createCellView(Object object, int cellViewType);

    /**
     * The view type of the cell for object, from 0 to getViewTypeCount() - 1.
     */
    public int getItemViewType(Object object) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getType() {
        return _type;
    }

    public void setType(int type) {
        _type = type;
    }

    public int getMode() {
        return _mode;
    }

    public void setMode(int mode) {
        _mode = mode;
    }

    public int getContainerViewType() {
        return _containerType;
    }

    public void setContainerViewType(int containerViewType) {
        _containerType = containerViewType;
    }

    public void setOnCellChangedListener(CellChangedListener listener) {
        _onCellChangedListener = listener;
    }

    public void setArticleImageClickListener(ArticleImageClickListener listener) {
        _articleImageClickListener = listener;
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    protected int _type;
    protected int _mode;
    protected int _containerType;
    protected CellChangedListener _onCellChangedListener;
    protected ArticleImageClickListener _articleImageClickListener;
}
