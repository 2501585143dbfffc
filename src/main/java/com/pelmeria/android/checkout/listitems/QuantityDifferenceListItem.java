/*
 * Shows an article's ordered and deliverable quantities. The second text line is filled at once
 * from the QuantityDifference counts, while the article name in the first line is set through
 * objectUpdated. On the first getView only, the article id bytes are converted to an id, and an
 * AggregateArticle is created with an icon size. This item is then registered as its observer and
 * the article is requested. The view is built once and reused.
 */
package com.pelmeria.android.checkout.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.model.aggregate.AggregateArticle;
import com.pelmeria.android.resources.ResourceObserver;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.webservice.types.QuantityDifference;
import com.pelmeria.ifxshop.R;

/**
 * A ListItem aggregating a resource of the type {@link AggregateArticle}
 * 
 */
public class QuantityDifferenceListItem extends ListItem implements ResourceObserver {

    private QuantityDifference _quantityDifference;
    private AggregateArticle _article;

    private TextView _text1;
    private TextView _text2;
    
    /**
     * Constructor
     * 
     * @param context
     *            the activity or application context
     * @param quantityDifference
     *            the ordered and deliverable quantities of an article
     */
    public QuantityDifferenceListItem(Context context, QuantityDifference quantityDifference) {
        super(context);
        this._quantityDifference = quantityDifference;
    }

    /**
     * Returns a two-line view with the article name and the ordered and deliverable quantities
     */
    @Override
    public View getView() {

        if (_view != null) {
            return _view;
        }

        // QuantityDifference holds the article id as bytes, so IdUtil converts it before the
        // aggregate is built.
        int articleId = IdUtil.bytesToId(_quantityDifference.getArticleId());
        ImageSize imageSize = App.getImageSizeManager().getArticleIconSize(_context, 0);
        _article = new AggregateArticle(articleId, imageSize);
        // The observer is added before getArticle() is called, so any update caused by that
        // request reaches objectUpdated.
        _article.addObserver(this);
        _article.getArticle();
        
        LayoutInflater inflater = LayoutInflater.from(_context);
        _view = inflater.inflate(R.layout.list_item_text_two_lines, null);
        
        _text1 = (TextView) _view.findViewById(R.id.text1);
        _text2 = (TextView) _view.findViewById(R.id.text2);
        
        int deliver = _quantityDifference.getWillDeliver();
        int ordered = _quantityDifference.getOrdered();
        String labelOrder = _context.getString(R.string.ordered);
        String labelDelivery = _context.getString(R.string.deliverable);
        
        
        // Example: ordered 5 and deliverable 3 give "<ordered label>: 5, <deliverable label>: 3",
        // with both labels taken from string resources.
        _text2.setText(labelOrder + ": " + ordered + ", " + labelDelivery + ": " + deliver);

        return _view;
    }

    @Override
    public void objectUpdated(Object object, int flags) {
        // Depends on getView having set _article and _text1. The name is written only once
        // getArticle() returns non-null, so earlier updates leave the first line unchanged.
        if (_article.getArticle() != null) {
            _text1.setText(_article.getArticle().getName());
        }
    }

}
