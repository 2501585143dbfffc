/*
 * Binds one article position to a list row's widgets and turns the row's add button into an inline
 * quantity picker. setObject attaches an AggregatePosition, clears the widgets and registers the
 * cell as observer and basket listener. objectUpdated records the arrival of stock, price and
 * article in the _loaded bit mask, and once all three are present it fills in the price, the
 * button and the unavailability marker. A click chooses an origin code from the cell type and
 * opens the picker, which saves each value into the basket through applyValue and saveQuantity and
 * folds back to the button three seconds after the last restart of its timer. _cellType decides
 * which quantities, prices and colours each step shows.
 */
package com.pelmeria.leshop.catalog.tableviewcells;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.positionlists.QuantityEditDialog;
import com.pelmeria.android.common.tableviewcells.CellChangedListener;
import com.pelmeria.android.common.tableviewcells.CellViewHolder;
import com.pelmeria.android.common.widgets.BaseActivity;
import com.pelmeria.android.common.widgets.ImageResourceView;
import com.pelmeria.android.model.aggregate.AggregateArticleDetail;
import com.pelmeria.android.model.aggregate.AggregateObject;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.model.lists.BasketUpdateListener;
import com.pelmeria.android.resources.ArticleDetail;
import com.pelmeria.android.resources.Image;
import com.pelmeria.android.resources.Information;
import com.pelmeria.android.resources.LSArticle;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.ResourceObserver;
import com.pelmeria.android.resources.action.Action;
import com.pelmeria.android.resources.action.InformationAction;
import com.pelmeria.android.resources.lists.OriginEnum;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.resources.page.Cell;
import com.pelmeria.android.resources.page.CellGroup;
import com.pelmeria.android.resources.page.KeyValueCell;
import com.pelmeria.android.resources.price.AbstractPrice;
import com.pelmeria.android.resources.price.RebatePrice;
import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.android.util.Html;
import com.pelmeria.android.util.PriceUtil;
import com.pelmeria.android.util.StaticToast;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.catalog.PictoInformationPopup;
import com.pelmeria.leshop.catalog.model.ProductTemperature;
import com.pelmeria.leshop.common.QuantityDifferenceView;

/**
 * The public view fields are never assigned here; the code that creates the cell must set them
 * before setObject, update or onClick runs, because those paths dereference them without checks.
 */
