/*
 * Builds and refreshes a product detail screen from an AggregateArticleDetail: the first image,
 * pictograms, title lines, description rows, price, unit price, stock warning and a button leading
 * to related articles. onCreate inflates the layout, caches its views and wires the basket and
 * list buttons; setupView creates the aggregate, registers this controller as its observer and
 * runs updateView, which calls the update steps in a fixed order. onAppear refreshes the basket
 * button colour and count and sends an analytics screen event. Basket edits made in
 * PositionEditDialog come back through onQuantityChanged. The unit and the unit price are produced
 * by separate steps and joined in one text view.
 */
package com.pelmeria.leshop.catalog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAEventAction;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.catalog.AbstractArticleDetailViewController;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.ImageSizeManager;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.positionlists.AddToListDialog;
import com.pelmeria.android.common.positionlists.PositionEditDialog;
import com.pelmeria.android.common.positionlists.QuantityEditDialog;
import com.pelmeria.android.common.widgets.ImageResourceView;
import com.pelmeria.android.common.widgets.tabs.TabActivity;
import com.pelmeria.android.model.aggregate.AggregateArticleDetail;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.model.lists.ListUtil;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.ArticleDetail;
import com.pelmeria.android.resources.Information;
import com.pelmeria.android.resources.LSArticle;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.action.Action;
import com.pelmeria.android.resources.action.ArticlesAction;
import com.pelmeria.android.resources.action.InformationAction;
import com.pelmeria.android.resources.lists.Basket;
import com.pelmeria.android.resources.lists.OriginEnum;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.resources.page.Cell;
import com.pelmeria.android.resources.page.CellGroup;
import com.pelmeria.android.resources.page.KeyValueCell;
import com.pelmeria.android.resources.price.AbstractPrice;
import com.pelmeria.android.resources.price.PromotionPrice;
import com.pelmeria.android.resources.price.RebatePrice;
import com.pelmeria.android.resources.price.StandardPrice;
import com.pelmeria.android.resources.price.WarehousePrice;
import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.android.util.PriceUtil;
import com.pelmeria.android.util.StaticToast;
import com.pelmeria.leshop.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LeShopArticleDetailViewController extends AbstractArticleDetailViewController implements QuantityEditDialog.QuantityChangedListener {
    private static final boolean LOG_DEBUG = false;
    /**
     * Edge length of each pictogram in dp; createPictoView converts it to pixels for both the view
     * size and the icon load size.
     */
    public static final int PICTO_SIZE = 27;
    private TextView _addToBasketText;
    private Button _addTobasketButton;
    private View _basketButton;
    private TextView _brandView;
    private ViewGroup _cellContainer;
    private TextView _descriptionView;
    private Button _goesWith;
    private ImageResourceView _imageView;
    private View _listButton;
    private ViewGroup _pictoContainer;
    private TextView _priceView;
    private TextView _productIdView;
    private TextView _sellingLineView;
    private View _unavailableWarningView;
    /**
     * Unit label built by updateArticle, for example "6x bottle" when the quantity step is 6;
     * joined with _unitPrice by updateUnitPriceView.
     */
    private String _unit;
    /**
     * Unit price text built by updatePrice from the "unitPrice" cell template; stays null until
     * that cell exists, in which case only the unit is shown.
     */
    private String _unitPrice;
    private TextView _unitPriceView;
    private TextView _versioningView;
    protected View _view;

    @Override
    public void onCreate() {
        super.onCreate();
        final Context context = getContext();
        // Inflated without a parent; setView at the end hands the finished layout to the base
        // controller, so every view lookup and listener must be set up before that call.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.article_detail_view, (ViewGroup) null);
        this._imageView = (ImageResourceView) view.findViewById(R.id.image);
        this._brandView = (TextView) view.findViewById(R.id.brand);
        this._descriptionView = (TextView) view.findViewById(R.id.description);
        this._versioningView = (TextView) view.findViewById(R.id.versioning);
        this._priceView = (TextView) view.findViewById(R.id.price);
        this._unitPriceView = (TextView) view.findViewById(R.id.unit_price);
        this._sellingLineView = (TextView) view.findViewById(R.id.selling_line);
        this._productIdView = (TextView) view.findViewById(R.id.product_id);
        this._pictoContainer = (ViewGroup) view.findViewById(R.id.picto_container);
        this._cellContainer = (ViewGroup) view.findViewById(R.id.cell_container);
        this._unavailableWarningView = view.findViewById(R.id.unavailable_warning);
        this._addTobasketButton = (Button) view.findViewById(R.id.add_to_basket_button);
        this._basketButton = view.findViewById(R.id.button_add_to_basket);
        // If the basket already holds at least one quantity step of this article, the click opens
        // PositionEditDialog with this controller as listener, so onQuantityChanged later
        // refreshes the button; otherwise one quantity step is added directly. Example: step 6 and
        // no basket position adds 6 and shows the toast.
        this._addTobasketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Basket basket = App.getBasket();
                Position position = basket.getPosition(LeShopArticleDetailViewController.this._articleId);
                if (position != null && position.getQuantity() >= LeShopArticleDetailViewController.this._article.getQuantityStep()) {
                    ImageSize iconSize = App.getImageSizeManager().getArticleIconSize(context, 0);
                    AggregatePosition aggregatePosition = new AggregatePosition((ArticlePosition) position, basket, iconSize);
                    PositionEditDialog dlg = new PositionEditDialog(context, aggregatePosition, LeShopArticleDetailViewController.this, OriginEnum.PRODUCT.getOriginCode());
                    dlg.show();
                    return;
                }
                // After the add, updateAddToBasketButton re-reads the basket position, so the
                // button switches from the add label to the count.
                ListUtil.addToBasket(LeShopArticleDetailViewController.this._articleId, LeShopArticleDetailViewController.this._article.getQuantityStep(), 1024, OriginEnum.PRODUCT.getOriginCode(), LeShopArticleDetailViewController.this._article.getNumber());
                LeShopArticleDetailViewController.this.updateAddToBasketButton();
                StaticToast.showToast(context, R.string.added_to_basket);
            }
        });
        // Same behaviour as the add button above, so both basket controls lead to the same dialog
        // or direct add.
        this._basketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Basket basket = App.getBasket();
                Position position = basket.getPosition(LeShopArticleDetailViewController.this._articleId);
                if (position != null && position.getQuantity() >= LeShopArticleDetailViewController.this._article.getQuantityStep()) {
                    ImageSize iconSize = App.getImageSizeManager().getArticleIconSize(context, 0);
                    AggregatePosition aggregatePosition = new AggregatePosition((ArticlePosition) position, basket, iconSize);
                    PositionEditDialog dlg = new PositionEditDialog(context, aggregatePosition, LeShopArticleDetailViewController.this, OriginEnum.PRODUCT.getOriginCode());
                    dlg.show();
                    return;
                }
                ListUtil.addToBasket(LeShopArticleDetailViewController.this._articleId, LeShopArticleDetailViewController.this._article.getQuantityStep(), 1024, OriginEnum.PRODUCT.getOriginCode(), LeShopArticleDetailViewController.this._article.getNumber());
                LeShopArticleDetailViewController.this.updateAddToBasketButton();
                StaticToast.showToast(context, R.string.added_to_basket);
            }
        });
        this._addToBasketText = (TextView) view.findViewById(R.id.add_to_basket_text);
        this._listButton = view.findViewById(R.id.button_add_to_list);
        // Wraps one quantity step of this article in a single-element position list and lets
        // AddToListDialog pick the target list; it does not touch the basket.
        this._listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Position> positions = new ArrayList<>();
                Position position = App.getResourceAccess().getResourceFactory().createArticlePosition(LeShopArticleDetailViewController.this._articleId, LeShopArticleDetailViewController.this._article.getQuantityStep());
                positions.add(position);
                AddToListDialog dlg = new AddToListDialog(context, positions, 1024);
                dlg.show();
            }
        });
        this._goesWith = (Button) view.findViewById(R.id.button_goes_width);
        // Stays disabled until updateRelatedArticlesButton finds suggestion ids and attaches its
        // click handler.
        this._goesWith.setEnabled(false);
        setView(view);
    }

    @Override
    public void onAppear() {
        Activity activity = getActivity();
        // The tab bar is hidden while the detail screen is showing; onDisappear shows it again.
        if (activity instanceof TabActivity) {
            ((TabActivity) activity).hideTabWidget();
        }
        // Runs before super.onAppear so the basket button reflects the current basket as soon as
        // the screen appears.
        updateAddToBasketButton();
        super.onAppear();
        String screenSuffix = this._article.getNumber();
        // The origin only changes the analytics screen name: origin 1 gives "Search_<number>", 3
        // gives "Scanner_<number>", 4 gives "External_<number>", and any other value sends the
        // bare article number.
        switch (this._origin) {
            case 1:
                screenSuffix = "Search_" + screenSuffix;
                break;
            case 3:
                screenSuffix = "Scanner_" + screenSuffix;
                break;
            case 4:
                screenSuffix = "External_" + screenSuffix;
                break;
        }
        GoogleAnalytics.send(getContext(), GAScreen.PRODUCT, screenSuffix);
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        Activity activity = getActivity();
        if (activity instanceof TabActivity) {
            ((TabActivity) activity).showTabWidget();
        }
    }

    @Override
    public void onDestroy() {
        hideLoader();
    }

    @Override
    public NavigationBar getNavigationBar() {
        final Context context = getContext();
        final NavigationBar navigationBar = new NavigationBar(context, R.layout.article_detail_bar);
        navigationBar.setTitle(context.getString(R.string.description));
        View navigationView = navigationBar.getView();
        // Both bar buttons start out GONE (visibility 8); their click handlers are still attached.
        navigationView.findViewById(R.id.add_to_basket_button).setVisibility(8);
        Button addToBasketButton = (Button) navigationView.findViewById(R.id.add_to_basket_button);
        addToBasketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the buttons in the content view, this path always adds one quantity step
                // without checking the basket and shows a short toast (duration 0).
                ListUtil.addToBasket(LeShopArticleDetailViewController.this._articleId, LeShopArticleDetailViewController.this._article.getQuantityStep(), 1024, OriginEnum.PRODUCT.getOriginCode(), LeShopArticleDetailViewController.this._article.getNumber());
                Toast.makeText(v.getContext(), R.string.added_to_basket, 0).show();
            }
        });
        Button addToListButton = (Button) navigationView.findViewById(R.id.add_to_list_button);
        addToListButton.setVisibility(8);
        addToListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeShopArticleDetailViewController.this.showAddToListDialog();
            }
        });
        return navigationBar;
    }

    @Override
    protected void showAddToListDialog() {
        Context context = getContext();
        ArrayList<Position> positions = new ArrayList<>();
        Position position = App.getResourceAccess().getResourceFactory().createArticlePosition(this._articleId, this._article.getQuantityStep());
        positions.add(position);
        AddToListDialog dlg = new AddToListDialog(context, positions, 1024);
        dlg.show();
    }

    @Override
    protected void setupView() {
        // A new aggregate replaces any earlier one; registering as observer lets its data changes
        // reach this controller.
        this._articleDetail = new AggregateArticleDetail(this._articleId);
        this._articleDetail.addObserver(this);
        // The first fill happens here only when shouldUpdate allows it.
        if (shouldUpdate()) {
            updateView();
        }
    }

    @Override
    protected void updateView() {
        // updateArticle and updatePrice each call updateUnitPriceView, so the unit price line is
        // correct whichever of _unit and _unitPrice arrives last.
        updateArticleDetail();
        updateArticle();
        updatePrice();
        updateRelatedArticlesButton();
        updateWarning();
        updateButtons();
    }

    private void updateArticleDetail() {
        Context context = getContext();
        ImageSizeManager imageSizeManager = App.getImageSizeManager();
        ArticleDetail detail = this._articleDetail.getArticleDetail();
        // With no detail loaded nothing on the screen is touched, and views keep their previous
        // content.
        if (detail != null) {
            int imagesCount = detail.getImageIds() != null ? detail.getImageIds().length : 0;
            // Only the first image id is shown; an empty or missing id array leaves the image view
            // unchanged.
            if (imagesCount > 0) {
                int id = detail.getImageIds()[0];
                ImageSize imageSize = imageSizeManager.getArticleImageSize(context);
                this._imageView.loadImage(id, imageSize);
            }
            CellGroup pictosGroup = detail.getCellGroup("pictos");
            // The container is cleared only when a "pictos" group exists, so a later detail
            // without that group leaves earlier pictograms in place.
            if (pictosGroup != null) {
                this._pictoContainer.removeAllViews();
                // Cells are filtered by the current user's warehouse id; only KeyValueCell entries
                // produce an icon.
                ArrayList<Cell> cells = pictosGroup.getVisibleCells(App.getCurrentUser().getWarehouseId());
                for (final Cell cell : cells) {
                    if (cell instanceof KeyValueCell) {
                        final int iconId = ((KeyValueCell) cell).getIconId();
                        View view = createPictoView(context, iconId);
                        this._pictoContainer.addView(view);
                        Action action = cell.getAction();
                        // A pictogram is clickable only when its cell carries an
                        // InformationAction; other pictograms are plain icons.
                        if (action instanceof InformationAction) {
                            final int informationId = ((InformationAction) action).getInformationId();
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LeShopArticleDetailViewController.this.onPictoClicked(v, informationId, iconId);
                                }
                            });
                        }
                    }
                }
            }
            CellGroup titlesGroup = detail.getCellGroup("title");
            // Missing title keys come back as null from the map, which setTextOrHide turns into a
            // hidden view.
            HashMap<String, String> titlesMap = buildKeyValueMap(titlesGroup);
            String brand = titlesMap.get("brand");
            String brandLine = titlesMap.get("brandLine");
            String description = titlesMap.get("description");
            String versioning = titlesMap.get("versioning");
            String sellingLine = titlesMap.get("sellingLine");
            if (sellingLine != null) {
                // The selling line is shown in literal double quotes, for example "fresh daily"
                // becomes "\"fresh daily\"".
                sellingLine = "\"" + sellingLine + "\"";
            }
            // Brand and brand line are joined by a space; if one is null the other is shown alone,
            // and if both are null the brand view is hidden.
            setTextOrHide(this._brandView, concat(brand, " ", brandLine));
            setTextOrHide(this._descriptionView, description);
            setTextOrHide(this._versioningView, versioning);
            setTextOrHide(this._sellingLineView, sellingLine);
            LayoutInflater inflater = LayoutInflater.from(context);
            // Unlike the pictogram container this one is cleared whenever a detail is present, so
            // a missing "description" group leaves it empty.
            this._cellContainer.removeAllViews();
            CellGroup cellGroup = detail.getCellGroup("description");
            Cell[] descriptionCells = cellGroup != null ? cellGroup.getCells() : new Cell[0];
            for (Cell descriptionCell : descriptionCells) {
                if (descriptionCell instanceof KeyValueCell) {
                    KeyValueCell keyValueCell = (KeyValueCell) descriptionCell;
                    String key = keyValueCell.getKey();
                    String value = keyValueCell.getValueAsString();
                    // Rows with a null or empty value are skipped, so keys without data never
                    // show.
                    if (value != null && value.length() > 0) {
                        View cellView = inflater.inflate(R.layout.article_detail_cell, (ViewGroup) null);
                        TextView keyTextView = (TextView) cellView.findViewById(R.id.title);
                        TextView valueTextView = (TextView) cellView.findViewById(R.id.text);
                        try {
                            // From API 24 the flags overload of Html.fromHtml is used, with flag 0
                            // being the legacy mode; older versions use the single-argument form.
                            if (Build.VERSION.SDK_INT >= 24) {
                                keyTextView.setText(Html.fromHtml(key, 0));
                                valueTextView.setText(Html.fromHtml(value, 0));
                            } else {
                                keyTextView.setText(Html.fromHtml(key));
                                valueTextView.setText(Html.fromHtml(value));
                            }
                        } catch (Exception e) {
                            keyTextView.setText(key);
                            valueTextView.setText(value);
                        }
                        this._cellContainer.addView(cellView);
                    }
                }
            }
        }
    }

    private void updatePrice() {
        long price;
        String oldFormatted = null;
        if (this._articleDetail.getPrice() != null) {
            Price articlePrice = this._articleDetail.getPrice();
            // The price for the current user's warehouse index is used; the type of that price
            // decides which subclass it is cast to below.
            AbstractPrice abstractPrice = articlePrice.getPrice(App.getCurrentUser().getWarehouseIndex());
            int strike = 0;
            int multiplier = this._article.getQuantityStep();
            // A quantity step of 0 is treated as 1 so the displayed price never collapses to zero
            // through the multiplier.
            if (multiplier == 0) {
                multiplier = 1;
            }
            price = 0;
            // Type 0 is a standard price, 1 a promotion and 2 a rebate; only the rebate sets
            // strike and an old price. Example: rebate value 150, old value 200, step 6 formats
            // 900 as the new price and 1200 as the old one.
            switch (abstractPrice.getType()) {
                case 0:
                    price = ((StandardPrice) abstractPrice).getValue();
                    break;
                case 1:
                    PromotionPrice promotionPrice = (PromotionPrice) abstractPrice;
                    price = promotionPrice.getValue();
                    break;
                case 2:
                    RebatePrice rebatePrice = (RebatePrice) abstractPrice;
                    price = rebatePrice.getValue();
                    oldFormatted = PriceUtil.getFormattedPrice(rebatePrice.getVat(), rebatePrice.getOldValue() * multiplier);
                    strike = 1;
                    break;
                case 3:
                    Log.e("IFXShop", "scale price not implemented");
                    break;
                default:
                    Log.e("IFXShop", "unsupported price: " + articlePrice);
                    break;
            }
            String newFormatted = PriceUtil.getFormattedPrice(articlePrice.getVat(), multiplier * price);
            String currency = PriceUtil.getCurrency();
            String priceHtml;
            // Rebates show the old price struck through next to the new one in red
            if (strike != 0) {
                priceHtml = "<span>" + currency + " <strike>" + oldFormatted + "</strike><font color='#dd0000'><b> " + newFormatted + "</b></font></span>";
            } else {
                // Non-rebate prices show the currency and the bold total for one quantity step.
                priceHtml = "<span>" + currency + "<b> " + newFormatted + "</b></span>";
            }
            this._priceView.setText(Html.fromHtml(priceHtml));
            ArticleDetail articleDetail = this._articleDetail.getArticleDetail();
            if (articleDetail != null) {
                CellGroup unitPrice = articleDetail.getCellGroup("unitPrice");
                if (unitPrice != null) {
                    // Only the first cell of the "unitPrice" group is read; its value is a
                    // template in which the placeholder is replaced by the currency and formatted
                    // per-unit price.
                    Cell cell = unitPrice.getCells()[0];
                    if (cell instanceof KeyValueCell) {
                        KeyValueCell keyValueCell = (KeyValueCell) cell;
                        String key = keyValueCell.getValueAsString();
                        // The per-unit amount comes from getPricePerUnit, which is 0 unless the
                        // price is a WarehousePrice.
                        long pricePerUnit = getPricePerUnit(this._articleDetail.getPrice());
                        this._unitPrice = key.replace("@@@ARTICLE_UNIT_PRICE@", currency + " " + PriceUtil.getFormattedPrice(articlePrice.getVat(), pricePerUnit));
                        updateUnitPriceView();
                    }
                }
            }
        }
    }

    private void updateArticle() {
        if (this._articleDetail.getArticle() != null) {
            // The aggregate's article is assumed to be an LSArticle here; the cast fails for any
            // other Article subtype.
            LSArticle lsArticle = (LSArticle) this._articleDetail.getArticle();
            this._productIdView.setText(getContext().getString(R.string.product_id) + ": " + lsArticle.getNumber());
            String unit = lsArticle.getUnit();
            int step = lsArticle.getQuantityStep();
            // Steps above 1 prefix the unit, so step 6 with unit "bottle" gives "6x bottle"; step
            // 0 or 1 leaves "bottle".
            if (step > 1) {
                unit = step + "x " + unit;
            }
            this._unit = unit;
            updateUnitPriceView();
        }
    }

    private void updateButtons() {
        Stock stock = this._articleDetail.getStock();
        // Only disables the basket and list buttons when stock is unavailable; nothing in this
        // method enables them again if stock returns.
        if (stock != null && stock.isUnavailable()) {
            this._basketButton.setEnabled(false);
            this._listButton.setEnabled(false);
        }
    }

    private void updateWarning() {
        Stock stock = this._articleDetail.getStock();
        // Likewise only makes the warning visible (0); it is not hidden again here.
        if (stock != null && stock.isUnavailable()) {
            this._unavailableWarningView.setVisibility(0);
        }
    }

    private void updateUnitPriceView() {
        // Example: unit "6x bottle" and unit price "<currency> 2.50 / l" give "6x bottle |
        // <currency> 2.50 / l"; with no unit price yet only "6x bottle" shows.
        String unitPriceString = concat(this._unit, " | ", this._unitPrice);
        this._unitPriceView.setText(unitPriceString);
    }

    private View createPictoView(Context context, int id) {
        int sizePx = DisplayUtil.dipToPixel(context, PICTO_SIZE);
        ImageSize imageSize = new ImageSize(sizePx, sizePx);
        ImageResourceView view = new ImageResourceView(context);
        // Square layout of PICTO_SIZE dp with 5 dp on both left and right, so neighbouring
        // pictograms end up 10 dp apart.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(sizePx, sizePx);
        int marginPx = DisplayUtil.dipToPixel(context, 5);
        layout.rightMargin = marginPx;
        layout.leftMargin = marginPx;
        view.setLayoutParams(layout);
        view.loadIcon(id, imageSize);
        return view;
    }

    private void onPictoClicked(final View v, int informationId, int modelIconId) {
        // The information is loaded synchronously on click; if it comes back null no popup opens.
        Information information = App.getResourceAccess().loadInformationSynchronously(informationId);
        if (information != null) {
            PictoInformationPopup popup = new PictoInformationPopup(getContext(), information, modelIconId);
            // Both dimensions are wrap-content (-2), and the popup is anchored below the tapped
            // pictogram.
            popup.setWidth(-2);
            popup.setHeight(-2);
            popup.showAsDropDown(v);
        }
    }

    private String concat(String left, String separator, String right) {
        // Joins with the separator only when both parts are present; otherwise returns whichever
        // one is non-null, or null when both are null.
        if (left != null && right != null) {
            return left + separator + right;
        }
        if (left == null) {
            return right;
        }
        return left;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true keeps the options menu shown without adding items.
        return true;
    }

    // Green when the stock covers the wanted quantity, yellow otherwise
    private void updateAddToBasketButton() {
        boolean hasStock;
        boolean green;
        boolean available = true;
        // The basket position decides between two displays: no position (or no article) shows the
        // add label with a colour based on stock alone, otherwise the basket count is shown.
        Position position = App.getBasket().getPosition(this._articleId);
        // The aggregate is rebuilt for the same article id before stock is read, so the colour
        // uses that object's current stock.
        this._articleDetail = new AggregateArticleDetail(this._articleId);
        if (position == null || this._article == null) {
            if (this._articleDetail == null || this._articleDetail.getStock() == null) {
                hasStock = false;
            } else {
                hasStock = true;
            }
            int quantity = 0;
            if (hasStock) {
                quantity = this._articleDetail.getStock().getQuantity(App.getCurrentUser().getWarehouseIndex());
            }
            // Integer.MAX_VALUE stock counts as available; any other value of 0 or less marks the
            // article as unavailable and the buttons turn yellow.
            if (!hasStock || (quantity <= 0 && quantity != Integer.MAX_VALUE)) {
                available = false;
            }
            if (available) {
                this._basketButton.setBackgroundResource(R.drawable.background_rectangle_green);
                this._addTobasketButton.setBackgroundResource(R.drawable.background_rectangle_green);
            } else {
                this._addTobasketButton.setBackgroundResource(R.drawable.background_rectangle_yellow);
                this._basketButton.setBackgroundResource(R.drawable.background_rectangle_yellow);
            }
            this._addTobasketButton.setText(getContext().getString(R.string.plus_add_to_basket));
            // GONE (8) hides the count label while the button carries the add text.
            this._addToBasketText.setVisibility(8);
            this._addToBasketText.setText("");
            return;
        }
        int displayedQuantity = position.getQuantity();
        // With hideQuantityStepFromUI the count shown is in steps: 12 units with step 6 displays
        // "2"; a step of 0 or 1 divides by 1.
        if (App.getConfigBool(R.bool.hideQuantityStepFromUI)) {
            int step = this._article.getQuantityStep();
            displayedQuantity /= step > 1 ? step : 1;
        }
        if (this._articleDetail == null || this._articleDetail.getStock() == null) {
            available = false;
        }
        int stockQuantity = 0;
        if (available) {
            stockQuantity = this._articleDetail.getStock().getQuantity(App.getCurrentUser().getWarehouseIndex());
        }
        if (!available || position == null) {
            green = available;
        } else {
            // Yellow when stock is 0 or below the basket quantity, unless stock is
            // Integer.MAX_VALUE. Example: stock 5, basket 6 gives yellow; stock 6, basket 6 gives
            // green.
            green = !(stockQuantity == 0 || (stockQuantity < position.getQuantity() && stockQuantity != Integer.MAX_VALUE));
        }
        if (green) {
            this._basketButton.setBackgroundResource(R.drawable.background_rectangle_green);
            this._addTobasketButton.setBackgroundResource(R.drawable.background_rectangle_green);
        } else {
            this._addTobasketButton.setBackgroundResource(R.drawable.background_rectangle_yellow);
            this._basketButton.setBackgroundResource(R.drawable.background_rectangle_yellow);
        }
        // The button text is cleared and the count label becomes visible (0) to show the displayed
        // quantity instead.
        this._addTobasketButton.setText("");
        this._addToBasketText.setVisibility(0);
        this._addToBasketText.setText("" + displayedQuantity);
        // An add-to-basket analytics event with the displayed quantity is sent on every call that
        // reaches this point, including calls from onAppear and onQuantityChanged.
        GoogleAnalytics.event(getContext(), this._article.getName(), GAEventAction.ADD_TO_BASKET, String.valueOf(this._articleId), Long.valueOf(displayedQuantity));
    }

    @Override
    public void onQuantityChanged(int newQuantity) {
        // The new quantity argument is not used; the basket is re-read inside
        // updateAddToBasketButton.
        updateAddToBasketButton();
    }

    private HashMap<String, String> buildKeyValueMap(CellGroup group) {
        HashMap<String, String> map = new HashMap<>();
        // A null group yields an empty map; non-KeyValueCell cells are skipped and a repeated key
        // keeps the last value.
        if (group != null) {
            Cell[] cells = group.getCells();
            for (Cell cell : cells) {
                if (cell instanceof KeyValueCell) {
                    KeyValueCell keyValueCell = (KeyValueCell) cell;
                    map.put(keyValueCell.getKey(), keyValueCell.getValueAsString());
                }
            }
        }
        return map;
    }

    private void updateRelatedArticlesButton() {
        final int[] relatedArticleIds = getRelatedArticleIds();
        Boolean visible = false;
        // The button is shown only when the suggestions group yields at least one id.
        if (relatedArticleIds != null && relatedArticleIds.length > 0) {
            visible = true;
        }
        if (visible.booleanValue() && this._goesWith != null) {
            this._goesWith.setVisibility(0);
            this._goesWith.setEnabled(true);
            this._goesWith.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One related id loads that article synchronously and opens its detail screen,
                    // doing nothing if it cannot be loaded; two or more ids open a department list
                    // titled with the goes-with string.
                    if (relatedArticleIds.length == 1) {
                        int relatedArticleId = relatedArticleIds[0];
                        Article relatedArticle = App.getResourceAccess().loadArticleSynchronously(relatedArticleId);
                        if (relatedArticle != null) {
                            LeShopArticleDetailViewController.this.navigateToArticle(relatedArticleId, relatedArticle);
                            return;
                        }
                        return;
                    }
                    LeShopArticleDetailViewController.this.navigateToGoesWith(relatedArticleIds);
                }
            });
        } else if (!visible.booleanValue()) {
            this._goesWith.setVisibility(8);
        }
    }

    private int[] getRelatedArticleIds() {
        // Requires a loaded article detail, since getArticleDetail() is dereferenced without a
        // null check.
        CellGroup cellGroup = this._articleDetail.getArticleDetail().getCellGroup("suggestions");
        if (cellGroup != null) {
            Cell[] cells = cellGroup.getCells();
            if (cells == null || cells.length <= 0) {
                return null;
            }
            // Only the first cell's action is read; any cells after it are ignored.
            Action action = cells[0].getAction();
            if (action == null || !(action instanceof ArticlesAction)) {
                return null;
            }
            return ((ArticlesAction) action).getArticleIds();
        }
        return null;
    }

    public void navigateToArticle(int articleId, Article article) {
        // Pushes a new article detail controller onto this navigation stack, passing both the
        // loaded article and its id as extras.
        Intent intent = new ComponentIntent(getContext(), R.string.classArticleDetailViewController);
        intent.putExtra("article", article);
        intent.putExtra("articleId", articleId);
        getNavigationController().addViewController(intent);
    }

    private void navigateToGoesWith(int[] articleIds) {
        // The department controller receives the id array and a title taken from the goes-with
        // string resource.
        Intent intent = new ComponentIntent(getContext(), R.string.classDepartmentViewController);
        intent.putExtra("articleIds", articleIds);
        intent.putExtra("title", getContext().getString(R.string.goes_with));
        getNavigationController().addViewController(intent);
    }

    private long getPricePerUnit(Price price) {
        long pricePerUnit = 0;
        // Uses the price's default getPrice(), unlike updatePrice which picks by warehouse index;
        // only a WarehousePrice gives a per-unit value for the user's warehouse, any other type
        // returns 0.
        AbstractPrice aPrice = price.getPrice();
        if (aPrice instanceof WarehousePrice) {
            pricePerUnit = ((WarehousePrice) aPrice).getPricePerUnit(App.getCurrentUser().getWarehouseIndex());
        }
        return pricePerUnit;
    }

    private void setTextOrHide(TextView view, String text) {
        // Null text hides the view; non-null text is parsed as HTML and the view made visible.
        if (text != null) {
            try {
                if (Build.VERSION.SDK_INT >= 24) {
                    view.setText(Html.fromHtml(text, 0));
                } else {
                    view.setText(Html.fromHtml(text));
                }
                view.setVisibility(0);
            } catch (Exception e) {
                view.setText(text);
                Log.e("IFXShop", "-----LeShopArticleDetailViewController----setTextOrHide-----" + String.valueOf(e.getCause()));
            }
        } else {
            view.setVisibility(8);
        }
    }
}
