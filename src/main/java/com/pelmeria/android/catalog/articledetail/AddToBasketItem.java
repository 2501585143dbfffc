/*
 * Builds the article-detail row with minus and plus buttons, a quantity field and an edit button.
 * Each button changes the basket, through ListUtil.addToBasket or a PositionEditDialog. Every
 * change ends in onQuantityChanged, which re-reads the basket quantity. It also recomputes a stock
 * state from the article's Stock, the configuration and the logged-in user. Only when that state
 * differs from the cached _stockStateId does it restyle the controls with drawables from the
 * AdvancedAddToBasket style. getView must run before onQuantityChanged, because it assigns the
 * view fields that onQuantityChanged writes to.
 */
package com.pelmeria.android.catalog.articledetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.positionlists.PositionEditDialog;
import com.pelmeria.android.common.positionlists.QuantityEditDialog;
import com.pelmeria.android.model.aggregate.AggregateArticleDetail;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.model.lists.ListUtil;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.lists.OriginEnum;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.ifxshop.R;

public class AddToBasketItem extends ListItem implements QuantityEditDialog.QuantityChangedListener {
    private static final boolean LOG_DEBUG = false;

    private AggregateArticleDetail _articleDetail;
    private int _articleId;

    private Button _add;
    private Button _remove;
    private TextView _qtyView;
    private ImageButton _button;

    /**
     * Holds the stock state whose drawables are currently shown. It starts at 1 because the
     * inflated layout already carries the in-stock look, so the first refresh restyles only when
     * the real state is different.
     */
    private byte _stockStateId = 1; // 1 = on stock



    /**
     * articleDetail must not be null. Its id is read once here and used for every later basket
     * lookup.
     */
    public AddToBasketItem(Context context
            , AggregateArticleDetail articleDetail)
    {
        super(context);

        this._articleDetail = articleDetail;

        _articleId = articleDetail.getId();
    }

