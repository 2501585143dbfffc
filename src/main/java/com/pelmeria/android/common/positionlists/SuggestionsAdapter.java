/*
 * Extends CatalogCellAdapter so the regular objects come first and suggested articles are appended
 * after them. The constructor loads each suggestion's article synchronously and drops entries
 * whose article is missing, or unavailable when the config hides such products. Survivors are kept
 * in _suggestions and _suggestionPositions at matching indices. getCount, getItem and getView move
 * indexes past the regular objects into those lists. Each suggestion row is a vertical group
 * holding a header cell and an article cell, and it has its own view type so recycled views match.
 */
package com.pelmeria.android.common.positionlists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelmeria.android.App;
import com.pelmeria.android.catalog.tableviewcells.CatalogCellAdapter;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.common.tableviewcells.CellViewHolder;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.ResourceFactory;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.Suggestion;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

public class SuggestionsAdapter extends CatalogCellAdapter {
    private static final boolean LOG_DEBUG = false;

    private Context _context;
    private CellViewFactory _suggestionCellFactory;
    private CellViewFactory _suggestionHeaderCellFactory;
    /**
     * Parallel to _suggestionPositions: index i in both lists describes the same suggestion row.
     */
    private ArrayList<Suggestion> _suggestions;
    private ArrayList<AggregatePosition> _suggestionPositions;

    /**
     * Adds a list of suggestions after the usual objects. Each suggestion is shown as a header cell
     * followed by an article cell created by the configured article cell factory.
     */
    public SuggestionsAdapter(Context context, Object[] objects, CellViewFactory cellFactory, ArrayList<Suggestion> suggestions, int mode) {
        super(context, objects, cellFactory);
        _context = context;
        _suggestionCellFactory = (CellViewFactory) ComponentUtil.getComponentInstanceWithContext(context, R.string.classArticleCellFactory);
        _suggestionCellFactory.setType(512);
        _suggestionCellFactory.setMode(mode);
        ImageSize imageSize = App.getImageSizeManager().getArticleIconSize(_context, 0);

        ResourceFactory factory = App.getResourceAccess().getResourceFactory();
        boolean hideUnavailableProducts = App.getConfigBool(R.bool.hideUnavailableProducts);
        _suggestionPositions = new ArrayList<AggregatePosition>();
        _suggestions = new ArrayList<Suggestion>();
        for (Suggestion suggestion : suggestions) {
            int articleId = suggestion.getArticleId();
            AggregatePosition article = new AggregatePosition(articleId, imageSize);
            Article suggestedArticle = article.loadArticleSynchronously();
            // Entries whose article cannot be loaded are skipped, and so are unavailable ones when
            // hideUnavailableProducts is set, so both lists stay aligned.
            if (article.loadArticleSynchronously() == null || (hideUnavailableProducts && !isAvailable(article))) {
                continue;
            }
            // Attaches a position built from the article id and the article's quantity step, which
            // the article cell factory then shows.
            article.setPosition(factory.createArticlePosition(articleId, suggestedArticle.getQuantityStep()));
            _suggestionPositions.add(article);
            _suggestions.add(suggestion);
        }

        _suggestionHeaderCellFactory = (CellViewFactory) ComponentUtil.getComponentInstanceWithContext(_context, R.string.classSuggestionHeaderCellFactory);
    }

    @Override
    public int getCount() {
        // Regular objects first, then one row per kept suggestion.
        return _objects.length + _suggestionPositions.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < _objects.length) {
            return _objects[position];
        } else {
            return _suggestionPositions.get(position - _objects.length);
        }
    }

    // position = number of this object in the list
    // convertView = the view of this cell or null if no view has been created yet
    // parent = the parent view group
    //
    // - create the view hierarchy
    // - configure view by model data
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < _objects.length) {
            return super.getView(position, convertView, parent);
        } else {
            int suggestionsPosition = position - _objects.length;
            Suggestion suggestion = _suggestions.get(suggestionsPosition);
            AggregatePosition suggestionAsPos = _suggestionPositions.get(suggestionsPosition);
            View suggestionCellGroup;
            View suggestionHeaderCell;
            View suggestionCell;
            // A new row is a vertical LinearLayout with the header cell as child 0 and the article
            // cell as child 1; the recycling branch depends on that child order.
            if (convertView == null) {
                LinearLayout cellGroup = new LinearLayout(_context);
                cellGroup.setOrientation(LinearLayout.VERTICAL);
                suggestionCellGroup = cellGroup;

                suggestionHeaderCell = _suggestionHeaderCellFactory.createCellView(suggestion, 0);
                cellGroup.addView(suggestionHeaderCell);

                suggestionCell = _suggestionCellFactory.createCellView(suggestionAsPos, 0);
                cellGroup.addView(suggestionCell);
            } else {
                // Recycled views here are always suggestion groups, because getItemViewType gives
                // suggestion rows their own type.
                suggestionCellGroup = convertView;
                ViewGroup group = (ViewGroup) convertView;
                suggestionHeaderCell = group.getChildAt(0);
                suggestionCell = group.getChildAt(1);
            }

            // The cell factories store a CellViewHolder as each cell's tag, so rebinding only
            // swaps the shown objects.
            CellViewHolder headerViewHolder = (CellViewHolder) suggestionHeaderCell.getTag();
            headerViewHolder.setObject(suggestion);
            CellViewHolder cellViewHolder = (CellViewHolder) suggestionCell.getTag();
            cellViewHolder.setObject(suggestionAsPos);
            // The background depends on the factory mode and on the absolute list position, not on
            // the index within the suggestions.
            suggestionCell.setBackgroundResource(getCellBackground(_suggestionCellFactory.getMode(), position));
            return suggestionCellGroup;
        }
    }

    // position = number of this object in the list
    // - return associated viewtype
    @Override
    public int getItemViewType(int position) {
        if (position < _objects.length) {
            return super.getItemViewType(position);
        } else {
            // The extra type index equals the base type count; for example, with 2 base types (0
            // and 1) suggestions get type 2 and getViewTypeCount reports 3.
            return super.getViewTypeCount();
        }
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    /**
     * A product counts as available only when its stock loads and its quantity is not -2.
     */
    private boolean isAvailable(AggregatePosition dto) {
        Stock stock = dto.loadStockSynchronously();
        return stock != null && stock.getQuantity() != -2;
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the list position.
        return position;
    }
}
