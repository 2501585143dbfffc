/*
 * Binds one catalog or list position to a row view and keeps the row current. setObject clears the
 * old values, registers the cell as an observer on the aggregate position and runs objectUpdated
 * once; each later call redraws only the parts that changed (image, article, price or stock). The
 * name view's tag holds the bound position's id, and objectUpdated redraws only while that tag
 * matches the bound position. The cell type from setCellType decides how the price is computed,
 * which button drawable is drawn and what a click does. A click either adds to the basket through
 * ListUtil or opens a PositionEditDialog, and the dialog's quantity callback refreshes the button.
 */
package com.pelmeria.android.catalog.tableviewcells;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.positionlists.PositionEditDialog;
import com.pelmeria.android.common.positionlists.QuantityEditDialog;
import com.pelmeria.android.common.tableviewcells.CellChangedListener;
import com.pelmeria.android.common.tableviewcells.CellViewHolder;
import com.pelmeria.android.model.aggregate.AggregateObject;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.model.lists.ListUtil;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.Image;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.ResourceObserver;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.lists.Basket;
import com.pelmeria.android.resources.lists.OriginEnum;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.util.PriceUtil;
import com.pelmeria.android.util.StaticToast;
import com.pelmeria.ifxshop.R;

public class ArticleCell implements ResourceObserver, CellViewHolder, View.OnClickListener,
                QuantityEditDialog.QuantityChangedListener {

    private static final boolean LOG_DEBUG = false;

    private ImageView _icon;
    private TextView _name;
    private TextView _type;
    private TextView _supplier;
    private TextView _number;
    private TextView _unit;
    private TextView _price;
    private TextView _quantity;
    private Button _button;
    private ViewGroup _buttonFrame;
    private TextView _badge;
    /**
     * Currently bound position. setObject compares by reference, so passing the same instance
     * again leaves the displayed values untouched.
     */
    private AggregatePosition _position;
    /**
     * Set through setCellType. It chooses the price basis in objectUpdated, the drawable family in
     * updateButton, the extra demand in getButtonState and the click action in onClick.
     */
    private int _cellType;
    /**
     * When true, cell type 1024 gets no price text at all; the price view is set to null instead.
     */
    private boolean _showPriceItemInArticleDetail;
    private Context _context;
    private CellChangedListener _onCellChangedListener;
    private View _noImageText;
    private View _imageMagnifier;
    private View _promotionBanner;
    private CheckBox _checkbox;

    /**
     * Button states returned by getButtonState. getButtonDrawable maps each one to its own
     * ArticleButton styleable attribute.
     */
    public static final int STATE_DISABLED = 0;
    public static final int STATE_IN_STOCK = 1;
    public static final int STATE_OUT_OF_STOCK = 2;
    public static final int STATE_ORDERED = 3;
    public static final int STATE_LOCKED = 4;
    public static final int STATE_STAR = 5;
    public static final int STATE_UNKNOWN = 6;

    public ArticleCell(Context context) {
        _context = context;
        // The config value is read once per cell here, so later config changes do not reach cells
        // that already exist.
        _showPriceItemInArticleDetail = App.getConfigBool(R.bool.showPriceItemInArticleDetail);
    }

    @Override
    public void setObject(Object object) {
        // Only AggregatePosition objects are accepted; any other type fails the cast.
        AggregatePosition aggregatePosition = (AggregatePosition) object;
        if (aggregatePosition != _position) {
            _position = aggregatePosition;
            // Reset old information so that it is not displayed any longer
            _icon.setImageBitmap(null);
            _name.setText((String) null);
            setDescription(null);
            setNumber(null);
            setSupplier(null);
            _unit.setText((String) null);
            // Every view is cleared before the new observer is registered, so a recycled row never
            // shows the previous article while data is still loading.
            _price.setText((String) null);
            // Set up current information and retrieve new image
            aggregatePosition.addObserver(this);
            // set the tag to the given id
            _name.setTag(aggregatePosition.getId());
            // Update and display current information
            objectUpdated(aggregatePosition, -1);
        }

    }

    /**
     * A null or AggregateObject argument marks all four parts as changed. An Image, Article, Price
     * or Stock argument marks only its own part. Any other type marks none, so only the status
     * check, the icon visibility and the checkbox update run.
     */
    @Override
    public void objectUpdated(Object object, int resourceState) {
        // Get new information from the updated members of the aggregate article
        boolean isImageChanged = false;
        boolean isArticleChanged = false;
        boolean isPriceChanged = false;
        boolean isStockChanged = false;

        if ((object instanceof AggregateObject) || (object == null)) {
            isArticleChanged = true;
            isPriceChanged = true;
            isImageChanged = true;
            isStockChanged = true;
        } else {
            if (object instanceof Image) {
                isImageChanged = true;
            } else if (object instanceof Article) {
                isArticleChanged = true;
            } else if (object instanceof Price) {
                isPriceChanged = true;
            } else if (object instanceof Stock) {
                isStockChanged = true;
            }
        }
        // Only update if the current article is affected
        if ((int) _name.getTag() == _position.getId()) {
            // status 8: the article is no longer available
            if (_position.getArticleStatus() == 8) {
                // With this status the article, image, price and button updates are all skipped,
                // and the name view shows the formatted message with the position id.
                String obsoleteMessage = String.format(_context.getString(R.string.article_no_longer_available_f), _position.getId());
                _icon.setVisibility(View.GONE);
                _name.setText(obsoleteMessage);
            } else {
                _icon.setVisibility(View.VISIBLE);
                if ((_position.getArticle() != null) && isArticleChanged) {
                    Article article = _position.getArticle();
                    _name.setText(article.getName());
                    setNumber(article.getNumber());
                    setDescription(article.getDescription());
                    setSupplier(article.getSupplier());
                    _unit.setText(article.getUnit());
                    // Only cell type 1024 switches the magnifier and the no-image hint. A null
                    // icon id shows the placeholder drawable; otherwise the magnifier is shown and
                    // the image branch below supplies the bitmap.
                    if ((article.getIconId() == null) && ((_cellType == 1024))) {
                        _icon.setImageResource(R.drawable.no_image);
                        _imageMagnifier.setVisibility(View.GONE);
                        _noImageText.setVisibility(View.VISIBLE);
                    } else if (_cellType == 1024) {
                        _imageMagnifier.setVisibility(View.VISIBLE);
                        _noImageText.setVisibility(View.GONE);
                    }
                }
                // This runs after the article branch, so a loaded bitmap replaces the no_image
                // placeholder when both parts change in one call.
                if ((_position.getIcon() != null) && isImageChanged) {
                    _icon.setImageBitmap(_position.getIcon().getBitmap());
                }
                // Price text is written only while the current user may see prices. Otherwise the
                // view keeps its last text, which is empty for a newly bound position.
                if (App.getCurrentUser().isPriceVisible() && (_position.getPrice() != null) && isPriceChanged) {
                    Price price = _position.getPrice();
                    String priceText = null;
                    // Types 1, 32, 2048 and 8192, and 1024 unless the config flag is set, show the
                    // price of one unit. Every other type multiplies by getQuantity; for example,
                    // a list position with quantity 3 shows the total for 3.
                    switch (_cellType) {
                        case 1024:
                            if(!_showPriceItemInArticleDetail)
                                priceText = PriceUtil.getFormattedTotalPriceWithCurrency(1, price);
                            break;
                        case 1:
                        case 32:
                        case 2048:
                        case 8192:
                            priceText = PriceUtil.getFormattedTotalPriceWithCurrency(1, price);
                            break;
                        default:
                            priceText = PriceUtil.getFormattedTotalPriceWithCurrency(getQuantity(), price);
                    }
                    _price.setText(priceText);

                    // The banner is shown only when the nested price type equals 1, and hidden
                    // otherwise.
                    if (_promotionBanner != null) {
                        if (price.getPrice().getType() == 1) {
                            _promotionBanner.setVisibility(View.VISIBLE);
                        } else {
                            _promotionBanner.setVisibility(View.GONE);
                        }
                    }
                }
                // When a checkbox exists it mirrors the selection and the button is not refreshed
                // here. Without one, only a stock change redraws the button.
                if (_checkbox != null) {
                    _checkbox.setChecked(_position.isSelected());
                } else if (isStockChanged) {
                    updateButton();
                }
            }
        }
    }

    /**
     * Takes the quantity of the list position attached to the aggregate. If there is none, it
     * falls back to the basket entry with the same id, and returns 0 when neither exists.
     */
    private int getQuantity() {
        int quantity = 0;
        Position listPosition = _position.getPosition();
        if (listPosition != null) {
            quantity = listPosition.getQuantity();
        } else {
            Basket basket = App.getBasket();
            Position basketPosition = basket.getPosition(_position.getId());
            if (basketPosition != null) {
                quantity = basketPosition.getQuantity();
            }
        }
        return quantity;
    }

    /**
     * Redraws the button and the badge from stock and basket state; nothing happens while there is
     * no button or no stock. Types 1, 32, 1024, 2048 and 8192 use cart drawables. Type 64 uses a
     * quantity-cart drawable plus a separate quantity label. All other types use a quantity
     * drawable and show the quantity as the button text.
     */
    private void updateButton() {
        if (_button != null) {
            Stock stock = _position.getStock();
            if (stock != null) {
                int buttonState = getButtonState();
                switch (_cellType) {
                    case 1:
                    case 32:
                    case 1024:
                    case 2048:
                    case 8192:
                        _button.setBackground(getCartDrawable(buttonState));
                        break;
                    case 64:
                        _button.setBackground(getQtyCartDrawable(buttonState));
                        int visibility1 = View.VISIBLE;
                        // Locked stock hides the quantity label here; in the default branch it
                        // clears the button text instead.
                        if (stock.isLocked()) {
                            visibility1 = View.GONE;
                        }
                        if (_quantity != null) {
                            _quantity.setText(String.valueOf(getQuantity()));
                            _quantity.setVisibility(visibility1);
                        }
                        break;
                    default:
                        if (!stock.isLocked()) {
                            _button.setText(String.valueOf(getQuantity()));
                        } else {
                            _button.setText(null);
                        }
                        _button.setBackground(getQtyDrawable(buttonState));
                        break;
                }

                // The badge counts only the basket entry, never the list position. For example,
                // basket quantity 2 shows "2", and 0 hides the badge while keeping its layout
                // space (INVISIBLE).
                if (_badge != null) {
                    Basket basket = App.getBasket();
                    Position basketPosition = basket.getPosition(_position.getId());
                    int quantity = basketPosition != null ? basketPosition.getQuantity() : 0;
                    if (quantity > 0) {
                        _badge.setVisibility(View.VISIBLE);
                        _badge.setText(String.valueOf(quantity));
                    } else {
                        _badge.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Every branch acts only on loaded, unlocked stock, except the default branch, which needs
     * only a loaded article. Cart types add one quantity step, or open the edit dialog for an
     * article already in the basket when the config allows it. Type 64 adds the current list
     * quantity. Other types always open the edit dialog.
     */
    @Override
    public void onClick(View v) {

        switch (_cellType) {
            case 1:
            case 32:
            case 1024:
            case 2048:
            case 8192:
                if ((_position.getStock() != null) && !_position.getStock().isLocked()) {
                    Basket basket = App.getBasket();
                    Position basketPosition = basket.getPosition(_position.getId());
                    int currentQuantity = basketPosition != null ? basketPosition.getQuantity() : 0;
                    if (App.getConfigBool(R.bool.showPositionEditDialogInCatalog) && currentQuantity > 0) {
                        // The basket entry and the basket are attached to the aggregate before the
                        // dialog opens, so the dialog edits the existing basket entry, and
                        // getQuantity reads that entry from now on.
                        _position.setPosition(basketPosition);
                        _position.setPositionList(basket);
                        new PositionEditDialog(_context, _position, this).show();
                    } else {
                        int resIdAdded = R.string.added_to_basket;

                        // The step defaults to 1 while the article is not loaded. For example, a
                        // step of 6 adds 6 and selects the formatted toast showing 6.
                        int quantity = 1;
                        if (_position.getArticle() != null) {
                            quantity = _position.getArticle().getQuantityStep();
                        }
                        ListUtil.addToBasket(_position.getId(), quantity, 1, OriginEnum.CATEGORY.getOriginCode(),
                                _position.getArticle() != null ? _position.getArticle().getNumber() : null);

                        // Quantities above 1 use the format string with the count; 1 or less uses
                        // the plain message.
                        if (quantity > 1) {
                            resIdAdded = R.string.added_to_basket_f;
                        }
                        String basketMessage = (quantity > 1) ?
                                _context.getString(resIdAdded, quantity)
                                : _context.getString(resIdAdded);
                        StaticToast.showToast(v.getContext(), basketMessage);
                        updateButton();
                    }
                }
                break;
            case 64:
                if ((_position.getStock() != null) && !_position.getStock().isLocked()) {
                    // This is the list position's quantity, or the basket quantity when there is
                    // no list position; 0 is passed to addToBasket unchanged.
                    int quantity = getQuantity();

                    ListUtil.addToBasket(_position.getId(), quantity, 1, OriginEnum.CATEGORY.getOriginCode(),
                            _position.getArticle() != null ? _position.getArticle().getNumber() : null);

                    int resIdAdded = R.string.added_to_basket;
                    if (quantity > 1) {
                        resIdAdded = R.string.added_to_basket_f;
                    }
                    String basketMessage = (quantity > 1) ?
                            _context.getString(resIdAdded, quantity) : _context.getString(resIdAdded);
                    updateButton();
                    StaticToast.showToast(v.getContext(), basketMessage.toString());
                }
                break;
            default:
                if (_position.getArticle() != null) {
                    new PositionEditDialog(_context, _position, this).show();
                }
                break;
        }
    }

    /**
     * newQuantity is not read. The listener is notified first, then updateButton reads the
     * quantities again from the position and the basket.
     */
    @Override
    public void onQuantityChanged(int newQuantity) {
        if (_onCellChangedListener != null) {
            _onCellChangedListener.onCellChanged();
        }

        updateButton();
    }

    private Drawable getQtyDrawable(int buttonState) {
        return getButtonDrawable(buttonState, R.style.QuantityButton);
    }

    private Drawable getCartDrawable(int buttonState) {
        return getButtonDrawable(buttonState, R.style.CartButton);
    }

    private Drawable getQtyCartDrawable(int buttonState) {
        return getButtonDrawable(buttonState, R.style.QuantityCartButton);
    }

    /**
     * Reads the state's drawable from the given style through the ArticleButton styleable. An
     * unknown state is logged and attribute index 0 is read instead. The TypedArray is recycled
     * once the drawable has been taken from it.
     */
    private Drawable getButtonDrawable(int buttonState, int styleId) {
        int attrIndex = 0;
        switch (buttonState) {
            case STATE_DISABLED:
                attrIndex = R.styleable.ArticleButton_disabled;
                break;
            case STATE_IN_STOCK:
                attrIndex = R.styleable.ArticleButton_inStock;
                break;
            case STATE_OUT_OF_STOCK:
                attrIndex = R.styleable.ArticleButton_outOfStock;
                break;
            case STATE_ORDERED:
                attrIndex = R.styleable.ArticleButton_ordered;
                break;
            case STATE_LOCKED:
                attrIndex = R.styleable.ArticleButton_locked;
                break;
            case STATE_STAR:
                attrIndex = R.styleable.ArticleButton_star;
                break;
            case STATE_UNKNOWN:
                attrIndex = R.styleable.ArticleButton_unknown;
                break;
            default:
                Log.e("IFXShop", "Unknown button state: " + buttonState);
                break;
        }
        TypedArray attributes = _context.obtainStyledAttributes(styleId, R.styleable.ArticleButton);
        Drawable buttonDrawable = attributes.getDrawable(attrIndex);
        attributes.recycle();
        return buttonDrawable;
    }

    /**
     * Missing stock gives UNKNOWN and locked stock gives LOCKED. Otherwise, while the user cannot
     * see prices the state stays DISABLED; when the user can, the config flag chooses between a
     * basket-aware check and a plain check of the own warehouse.
     */
    private int getButtonState() {
        int state = STATE_DISABLED;

        Stock articleStock = _position.getStock();
        if (articleStock != null) {
            if (articleStock.isLocked()) {
                state = STATE_LOCKED;
            } else if (App.getConfigBool(R.bool.cartIconDependentOnBasketQuantity)) {
                if (App.getCurrentUser().isPriceVisible()) {
                    int quantity = articleStock.getQuantity(App.getCurrentUser().getWarehouseIndex());
                    int quantityAllWarehouses = articleStock.getStockForAllWarehouses();
                    int ordered = articleStock.getOrderedForAllWarehouses();
                    Basket basket = App.getBasket();
                    Position basketPosition = basket.getPosition(_position.getId());
                    int currentQuantity = basketPosition != null ? basketPosition.getQuantity() : 0;
                    // The demand compared with stock is the basket quantity plus what a click
                    // would add: nothing for type 2, the list quantity for type 64, and 1 for
                    // every other type.
                    switch (_cellType) {
                        case 2:
                            break;
                        case 64:
                            currentQuantity += _position.getPosition().getQuantity();
                            break;
                        default:
                            currentQuantity += 1;
                            break;
                    }
                    // Example with basket quantity 2 and a default type, so demand is 3. Own
                    // warehouse 5 gives STAR. Own warehouse 1 with 4 across all warehouses gives
                    // IN_STOCK. All warehouses 2 plus 1 ordered gives ORDERED. All warehouses 2
                    // with nothing ordered gives OUT_OF_STOCK.
                    if ((quantity > 0) && (quantity >= currentQuantity)) {
                        state = STATE_STAR;
                    } else if ((quantityAllWarehouses > 0) || (ordered > 0)) {
                        if ((quantityAllWarehouses >= currentQuantity) &&
                                (quantityAllWarehouses > 0)) {
                            state = STATE_IN_STOCK;
                        } else if (((quantityAllWarehouses + ordered) >= currentQuantity)) {
                            state = STATE_ORDERED;
                        } else {
                            state = STATE_OUT_OF_STOCK;
                        }
                    } else {
                        state = STATE_OUT_OF_STOCK;
                    }
                }
            } else {
                if (App.getCurrentUser().isPriceVisible()) {
                    int quantity = articleStock.getQuantity(App.getCurrentUser().getWarehouseIndex());
                    // Without the flag only the own warehouse counts: -2 gives LOCKED, 0 gives
                    // OUT_OF_STOCK, and any other value, other negatives included, gives IN_STOCK.
                    switch (quantity) {
                        case -2:
                            state = STATE_LOCKED;
                            break;
                        case 0:
                            state = STATE_OUT_OF_STOCK;
                            break;
                        default:
                            state = STATE_IN_STOCK;
                    }
                }
            }
        }
        else {
            state = STATE_UNKNOWN;
        }
        return state;
    }

    @Override
    public void setCellType(int type) {
        _cellType = type;
    }

    private void setNumber(String number) {
        // The optional views are written only when the layout provides them. The same guard is
        // used for the description and the supplier.
        if (_number != null) {
            _number.setText(number);
        }
    }

    private void setDescription(String description) {
        if (_type != null) {
            _type.setText(description);
        }
    }

    private void setSupplier(String supplier) {
        if (_supplier != null) {
            _supplier.setText(supplier);
        }
    }
}