    @Override
    public View getView() {
        // Each call inflates a new view and rebinds every view field, so the listeners and
        // restyling always act on the most recently returned view.
        LayoutInflater inflater = LayoutInflater.from(_context);
        _view = inflater.inflate(R.layout.article_add_to_basket_item, null);
        // A freshly inflated layout has the in-stock backgrounds again.
        _stockStateId = 1;

        _qtyView = (TextView)_view.findViewById(R.id.qty);
        Position basketPosition = App.getBasket().getPosition(_articleId);
	    if( basketPosition != null ) {
		    _qtyView.setText(basketPosition.getQuantity() + "");
	    }
        _button = (ImageButton) _view.findViewById(R.id.button);
        _button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The basket is looked up at click time rather than when the view was built, so
                // the dialog sees the current quantity. When the article is not in the basket yet,
                // a new position with quantity 0 is created instead.
                ArticlePosition position =
                        (ArticlePosition) App.getBasket().getPosition(_articleId);

                if( position==null ) {
                    position = App.getResourceAccess().getResourceFactory()
                            .createArticlePosition(_articleId, 0);
                }

                // Passing this as the QuantityChangedListener lets the dialog report edits back
                // through onQuantityChanged(int), which refreshes this row.
                PositionEditDialog dialog = new PositionEditDialog( _context
                                        , new AggregatePosition(position, App.getBasket(), null)
					                    , AddToBasketItem.this);
                dialog.show();
            }
        });
        _add = (Button) _view.findViewById(R.id.add);
        _add.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Adds exactly one quantity step. For example, a step of 6 adds 6 units, and the
                // remove button below passes -6.
                ListUtil.addToBasket( _articleId
                                    , 1*_articleDetail.getArticle().getQuantityStep()
                                    , 1024
                                    , OriginEnum.PRODUCT.getOriginCode()
                                    , _articleDetail.getArticle().getNumber() );
                // The basket has already changed at this point, so the refresh reads the new
                // quantity and may switch the stock colours.
                onQuantityChanged();
            }
        });
        _remove = (Button) _view.findViewById(R.id.remove);
        _remove.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ListUtil.addToBasket( _articleId
                                    , -1*_articleDetail.getArticle().getQuantityStep()
                                    , 1024
                                    , OriginEnum.PRODUCT.getOriginCode()
                                    , _articleDetail.getArticle().getNumber() );
                onQuantityChanged();
            }
        });

        // Sets the initial quantity text. Because _stockStateId was just reset to 1, this also
        // applies the correct drawables whenever the actual state is not 1.
        onQuantityChanged();

        return _view;
    }

    // Shows the basket quantity; if the state of the stock has changed, adapt the appearance.
    private void onQuantityChanged() {
        Position basketPosition = App.getBasket().getPosition(_articleId);
        if( basketPosition != null ) {
            _qtyView.setText(basketPosition.getQuantity() + "");
        }
        else {
            // An article missing from the basket shows 0 rather than keeping the previous text.
            _qtyView.setText("0");
        }

        // calculate the possibly new stock status
        byte newStockStateId = getStockStateId();
        // Restyling happens only on a change of state, so most clicks skip reading the styled
        // attributes.
        if( newStockStateId != _stockStateId ) {

            _stockStateId = newStockStateId;

            // get the correct drawables
            int minusDrawableAttr = 0;
            int plusDrawableAttr = 0;
            int quantityDrawableAttr = 0;
            int buttonBgDrawableAttr = 0;
            int buttonSrcAttr = 0;

            // getStockStateId only returns values from 0 to 6, so every value reaches one of these
            // four drawable sets. States 1 and 5 share one set, 2 and 4 share one, and 0 and 6
            // share one.
            switch( _stockStateId ) {
                case 1:
                case 5: // in stock
                    minusDrawableAttr = R.styleable.AdvancedAddToBasket_minus;
                    plusDrawableAttr = R.styleable.AdvancedAddToBasket_plus;
                    quantityDrawableAttr = R.styleable.AdvancedAddToBasket_quantity;
                    buttonBgDrawableAttr = R.styleable.AdvancedAddToBasket_button_bg;
                    break;
                case 2:
                case 4: // not in stock or alert
                    minusDrawableAttr = R.styleable.AdvancedAddToBasket_out_of_stock_minus;
                    plusDrawableAttr = R.styleable.AdvancedAddToBasket_out_of_stock_plus;
                    quantityDrawableAttr = R.styleable.AdvancedAddToBasket_out_of_stock_quantity;
                    buttonBgDrawableAttr = R.styleable.AdvancedAddToBasket_out_of_stock_button_bg;
                    break;
                case 3: // ordered
                    minusDrawableAttr = R.styleable.AdvancedAddToBasket_ordered_minus;
                    plusDrawableAttr = R.styleable.AdvancedAddToBasket_ordered_plus;
                    quantityDrawableAttr = R.styleable.AdvancedAddToBasket_ordered_quantity;
                    buttonBgDrawableAttr = R.styleable.AdvancedAddToBasket_ordered_button_bg;
                    break;
                case 0: // unknown
                case 6: // no stock information
                    minusDrawableAttr = R.styleable.AdvancedAddToBasket_unknown_minus;
                    plusDrawableAttr = R.styleable.AdvancedAddToBasket_unknown_plus;
                    quantityDrawableAttr = R.styleable.AdvancedAddToBasket_unknown_quantity;
                    buttonBgDrawableAttr = R.styleable.AdvancedAddToBasket_unknown_button_bg;
                    break;
            }

            // The button image is the same for every state; only its background varies.
            buttonSrcAttr = R.styleable.AdvancedAddToBasket_button_src;

            // now get the drawables
            TypedArray array = _context
                    .obtainStyledAttributes( R.style.AdvancedAddToBasket
                                           , R.styleable.AdvancedAddToBasket );

            Drawable minusDrawable = array.getDrawable(minusDrawableAttr);
            Drawable plusDrawable = array.getDrawable(plusDrawableAttr);
            Drawable quantityDrawable = array.getDrawable(quantityDrawableAttr);
            Drawable buttonBgDrawable = array.getDrawable(buttonBgDrawableAttr);
            Drawable buttonSrcDrawable = array.getDrawable(buttonSrcAttr);

            array.recycle();

            _remove.setBackground(minusDrawable);
            _add.setBackground(plusDrawable);
            _qtyView.setBackground(quantityDrawable);
            _button.setBackground(buttonBgDrawable);
            _button.setImageDrawable(buttonSrcDrawable);
        }
    }

    /**
     * Derives the stock state from the article's Stock. A missing Stock gives 6 and a locked Stock
     * gives 4. The configuration flag then picks either a check that weighs the basket quantity
     * across warehouses, or a plain check of the user's own warehouse. Users who are not logged in
     * always get 0 once the stock is present and unlocked.
     */
    private byte getStockStateId() {
        byte resId = 0;
        Stock stock = _articleDetail.getStock();
        if( stock==null ) {
            resId = 6; // none of the other values, indicates that something's wrong
        }
        else {
            if( stock.isLocked() ) {
                resId = 4; // alert
            }
            else {
                if( App.getConfigBool(R.bool.cartIconDependentOnBasketQuantity) ) {
                    if( App.getCurrentUser().isLoggedIn() ) {

                        int stockNumber = stock.getQuantity(App.getCurrentUser().getWarehouseIndex());
                        int totalNumber = stock.getStockForAllWarehouses();
                        int orderedNumber = stock.getOrderedForAllWarehouses();

                        int quantityInBasket = 0;
                        Position position = App.getBasket().getPosition(_articleId);
                        if( position!=null ) {
                            quantityInBasket = position.getQuantity();
                        }

                        // Example: own warehouse 3, all warehouses 10, ordered 5, basket 12. 3 <
                        // 12 fails here, 10 < 12 fails next, and 10+5 = 15 >= 12 gives 3. With a
                        // basket of 20 the result is 2 instead.
                        if( stockNumber > 0 && stockNumber >= quantityInBasket ) {
                            resId = 5; // enough in own warehouse
                        }
                        else if( totalNumber > 0 || orderedNumber > 0 ) {

                            if( totalNumber >= quantityInBasket && totalNumber > 0 ) {
                                resId = 1; // on stock
                            }
                            else if( totalNumber + orderedNumber >= quantityInBasket ) {
                                resId = 3; // ordered
                            }
                            else { // ordered or not, not enough
                                resId = 2; // not on stock
                            }
                        }
                        else { // no positive stock and no ordered stock
                            resId = 2; // not on stock
                        }
                    }
                    else { // not logged in
                        resId = 0; // unknown
                    }
                }
                else {
                    if( !App.getCurrentUser().isLoggedIn() ) {
                        resId = 0; // unknown
                    }
                    else {
                        int stockNumber = stock.getQuantity( App.getCurrentUser().getWarehouseIndex() );
                        // -2 gets the locked look. Any other non-zero value, negative ones
                        // included, counts as in stock.
                        if( stockNumber == -2 ) {
                            resId = 4; // same icon as a locked stock
                        }
                        else if( stockNumber != 0 ) {
                            resId = 1; // on stock
                        }
                        else {
                            resId = 2; // not on stock
                        }
                    }
                }
            }
        }
        return resId;
    }

    /**
     * The row itself takes no list clicks; all interaction goes through its buttons.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    //------------------------------------------------------------------------
    // <editor-fold defaultstate="collapsed" desc="implemented interfaces">
    // --- implemented interfaces ---

    @Override // QuantityChangedListener
    public void onQuantityChanged(int oldQuantity) {
        onQuantityChanged();
    }

    // </editor-fold>

} // class AddToBasketItem