public class LSArticleCell extends BaseActivity implements ResourceObserver, CellViewHolder, View.OnClickListener, QuantityEditDialog.QuantityChangedListener,
                                                           BasketUpdateListener, OnValueChangedListener {
    private static final boolean LOG_DEBUG = false;

    /**
     * Copied from the aggregate in setObject and also stored as the name view's tag, so
     * objectUpdated can ignore callbacks meant for an article the row no longer shows.
     */
    public int _articleId;

    /**
     * Looked up once in the constructor and passed to every AggregatePosition the cell creates
     * itself.
     */
    private ImageSize _iconSize;

    public ImageView _icon;

    public ImageView _iconMigros;

    public ImageView _iconNotMorningDeliverable;

    public ImageView _iconTemp;

    public TextView _name;

    public TextView _description;

    public TextView _price;

    public TextView _oldPrice;

    public TextView _multiplier;

    public Button _button;

    /**
     * Told by onQuantityChanged that the row changed, before the row redraws.
     */
    private CellChangedListener _listener;

    /**
     * The aggregate being shown. setObject replaces it, and so do saveQuantity and
     * setupNumberPicker when they create or re-read a basket-backed position.
     */
    private AggregatePosition _position;

    public TextView _unit;

    public TextView _orderedQty;

    private Context _context;

    public ViewGroup _pictoNewContainer;

    public ViewGroup _pictoDiscountContainer;

    public ViewGroup _pictoBioContainer;

    /**
     * Shown only when stock for the user's warehouse is -2, as decided in setupUnavailableMarker.
     */
    public View _unavailabilityMarker;

    /**
     * Optional. When it is non-null the row is in selection mode: resetCell hides the button and
     * setupButton only enables and checks the box.
     */
    public CheckBox _checkbox;

    /**
     * Row container whose background is replaced while the picker is open and restored by
     * myRunnable.
     */
    public LinearLayout linearLayoutTest;

    public Button delete_btn;

    public Button plus_btn;

    public Button minus_btn;

    /**
     * Numeric field of the picker. Its text is what applyValue reads and saves.
     */
    public EditText value;

    /** Cell type, one of the TYPE_ constants. */

    private int _cellType;

    /**
     * The values are distinct powers of two, but every check in this class compares _cellType with
     * == or switch and never uses them as a mask.
     */
    public static final int TYPE_CATALOG = 1;

    public static final int TYPE_BASKET = 2;

    public static final int TYPE_PENDING = 4;

    public static final int TYPE_FAVORITE = 8;

    public static final int TYPE_LIST = 64;

    public static final int TYPE_ORDER = 4096;

    public static final int TYPE_ORDER_DETAIL = 128;

    public static final int TYPE_SEARCH = 32;

    public static final int TYPE_QTY_CHANGE = 16;

    public static final int TYPE_SUGGESTION = 512;

    public static final int TYPE_ORDER_DETAIL_PO = 256;

    public static final int TYPE_PROMOTION = 8192;

    public static final int TYPE_DEEPLINK = 16384;

    /**
     * Set in onClick from the cell type and passed with every quantity update that saveQuantity
     * and setupNumberPicker send to the basket.
     */
    private int _origin;

    /** Bit mask of loaded stock (1), price (2) and article (4); -1 once everything is displayed. */

    private short _loaded;

    /**
     * -1 means not computed yet. setupView fills it from the basket position, or with one quantity
     * step when there is no position.
     */
    protected int _initialValue;

    /**
     * Per-order limit in units: the article's own maximum capped by the configured
     * maximumPerOrder. applyValue clamps saved quantities to it.
     */
    protected int _maximum;

    /**
     * Step read in setupView for picker bounds. applyValue uses the separate quantityStep field,
     * which onClick and saveQuantity set.
     */
    protected int _quantityStep;

    /**
     * Re-read from configuration each time the picker opens. When true, the picker counts packs
     * and applyValue multiplies by the step to get units.
     */
    protected boolean _hideQuantityStep;

    public static final int PICTO_SIZE = 20;

    /**
     * Called by saveQuantity, when non-null, only after an existing position's quantity changes.
     */
    protected QuantityEditDialog.QuantityChangedListener _quantityChangedListener;

    /**
     * Current picker value in displayed units (packs when _hideQuantityStep is set). The text
     * watcher, increment, decrement and setValue keep it in step with the field's text.
     */
    public Integer valuePicker;

    // Step to increment or decrement value
    private int step = 1;

    // Lower bound of the number picker
    private int minimum = 0;

    // Upper bound of the number picker
    private int maximum = 999;

    /**
     * Created by setupNumberPicker. startHandler and stopHandler post and remove myRunnable on it.
     */
    private Handler myHandler;

    private Runnable myRunnable;

    /**
     * Created with the cell, so it runs RepetetiveUpdater on the looper of the thread that built
     * the cell.
     */
    private Handler repeatUpdateHandler = new Handler();

    /**
     * Set by a long press and cleared when the touch ends or is cancelled; RepetetiveUpdater stops
     * rescheduling itself once its flag is false.
     */
    private boolean autoIncrement = false;

    private boolean autoDecrement = false;

    /**
     * Milliseconds between repeated steps while a button is held, about 20 steps a second.
     */
    private final long REPEAT_DELAY = 50;

    /**
     * Single listener for picker changes. setupNumberPicker and setupView both point it at this
     * cell, so every change reaches applyValue.
     */
    private OnValueChangedListener valueChangedListener;

    /**
     * Kept so the next setupNumberPicker can remove it first; without that, each opening would
     * stack another watcher and one edit would be handled several times.
     */
    private TextWatcher valueWatcher;

    /**
     * Unit step used by applyValue; refreshed on each click and in saveQuantity.
     */
    private int quantityStep;

    /**
     * Basket quantity in units, read again on every click.
     */
    public int basketAmount;

    /**
     * Only stores the arguments and looks up the icon size; it touches no views.
     */
    public LSArticleCell(Context context, int type, CellChangedListener listener) {
        this._context = context;
        this._cellType = type;
        this._listener = listener;
        this._iconSize = App.getImageSizeManager().getArticleIconSize(_context, 0);
    }

    /**
     * Hides every optional marker first, so a reused row does not keep markers from the article it
     * showed before, then shows only those that apply. updateIcons runs even when article is null.
     */
    private void updateArticle(LSArticle article) {
        if (article != null) {
            _iconMigros.setVisibility(View.GONE);
            _iconNotMorningDeliverable.setVisibility(View.GONE);
            _multiplier.setVisibility(View.GONE);
            _iconTemp.setVisibility(View.GONE);
            _unit.setVisibility(View.GONE);
            // If article have Quantity step visible it on _multiplier text view
            if (article.getQuantityStep() > 1) {
                _multiplier.setVisibility(View.VISIBLE);
                // A quantity step of 6 gives the text "6x ".
                _multiplier.setText(article.getQuantityStep() + "x ");
            }
            _name.setText(article.getName());
            _description.setText(article.getDescription());
            if (article.isMigros()) {
                _iconMigros.setVisibility(View.VISIBLE);
                _iconMigros.setImageResource(R.drawable.migros);
            }
            if (!article.isMorningDeliverable()) {
                _iconNotMorningDeliverable.setVisibility(View.VISIBLE);
                _iconNotMorningDeliverable.setImageResource(R.drawable.not_morning_deliverable);

            }
            // Only FROZEN and FRESH show an icon; any other temperature leaves _iconTemp hidden.
            ProductTemperature temperature = ProductTemperature.productTemperatureOf(article.getTemperature());
            switch (temperature) {
                case FROZEN:
                    _iconTemp.setVisibility(View.VISIBLE);
                    _iconTemp.setImageResource(R.drawable.frozen);
                    break;
                case FRESH:
                    _iconTemp.setVisibility(View.VISIBLE);
                    _iconTemp.setImageResource(R.drawable.cool);
                    break;
            }
            // A null unit leaves _unit hidden. A unit that Integer.parseInt accepts gets a
            // resource suffix: "1" gets pieces_single and "6" gets pieces_f. Any other text,
            // including the empty string, is shown unchanged.
            String ussac = article.getUnit();
            if (ussac != null) {
                _unit.setVisibility(View.VISIBLE);
                if (ussac.length() != 0 && isDigit(ussac)) {
                    if (ussac.equals("1")) {
                        ussac += _context.getString(R.string.pieces_single);
                        _unit.setText(ussac);
                    } else {
                        ussac += _context.getString(R.string.pieces_f);
                        _unit.setText(ussac);
                    }
                } else
                    _unit.setText(ussac);
            }
        }
        updateIcons();
    }

    /**
     * Empties and hides all three picto containers first, because rows are reused. It then loads
     * the article detail for _articleId and walks the visible cells of its "pictos" group for the
     * user's warehouse, sending each KeyValueCell to one container by key: exactly "New", any key
     * containing "Promo", or exactly "BIO product". Cells of other kinds, and cells with other
     * keys, are skipped.
     */
    public void updateIcons() {
        _pictoNewContainer.removeAllViews();
        _pictoDiscountContainer.removeAllViews();
        _pictoBioContainer.removeAllViews();

        _pictoNewContainer.setVisibility(View.GONE);
        _pictoBioContainer.setVisibility(View.GONE);
        _pictoDiscountContainer.setVisibility(View.GONE);

        // A new AggregateArticleDetail is built on every call; if it has no detail, all three
        // containers stay hidden.
        ArticleDetail articleDetail = new AggregateArticleDetail(_articleId).getArticleDetail();
        if (articleDetail != null) {
            CellGroup pictosCellGroup = articleDetail.getCellGroup("pictos");
            if (pictosCellGroup != null) {
                for (Cell cell : pictosCellGroup.getVisibleCells(App.getCurrentUser().getWarehouseId())) {
                    if (cell instanceof KeyValueCell) {
                        KeyValueCell keyValueCell = (KeyValueCell) cell;
                        // picto for new containers
                        if (keyValueCell.getKey().equals("New")) {
                            // iconId and informationId are captured by the click listener. Only
                            // cells whose action is an InformationAction get a click handler;
                            // other pictos are shown but inert.
                            int iconId = keyValueCell.getIconId();
                            View pictoView = createPictoView(_context, iconId);
                            _pictoNewContainer.setVisibility(View.VISIBLE);
                            _pictoNewContainer.addView(pictoView);
                            Action action = cell.getAction();

                            if (action instanceof InformationAction) {
                                final int informationId = ((InformationAction) action).getInformationId();
                                pictoView.setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View v) {
                                        onPictoClicked(v, informationId, iconId);
                                    }
                                });
                            }

                        } else if (keyValueCell.getKey().contains("Promo")) {
                            // picto for Discount containers
                            int iconId = keyValueCell.getIconId();
                            // Unlike the other two branches, this one matches keys by containment,
                            // so any key with "Promo" in it lands in the discount container.
                            View pictoView = createPictoView(_context, iconId);
                            _pictoDiscountContainer.addView(pictoView);
                            _pictoDiscountContainer.setVisibility(View.VISIBLE);
                            Action action = cell.getAction();
                            if (action instanceof InformationAction) {
                                final int informationId = ((InformationAction) action).getInformationId();
                                pictoView.setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View v) {
                                        onPictoClicked(v, informationId, iconId);
                                    }
                                });
                            }
                        } else if (keyValueCell.getKey().equals("BIO product")) {
                            // picto for Bio containers
                            int iconId = keyValueCell.getIconId();
                            // Same pattern as the other two branches, but the key has to match
                            // exactly.
                            View pictoView = createPictoView(_context, iconId);
                            _pictoBioContainer.addView(pictoView);
                            _pictoBioContainer.setVisibility(View.VISIBLE);
                            Action action = cell.getAction();
                            if (action instanceof InformationAction) {
                                final int informationId = ((InformationAction) action).getInformationId();
                                pictoView.setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View v) {
                                        onPictoClicked(v, informationId, iconId);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The tag check drops notifications whose article differs from the one setObject last bound.
     * Image updates refresh only the icon, and Integer or AggregatePosition updates refresh only
     * the button. Anything else, including the null from update() and the price passed by
     * setObject, runs the loading pass.
     */
    public void objectUpdated(Object newObject, int oldHashCode) {
        if (((Integer) this._name.getTag()).intValue() == this._articleId) {
            synchronized (this) {
                if (newObject instanceof Image) {
                    // this is an icon
                    updateIcon();
                } else if (newObject instanceof Integer || newObject instanceof AggregatePosition) {
                    setupButton((LSArticle) _position.getArticle());
                } else {
                    // Each bit is set once the matching data is non-null. For example, stock first
                    // gives 1, then the article gives 5 and fills in the texts, then the price
                    // gives 7. After the full display the mask is -1, so later general updates
                    // skip this block until setObject resets it to 0.
                    if (_loaded != -1) {
                        if ((_loaded & 1) != 1 && this._position.getStock() != null) {
                            _loaded |= 1;
                        }
                        if ((_loaded & 2) != 2 && this._position.getPrice() != null) {
                            _loaded |= 2;
                        }
                        if ((_loaded & 4) != 4 && this._position.getArticle() != null) {
                            updateArticle((LSArticle) this._position.getArticle());
                            _loaded |= 4;
                        }
                        // The icon is checked on every loading pass, not just once, because it can
                        // arrive at any point.
                        if (this._position.getIcon() != null)
                            updateIcon();
                        // if we have all data in memory, display them

                        if (_loaded == 7) {
                            // All three bits (1|2|4 = 7) mean stock, price and article are
                            // present, which is what updatePrice, setupButton and
                            // setupUnavailableMarker need. The stock dereference in
                            // setupUnavailableMarker is only reached here.
                            LSArticle article = (LSArticle) this._position.getArticle();
                            updatePrice(this._position.getPrice(), article);
                            setupButton(article);
                            setupUnavailableMarker();
                            _loaded = -1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the bitmap only when it is a different object from the one shown, comparing
     * references rather than pixels, so repeated notifications do not reset the same image.
     */
    private void updateIcon() {
        if (this._position.getIcon() != null) {
            if (((BitmapDrawable) this._icon
                 .getDrawable())
                 .getBitmap() != this._position.getIcon().getBitmap()) {
                this._icon.setImageBitmap(this._position.getIcon().getBitmap());
            }
        }
    }

    /**
     * Clicks are ignored until the article has loaded, and an article that no longer exists only
     * shows a toast. Every listed type except TYPE_QTY_CHANGE opens the picker after picking an
     * origin code; TYPE_QTY_CHANGE sets only the origin. TYPE_ORDER_DETAIL and
     * TYPE_ORDER_DETAIL_PO match no case, so nothing happens for them beyond reading the
     * quantities.
     */
    public void onClick(View v) {
        if (this._position.getArticle() == null) {
            return;
        }
        if (!this._position.articleExists()) {
            Toast.makeText(this._context, R.string.article_no_longer_available, Toast.LENGTH_SHORT).show();
            return;
        }
        basketAmount = getBasketAmount();
        quantityStep = this._position.getArticle().getQuantityStep();
        switch (_cellType) {
            case TYPE_CATALOG:
                _origin = OriginEnum.CATEGORY.getOriginCode();
                setupNumberPicker();
                break;
            case TYPE_BASKET:
                _origin = OriginEnum.OTHER.getOriginCode();
                setupNumberPicker();
                break;
            case TYPE_FAVORITE:
                // Favourite and suggestion rows use the literal origin code 7 instead of an
                // OriginEnum value.
                _origin = 7;
                setupNumberPicker();
                break;
            case TYPE_SUGGESTION:
                _origin = 7;
                setupNumberPicker();
                break;
            case TYPE_PENDING:
                _origin = OriginEnum.OTHER.getOriginCode();
                setupNumberPicker();
                break;
            case TYPE_SEARCH:
                _origin = OriginEnum.SEARCH.getOriginCode();
                setupNumberPicker();
                break;
            case TYPE_QTY_CHANGE:
                _origin = OriginEnum.OTHER.getOriginCode();
                break;
            case TYPE_PROMOTION:
                _origin = OriginEnum.PROMOTION.getOriginCode();
                setupNumberPicker();
                break;
            case TYPE_DEEPLINK:
                _origin = OriginEnum.OTHER.getOriginCode();
                setupNumberPicker();
                break;
            case TYPE_LIST:
                _origin = OriginEnum.SHOPPING_LIST.getOriginCode();
                setupNumberPicker();
                break;
            case TYPE_ORDER:
                _origin = OriginEnum.ORDER.getOriginCode();
                setupNumberPicker();
                break;
        }

    }

    /**
     * If a position exists and its quantity differs, it is updated in the basket and
     * _quantityChangedListener is told. In every other case, including a position that already
     * holds newQuantity, _position is replaced by a new basket-backed position for _articleId and
     * newQuantity is written through it, with no listener call.
     */
    public void saveQuantity(int newQuantity) {
        if (_position.getArticle() != null) {
            this.quantityStep = _position.getArticle().getQuantityStep();
        }
        if (_position.getPosition() != null && _position.getPosition().getQuantity() != newQuantity) {
            _position.updateQuantity(this._context, newQuantity, true, this._origin);
            if (_quantityChangedListener != null) {
                _quantityChangedListener.onQuantityChanged(newQuantity);
            }
        } else {
            _position = new  AggregatePosition(new ArticlePosition(_articleId, 1), App.getBasket(), _iconSize);
            _position.updateQuantity(this._context, newQuantity, true, this._origin);
        }
    }

    /**
     * Shows the picker controls and hides the button, then wires the watcher and buttons, makes
     * sure a basket position exists, loads limits through setupView and starts the three-second
     * close timer. Opening the picker on an article that is not in the basket already adds one
     * unit.
     */
    public void setupNumberPicker() {
        _button.setVisibility(View.GONE);
        _hideQuantityStep = App.getConfigBool(R.bool.hideQuantityStepFromUI);
        delete_btn.setVisibility(View.VISIBLE);
        plus_btn.setVisibility(View.VISIBLE);
        minus_btn.setVisibility(View.VISIBLE);
        value.setVisibility(View.VISIBLE);
        value.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Starts at 1 on every opening; setupView replaces it with the stored quantity once
        // article, stock and price are known.
        valuePicker = new Integer(1);
        if (valueWatcher != null) {
            value.removeTextChangedListener(valueWatcher);
        }
        value.addTextChangedListener(valueWatcher =
         new TextWatcher() {

             // Keeps valuePicker in sync with typed text. Text that does not parse, such as an
             // empty field, keeps the previous value. An unchanged value returns early, which is
             // what stops the setText calls elsewhere, which echo valuePicker, from notifying
             // twice.
             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {

                 int v = valuePicker;

                 try {
                     valuePicker = Integer.parseInt(s.toString());
                 } catch (NumberFormatException nfe) {
                     valuePicker = v;
                 }

                 if (valuePicker == v)
                     return; // no need to notify if the value did not change

                 // A value above maximum is reverted. With maximum 4, typing "40" after "4"
                 // restores "4" and moves the cursor to the end. The nested callback from setText
                 // finds no change and returns, and this outer call then reports the restored
                 // value.
                 if (valuePicker > maximum) {
                     valuePicker = v;
                     String currentValueStr = String.valueOf(valuePicker);
                     value.setText(currentValueStr);
                     value.setSelection(currentValueStr.length());
                 }

                 if (valueChangedListener != null) {
                     valueChangedListener.onValueChanged(valuePicker);
                 }
             }


             public void afterTextChanged(Editable editable) {

             }


             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

             }
         }
        );

        // The watcher is already installed, but valuePicker already holds 1, so this setText("1")
        // hits the early return and saves nothing.
        value.setText(valuePicker.toString());



        // A single tap moves by one step within the bounds and shows the added-to-basket toast.
        plus_btn.setOnClickListener(v -> {
            increment();

        });

        // Starts a chain of RepetetiveUpdater runs that lasts until the touch listener clears the
        // flag. Returning false leaves the long press unconsumed.
        plus_btn.setOnLongClickListener(v -> {
            autoIncrement = true;
            repeatUpdateHandler.post(new RepetetiveUpdater());
            return false;
        });
        // Releasing the button or cancelling the gesture stops the repeat; returning false lets the
        // button still handle the touch itself.
        plus_btn.setOnTouchListener((v, event) -> {
            if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && autoIncrement) {
                autoIncrement = false;
            }
            return false;
        });
        // setValue(0) notifies the listener, which saves 0, and applyValue saves 0 again. The
        // close runnable is posted with no delay, so it runs only after this listener has deleted
        // the position and saved the basket.
        delete_btn.setOnClickListener(v -> {
            setValue(0);
            applyValue();
            myHandler.postDelayed(myRunnable, 0);
            App.getBasket().deletePosition(_articleId);
            App.getBasket().save();
            App.getBasket().addBasketUpdateListener(this);

        });

        minus_btn.setOnClickListener(v -> {
            decrement();
        });
        // Same repeat mechanism as plus_btn, driven by autoDecrement.
        minus_btn.setOnLongClickListener(v -> {
            autoDecrement = true;
            repeatUpdateHandler.post(new RepetetiveUpdater());
            return false;
        });
        minus_btn.setOnTouchListener((v, event) -> {
            if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && autoDecrement) {
                autoDecrement = false;
            }
            return false;
        });
          // Re-reads the basket so _position reflects any current basket entry. With no entry, one
          // unit is written straight away and the toast confirms the add.
          if (App.getBasket().getPosition(_articleId) != null) {
            _position = new AggregatePosition((ArticlePosition) App.getBasket().getPosition(_articleId),
                    App.getBasket(), _iconSize);
        } else {
            _position = new AggregatePosition(new ArticlePosition(_articleId, 1), App.getBasket(), _iconSize);
            _position.updateQuantity(this._context, 1, true, this._origin);
            showAddedToBasketToast();
        }
        // Must run after _position is set here, since it reads the position's article, stock and
        // price.
        setupView();
        // This background is restored when the picker closes.
        Drawable background = linearLayoutTest.getBackground();
        // The old background was captured in the local variable just above, and myRunnable
        // restores it from there.
        linearLayoutTest.setBackground(new ColorDrawable(Color.parseColor("#ababab")));
        // setupView sets this listener only when article, stock and price are loaded; this line
        // makes sure the picker saves changes even when setupView returned early.
        setOnValueChangedListener(this::onValueChanged);
        // A new handler and runnable are made on every opening. The runnable closes the picker: it
        // redraws the button from the basket, hides the controls, restores the background and
        // tells the basket that editing is complete.
        myHandler = new Handler();
        myRunnable = new Runnable() {
            @Override
            public void run() {
                setupButton((LSArticle) _position.getArticle());

                delete_btn.setVisibility(View.GONE);
                plus_btn.setVisibility(View.GONE);
                minus_btn.setVisibility(View.GONE);
                value.setVisibility(View.GONE);
                _button.setVisibility(View.VISIBLE);
                linearLayoutTest.setBackground(background);
                App.getBasket().editCompleted();
            }
        };
        // Closes the picker after 3000 ms unless onUserInteraction restarts the countdown first.
        startHandler();
    }

    /**
     * Tells the cell listener first, then redraws; the redraw has an effect only while _loaded has
     * not reached -1.
     */
    public void onQuantityChanged(int newQty) {
        if (this._listener != null) {
            this._listener.onCellChanged();
        }
        update();
    }

    /**
     * Passing null sends objectUpdated down its general loading branch.
     */
    public void update() {
        objectUpdated(null, -1);
    }

    /**
     * Returns the basket quantity in units, or 0 when the article is not in the basket, through
     * the temporary position created with quantity 0.
     */
    private int getBasketAmount() {
        ArticlePosition localPosition;
        if (App.getBasket().getPosition(_articleId) != null) {
            localPosition = (ArticlePosition) App.getBasket().getPosition(_articleId);
        } else {
            localPosition = new ArticlePosition(_articleId, 0);
        }
        return localPosition != null ? localPosition.getQuantity() : 0;
    }

    /**
     * Rebinds only when given a different aggregate object, by reference, so rebinding the same
     * object keeps its progress. The selection default is set before resetCell because resetCell
     * passes isSelected() to the checkbox.
     */
    public void setObject(Object object) {
        this._articleId = ((AggregateObject) object).getId();
        if (this._position != object) {
            this._position = (AggregatePosition) object;
            if (_position.isSelected() == null) {
                // Only when no selection is stored yet: suggestion and deeplink rows start
                // unselected and every other type starts selected.
                if (this._cellType == TYPE_SUGGESTION || this._cellType==TYPE_DEEPLINK) {
                    _position.setSelected(false);
                } else {
                    _position.setSelected(true);
                }
            }
            resetCell();
            // Pending rows are marked immutable every time they are bound.
            if (_cellType == TYPE_PENDING) {
                _position.setMutable(false);
            }
            this._position.addObserver(this);
            // Has to come before the objectUpdated call below, which compares this tag with
            // _articleId.
            this._name.setTag(Integer.valueOf(this._articleId));
            this._loaded = 0;
            _position.getIcon();
            // Runs the first loading pass at once with whatever stock, price and article the
            // position already holds; the rest arrives through observer callbacks.
            objectUpdated(this._position.getPrice(), -1);
            App.getBasket().addBasketUpdateListener(this);
        }
    }

    private void setupUnavailableMarker() {
        final int warehouseIndex = App.getCurrentUser().getWarehouseIndex();
        // Safe to read here only because this method is called once all three load bits are set.
        int qty = this._position.getStock().getQuantity(warehouseIndex);

        this._unavailabilityMarker.setVisibility(qty == -2 ? View.VISIBLE // Not
                                                                          // available
                                                                          // for
                                                                          // sale
         : View.GONE);
    }

    /**
     * Clears the texts, images and button state left by the previous article. The price colour
     * goes back to black because updatePrice may have switched it to the new-price colour.
     */
    private void resetCell() {
        this._multiplier.setText(null);
        this._description.setText(null);
        this._oldPrice.setText(null);
        this._price.setText(null);
        this._price.setTextColor(_context.getColor(R.color.black_color));
        this._name.setText(null);
        this._unit.setText(null);
        this._oldPrice.setVisibility(View.GONE);
        _iconMigros.setImageBitmap(null);
        _iconNotMorningDeliverable.setImageBitmap(null);
        _iconTemp.setImageBitmap(null);
        _icon.setImageBitmap(null);
        this._button.setText("");
        this._button.setEnabled(true);
        this._button.setBackground(null);
        if (this._checkbox != null) {
            this._checkbox.setChecked(this._position.isSelected());
        }
        // Order detail, order detail PO and pending rows, and any row with a checkbox, never show
        // the button.
        if (this._cellType == TYPE_ORDER_DETAIL || this._cellType == TYPE_ORDER_DETAIL_PO || this._cellType == TYPE_PENDING || this._checkbox != null) {
             this._button.setVisibility(View.GONE);
        } else {
            this._button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefers the position's own quantity, then the basket entry for the same id, then 0.
     */
    private int getQuantity() {
        Position pos = this._position.getPosition();
        if (pos != null) {
            return pos.getQuantity();
        } else {
            pos = App.getBasket().getPosition(this._position.getId());
            return pos != null ? pos.getQuantity() : 0;
        }
    }

    /**
     * Updates the ordered quantity and the button text on the UI thread.
     * 
     * @param article the displayed article, may be null
     */
    private void updateQuantity(LSArticle article) {

        // Sets both the ordered-quantity label and the button text from the article's quantity
        // step; a null article just shows "+".
        runOnUiThread(new Runnable() {

            public void run() {
                _button.setTypeface(null, Typeface.BOLD);
                // order pages show the ordered quantity, the other pages show the basket quantity on the button
                _button.setTextSize(16);

                if (article != null) {

                    // Order-type rows show the ordered quantity as "x N". For example, 12 units
                    // with step 6 shows "x 2".
                    boolean showCurrent = _cellType == TYPE_ORDER_DETAIL || _cellType == TYPE_ORDER_DETAIL_PO || _cellType == TYPE_PENDING
                                           || _cellType==TYPE_ORDER;
                    // TYPE_ORDER sets both flags, so an order row shows its ordered quantity and
                    // also the basket quantity on the button.
                    boolean showBasket = !showCurrent || _cellType==TYPE_ORDER;
                    int qs = article.getQuantityStep();
                    // Show current quantity in order
                    if (showCurrent) {
                        int quantity = getDisplayedQuantity(getQuantity(), qs);
                        _orderedQty.setVisibility(View.VISIBLE);
                        _orderedQty.setText("x " + quantity);
                    } else {
                        _orderedQty.setVisibility(View.GONE);
                    }

                    if (showBasket) {
                        // Basket quantity in packs on the button, or "+" when the article is not
                        // in the basket.
                        int basketQty = getBasketAmount();
                        if (basketQty > 0) {
                           int displayed = getDisplayedQuantity(basketQty, qs);
                            _button.setText(String.valueOf(displayed));
                        } else
                            _button.setText("+");
                    }

                    // Quantity change advanced view
                    if (_cellType == TYPE_QTY_CHANGE) {
                        // TYPE_QTY_CHANGE also passes the basket branch above, but this difference
                        // text then replaces the button text.
                        int displayedQtyOrdered = getDisplayedQuantity(getQuantity(), qs);
                        int displayedQtyAvailable = getDisplayedQuantity(_position.getAvailableQuantity(), qs);
                        Spanned qty = QuantityDifferenceView.formatQuantityDifference(_context, String.valueOf(displayedQtyAvailable), String.valueOf(displayedQtyOrdered), false);
                        _button.setText(qty);
                    }
                } else {
                    _button.setText("+");
                }
            }
        });
    }

    /**
     * Integer division by the step when it is above 1, with negatives raised to 0. For example, 14
     * units with step 6 gives 2, and -2 with step 1 gives 0.
     */
    private int getDisplayedQuantity(int quantity, int qs) {
       int currentQuantity = quantity;
       if (qs > 1) {
           currentQuantity /= qs;
       }
       if (currentQuantity < 0) {
           currentQuantity = 0;
       }
       return currentQuantity;
    }

    /**
     * Missing stock leaves avail 0 and hasStock false, so the button ends up disabled. In checkbox
     * mode only the checkbox is touched; otherwise the quantity text is updated and the button and
     * picker buttons are coloured by type and availability.
     */
    private void setupButton(LSArticle article) {
        int basketQty = getBasketAmount();
        int avail = 0;
        boolean hasStock = false;
        if (this._position.getStock() != null) {
            avail = this._position.getStock().getQuantity(App.getCurrentUser().getWarehouseIndex());
            // -2 marks an article that is not available for sale
            hasStock = avail != -2;
        }
        if (this._checkbox != null) {
            if (hasStock) {
                this._checkbox.setEnabled(true);
                this._checkbox.setChecked(this._position.isSelected());
            } else {
                this._checkbox.setEnabled(false);
                this._checkbox.setChecked(false);
            }
        } else {
            // Reads the basket entry again because the colour rules below need to know whether a
            // position exists, not just its quantity.
            Position basketPosition = App.getBasket().getPosition(_articleId);
            if (basketPosition != null) {
                basketQty = basketPosition.getQuantity();
            }
            updateQuantity(article);
            if (_cellType == TYPE_BASKET) {
                // Basket rows are green when stock is known and either there is no position, or
                // avail is non-zero and covers the position's quantity or equals
                // Integer.MAX_VALUE, which passes regardless of quantity. For example, avail 3
                // against 5 ordered turns orange.
                boolean available = _position.getStock() != null
                 && (_position.getPosition() == null || (avail != 0 && (avail >= _position.getPosition().getQuantity() || avail == Integer.MAX_VALUE)));
                if (available) {
                    this._button.setBackgroundResource(R.drawable.bg_qty_green);
                    plus_btn.setBackgroundResource(R.drawable.bg_qty_green);
                    minus_btn.setBackgroundResource(R.drawable.bg_qty_green);
                } else {
                    this._button.setBackgroundResource(R.drawable.bg_qty_orange);
                    plus_btn.setBackgroundResource(R.drawable.bg_qty_orange);
                    minus_btn.setBackgroundResource(R.drawable.bg_qty_orange);
                }
            } else if (_cellType == TYPE_CATALOG || _cellType == TYPE_FAVORITE || _cellType == TYPE_SEARCH || _cellType == TYPE_LIST || _cellType == TYPE_SUGGESTION
                       || _cellType == TYPE_PROMOTION || _cellType == TYPE_DEEPLINK || _cellType==TYPE_ORDER) {
                // Articles already in the basket are green when stock is unknown or covers the
                // basket quantity. For example, avail 10 against 4 is green and avail 2 against 4
                // is orange.
                if (basketPosition != null && basketPosition.getQuantity() > 0) {
                    boolean available = _position.getStock() == null || avail >= basketQty || avail == Integer.MAX_VALUE;
                    if (available) {
                        // In basket
                        this._button.setBackgroundResource(R.drawable.bg_qty_green);
                        plus_btn.setBackgroundResource(R.drawable.bg_qty_green);
                        minus_btn.setBackgroundResource(R.drawable.bg_qty_green);
                    } else {
                        this._button.setBackgroundResource(R.drawable.bg_qty_orange);
                        plus_btn.setBackgroundResource(R.drawable.bg_qty_orange);
                        minus_btn.setBackgroundResource(R.drawable.bg_qty_orange);
                    }
                } else {
                    // Articles not in the basket show a bold "+" and are green only when stock is
                    // known and positive; an avail of -2 or 0 gives orange.
                    boolean available = _position.getStock() != null && (avail > 0 || avail == Integer.MAX_VALUE);
                    _button.setText(Html.fromHtml("<b>+</b>"));
                    if (available) {
                        this._button.setBackground(_context.getDrawable(R.drawable.bg_qty_green));
                        plus_btn.setBackgroundResource(R.drawable.bg_qty_green);
                        minus_btn.setBackgroundResource(R.drawable.bg_qty_green);
                    } else {
                        this._button.setBackgroundResource(R.drawable.bg_qty_orange);
                        plus_btn.setBackgroundResource(R.drawable.bg_qty_orange);
                        minus_btn.setBackgroundResource(R.drawable.bg_qty_orange);
                    }
                }
            }
            // Runs after the colouring so that a row without stock is always disabled; its locked
            // background replaces any colour set above, but only when the button already had a
            // background.
            if (_button != null) {
                _button.setEnabled(hasStock);
                if (!hasStock && _button.getBackground() != null) {
                    _button.setBackgroundResource(R.drawable.bg_btn_cart_locked);
                }
            }
        }
    }

    /**
     * Every cell type except TYPE_LIST shows a price. List rows show one only when
     * hasQuantityInLists is false. Without price or article, the method only hides the old price.
     */
    private void updatePrice(Price data, LSArticle article) {
        this._oldPrice.setVisibility(View.GONE);

        boolean showQuantity = this._cellType == TYPE_BASKET || this._cellType == TYPE_CATALOG ||this._cellType==TYPE_PROMOTION || _cellType == TYPE_FAVORITE 
                                || this._cellType == TYPE_SUGGESTION || this._cellType == TYPE_SEARCH || this._cellType == TYPE_PENDING
                                || this._cellType == TYPE_QTY_CHANGE || _cellType==TYPE_ORDER_DETAIL
                                || _cellType == TYPE_ORDER_DETAIL_PO || _cellType == TYPE_DEEPLINK  || _cellType==TYPE_ORDER;
         
        if (!App.getConfigBool(R.bool.hasQuantityInLists) && !showQuantity) {
            showQuantity = this._cellType == TYPE_LIST ;
        } 
        if (data != null && article != null && showQuantity) {
            AbstractPrice price = data.getPrice(App.getCurrentUser().getWarehouseIndex());

            boolean hasOldPrice = false;
            // Pending and order detail rows never show a struck-through old price.
            boolean showOldPrice = showQuantity && this._cellType != TYPE_PENDING && this._cellType != TYPE_ORDER_DETAIL
                                    && this._cellType != TYPE_ORDER_DETAIL_PO;
            // type 2 is a rebate price
            if (price.getType() == 2 && showOldPrice) {
                // The cast relies on type 2 always being a RebatePrice.
                long oldPrice = ((RebatePrice) price).getOldValue();
                String strOldPrice;
                // The old value is per unit and is multiplied for packs. An old value of 250 with
                // step 6 passes 1500 to the formatter.
                if (article.getQuantityStep() <= 1) {
                    strOldPrice = PriceUtil.getFormattedPriceWithCurrency(price.getVat(), oldPrice);
                } else {
                    strOldPrice = PriceUtil.getFormattedPriceWithCurrency(price.getVat(), oldPrice * article.getQuantityStep());
                }
                this._oldPrice.setVisibility(View.VISIBLE);
                this._oldPrice.setText(strOldPrice);
                this._oldPrice.setTextColor(Color.BLACK);
                this._oldPrice.setPaintFlags(_oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                hasOldPrice = true;
            }
            // Price of one unit times the step. For example, 1.20 per unit with step 6 gives 7.2,
            // shown after the currency and a space.
            float quantityPrice = PriceUtil.getPriceForQuantity(1, price);
            float totalPrice = quantityPrice;
            if (article.getQuantityStep() > 1)
                totalPrice = quantityPrice * article.getQuantityStep();
            this._price.setText(PriceUtil.getCurrency() + ' ' + PriceUtil.formatFloatAsPrice(totalPrice));
            // Without a rebate, the colour stays the black that resetCell set.
            if (hasOldPrice)
                this._price.setTextColor(_context.getColor(R.color.newprice_color));
        }
    }
    /**
     * True only when the whole string parses as an int: "12" and "-3" pass, while "1.5", "" and
     * values outside int range fail.
     */
    private boolean isDigit(String str) {
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Changes only the field. The row is redrawn for the new type on its next update or rebind.
     */
    public void setCellType(int type) {
        this._cellType = type;
    }

    private void showAddedToBasketToast() {
        StaticToast.showToast(_context, R.string.added_to_basket);
    }

    /**
     * Redraws the button and price from whatever the position holds now, whatever the value of
     * _loaded. Before the article loads, this shows "+" and leaves the price unchanged.
     */
    public void onBasketUpdated() {
        LSArticle article = (LSArticle) this._position.getArticle();
        Price price = this._position.getPrice();
        setupButton(article);
        updatePrice(price, article);
    }

    
    /**
     * Setup the view, the initial minimum and maximum values properties,
     * initial value, quantity step etc.
     */
    protected void setupView() {

        // Reset on every call so that the block below always recomputes from the current position.
        // An early return keeps the picker at 1 with the previous bounds.
        this._initialValue = -1;
        if (this._position.getArticle() == null || this._position.getStock() == null || this._position.getPrice() == null) {
            return;
        }
        // Detaches the cell from the position it holds now, so later changes to that aggregate no
        // longer reach objectUpdated.
        this._position.removeObserver(this);

        final int serverMaximumPerOrder = App.getConfigInt(R.integer.maximumPerOrder);

        this._quantityStep = 1;

        // The article limit is capped by configuration. An article maximum of 50 with a configured
        // 30 gives 30.
        this._maximum = _position.getArticle().getMaximumPerOrder();
        if (this._maximum > serverMaximumPerOrder) {
            this._maximum = serverMaximumPerOrder;
        }

        this._quantityStep = _position.getArticle().getQuantityStep();

        // In pack mode the limit becomes packs: 24 units with step 6 gives 4. A limit equal to the
        // configured cap is used unchanged as the pack count.
        if (_hideQuantityStep && _quantityStep > 1 && _maximum != serverMaximumPerOrder) {
            maximum = _maximum / _quantityStep;
        } else {
            maximum = _maximum;
        }

        // In pack mode each tap moves one pack; otherwise it moves one quantity step in units.
        step = _hideQuantityStep ? 1 : _quantityStep;

        if (this._initialValue == -1) {
            Position position = this._position.getPosition();
            if (position != null) {
                this._initialValue = position.getQuantity();
            } else {
                this._initialValue = this._quantityStep;
            }
        }

        // Less than one step, including no quantity, starts the picker at 1 and saves it at once.
        // applyValue is called explicitly because setValue notifies only a listener that is
        // already set.
        if (_initialValue / _quantityStep == 0) {
            setValue(1);
            applyValue();
        } else {
            // 12 units with step 6 shows 2 in pack mode and 12 otherwise; setValue clamps either
            // one to maximum.
            setValue(_hideQuantityStep ? _initialValue / _quantityStep : _initialValue);
        }
        // From here on, every picker change goes through onValueChanged and applyValue.
        setOnValueChangedListener(this);
    }

    /**
     * Stores the position with the entered value.
     *
     * @param newValue the new picker value
     */
    public void onValueChanged(int newValue) {
        applyValue();
    }

    protected void applyValue() {

        // Reads the field rather than valuePicker, so text typed by hand is what gets saved.
        int newValue = Integer.valueOf(value.getText().toString());
        // Converts packs to units: 3 packs with step 6 gives 18.
        if (_hideQuantityStep) {
            newValue *= quantityStep;
        }

        if (newValue > _maximum)
            newValue = _maximum;

        // Rounds down to a whole step but never below one step. With step 6, 14 becomes 12 and 4
        // becomes 6, while 0 stays 0 so the item can be removed.
        int modulo = newValue % quantityStep;
        if (modulo != 0)
            newValue = Math.max(newValue - modulo, quantityStep);

        saveQuantity(newValue);
    }

    /**
     * Each call restarts the countdown, so the picker closes three seconds after the latest call.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();
        startHandler();
    }



    /**
     * Removes only the pending close; the picker stays open until startHandler schedules it again.
     */
    public void stopHandler() {
        myHandler.removeCallbacks(myRunnable);
    }

    /**
     * Posts the close runnable to run after 3000 ms.
     */
    public void startHandler() {
        myHandler.postDelayed(myRunnable, 3000);
    }



    /**
     * Increment the value by the step value and call listener.
     */

    public void increment() {
        // Stays within maximum. setText triggers the watcher, but valuePicker is already updated,
        // so the listener is called only here. The toast appears on every call, including repeated
        // and capped ones.
        if (valuePicker + step <= maximum) {
            valuePicker = valuePicker + step;
            value.setText(valuePicker.toString());

            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(valuePicker);
            }
        }
        showAddedToBasketToast();
    }

    /**
     * Decrement the value by the step value and call listener.
     */

    public void decrement() {

        // Never goes below minimum. With value 1 and step 6, 1 - 6 is negative, so nothing
        // changes.
        if (valuePicker - step >= minimum) {
            valuePicker = valuePicker - step;
            value.setText(valuePicker.toString());

            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(valuePicker);
            }
        }
    }


    /**
     * Sets number picker value and call listener.
     */

    public void setValue(final int newValue) {

        // Values above maximum are clamped and negatives are ignored. With maximum 4, setValue(10)
        // shows 4 and reports 4 to the listener.
        int nv = newValue;

        if (newValue > maximum)
            nv = maximum;

        if (nv < 0) {
            return;
        }

        valuePicker = nv;
        value.setText(valuePicker.toString());

        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged(nv);
        }
    }


    /**
     * Sets listener to be called when value changes.
     */

    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        // Replaces any previous listener; only one is kept.
        valueChangedListener = listener;
    }


    /**
     * Creates the picto view programmatically.
     */
    private View createPictoView(Context context, int pictoId) {
        // Square 20 dp view with 5 dp margins on each side, with sizes converted to pixels for the
        // device.
        int dp = DisplayUtil.dipToPixel(context, PICTO_SIZE);
        ImageSize iconSize = new ImageSize(dp, dp);
        ImageResourceView imageResourceView = new ImageResourceView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp, dp);
        layoutParams.leftMargin = layoutParams.rightMargin = DisplayUtil.dipToPixel(context, 5);
        imageResourceView.setLayoutParams(layoutParams);
        imageResourceView.loadIcon(pictoId, iconSize);
        return imageResourceView;
    }


    /**
     * Opens a popup to display the picto information.
     */
    private void onPictoClicked(View view, int informationId, int pictoId) {
        // Loads the information on the calling thread and shows it in a popup anchored below the
        // tapped picto; nothing happens if none is found.
        Information info = App.getResourceAccess().loadInformationSynchronously(informationId);
        if (info != null) {
            PictoInformationPopup popup = new PictoInformationPopup(_context, info, pictoId);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            popup.showAsDropDown(view);
        }
    }
    /**
     * Each run performs one step and posts a new instance after REPEAT_DELAY while its flag is
     * set; clearing the flag ends the chain. If both flags are set, increment wins.
     */
    class RepetetiveUpdater implements Runnable {

        public void run() {
            if (autoIncrement) {
                increment();
                repeatUpdateHandler.postDelayed(new RepetetiveUpdater(), REPEAT_DELAY);
            } else if (autoDecrement) {
                decrement();
                repeatUpdateHandler.postDelayed(new RepetetiveUpdater(), REPEAT_DELAY);
            }
        }
    }

}
