/*
 * Shows a dialog for choosing the quantity of one AggregatePosition and passes the chosen quantity
 * to a QuantityChangedListener. The constructor sets the title, inflates the layout, registers the
 * dialog as an observer of the position and calls setupView. setupView configures the picker only
 * once article, stock and price are all loaded, and then unregisters. onStart retries that setup
 * if it has not happened yet, and onStop unregisters. Each picker change refreshes the price and
 * stock line, and the save button calls applyValue, which converts, clamps and rounds the picker
 * value before saveQuantity reports it.
 */
package com.pelmeria.android.common.positionlists;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAEventAction;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.ResourceObserver;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.util.PriceUtil;
import com.pelmeria.ifxshop.R;

import net.galrelio.manacalc.NumberPicker;

/**
 * Dialogue that lets the user change the quantity of a position by using a number picker.
 * It also offers a delete button and reports the saved quantity to a listener.
 */
public class QuantityEditDialog extends AlertDialog implements DialogInterface.OnClickListener, NumberPicker.OnValueChangedListener, ResourceObserver {
    protected AggregatePosition _position;
    protected NumberPicker _numberPicker;
    /**
     * Stays 0 until setupView has run successfully, so onStart and applyValue use 0 to mean "not
     * configured yet".
     */
    protected int _quantityStep;
    protected int _maximum;
    protected QuantityChangedListener _listener;
    protected TextView _amountView;
    protected ColorStateList _defaultTextColor;
    /**
     * A value of -1 tells setupView to take the quantity from the existing position, or one step
     * if there is none.
     */
    protected int _initialValue;
    protected Button _deleteButton;
    /**
     * When true, the picker counts packs of _quantityStep items and not single items.
     */
    protected boolean _hideQuantityStep;
    protected boolean _useStockOfAllWarehouses;

    protected QuantityEditDialog(Context context, AggregatePosition position, QuantityChangedListener quantityChangedListener, int initialValue) {
        super(context);
        _listener = quantityChangedListener;
        _position = position;
        _initialValue = initialValue;
        // Title fallback order is the article name, then its description if the name is blank,
        // then a generic string; if the article cannot be loaded, the title is null.
        String articleName = null;
        Article article = _position.loadArticleSynchronously();
        if (article != null) {
            articleName = article.getName();
            if (articleName == null || articleName.trim().length() == 0) {
                articleName = article.getDescription();
                if (articleName == null || articleName.trim().length() == 0) {
                    articleName = context.getResources().getString(R.string.change_quantity);
                }
            }
        }
        setTitle(articleName);
        _hideQuantityStep = App.getConfigBool(R.bool.hideQuantityStepFromUI);
        _useStockOfAllWarehouses = App.getConfigBool(R.bool.useStockOfAllWarehouses);
        setCancelable(true);
        LayoutInflater inflater = getLayoutInflater();
        View content = inflater.inflate(R.layout.position_edit_dialog, null);
        setView(content);
        _amountView = (TextView) content.findViewById(R.id.amount);
        _defaultTextColor = _amountView.getTextColors();
        _numberPicker = (NumberPicker) content.findViewById(R.id.number_picker);
        // The dialog registers before setupView, so that an article, stock or price arriving later
        // triggers objectUpdated and another setup attempt.
        _position.addObserver(this);
        setupView();
        _deleteButton = (Button) content.findViewById(R.id.button);
        _deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depending on config, delete either saves 0 and closes at once, or only moves the
                // picker to 0 and leaves saving to the user.
                boolean closeOnDelete = App.getConfigBool(R.bool.closeQuantityChangeDialogOnDelete);
                if (closeOnDelete) {
                    saveQuantity(0);
                    QuantityEditDialog.this.dismiss();
                } else {
                    _numberPicker.setValue(0);
                }
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), this);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.save), this);
    }

    public void setQuantityChangedListener(QuantityChangedListener quantityChangedListener) {
        _listener = quantityChangedListener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A step of 0 means setup never completed, so the observer dropped in onStop is
        // re-registered and setup is tried again.
        if (_quantityStep == 0) {
            _position.removeObserver(this);
            _position.addObserver(this);
            setupView();
        }
    }

    @Override
    protected void onStop() {
        _position.removeObserver(this);
        super.onStop();
    }

    @Override
    public void objectUpdated(Object object, int attribute) {
        setupView();
    }

    /**
     * Does nothing until article, stock and price are all non-null; the first complete pass
     * unregisters, so later updates to the position do not reset the picker.
     */
    protected void setupView() {
        if (_position.getArticle() != null && _position.getStock() != null && _position.getPrice() != null) {
            _position.removeObserver(this);
            // The maximum is the smaller of the article's limit and the configured limit, e.g.
            // article 500 and config 99 gives 99.
            int maximumValueConfig = App.getConfigInt(R.integer.maximumPerOrder);
            _quantityStep = 1;
            _maximum = _position.getArticle().getMaximumPerOrder();
            if (_maximum > maximumValueConfig) {
                _maximum = maximumValueConfig;
            }
            _quantityStep = _position.getArticle().getQuantityStep();
            int spinnerMax;
            // Example with maximum 99 and step 6: with the step hidden, the picker range is 99 / 6
            // = 16 packs with step 1; otherwise the range is 99 with step 6.
            if (_hideQuantityStep && _quantityStep > 1) {
                spinnerMax = _maximum / _quantityStep;
            } else {
                spinnerMax = _maximum;
            }
            _numberPicker.setMaximum(spinnerMax);
            _numberPicker.setStep(_hideQuantityStep ? 1 : _quantityStep);
            if (_initialValue == -1) {
                Position pos = _position.getPosition();
                if (pos != null) {
                    _initialValue = pos.getQuantity();
                } else {
                    _initialValue = _quantityStep;
                }
            }
            // With the step hidden, an initial quantity of 12 and a step of 6 show as 2.
            _numberPicker.setValue(_hideQuantityStep ? _initialValue / _quantityStep : _initialValue);
            updateAmountText();
            _numberPicker.setOnValueChangedListener(this);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            applyValue();
        }
    }

    public void setDeleteButtonVisibility(boolean visible) {
        _deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns early before setup, since a step of 0 would make the modulo below divide by zero.
     */
    protected void applyValue() {
        if (_quantityStep == 0) {
            return;
        }
        int qty = _numberPicker.getValue();
        if (_hideQuantityStep) {
            qty = qty * _quantityStep;
        }
        if (qty > _maximum) {
            qty = _maximum;
        }
        int quantityStep = _quantityStep;
        // Example with step 6: a value of 14 becomes 12, and 4 becomes max(0, 6) = 6, so a nonzero
        // value never drops below one step, while 0 stays 0 and means delete.
        int remainder = qty % quantityStep;
        if (remainder != 0) {
            qty = Math.max(qty - remainder, quantityStep);
        }
        saveQuantity(qty);
    }

    protected void saveQuantity(int quantity) {
        if (_listener != null) {
            _listener.onQuantityChanged(quantity);
        }
    }

    @Override
    public void onValueChanged(int newVal) {
        updateAmountText();
    }

    /**
     * Applies the same conversion and rounding as applyValue, so the text matches what saving
     * would report; basketCount is in packs when the step is hidden and in items otherwise.
     */
    protected void updateAmountText() {
        int basketCount = _numberPicker.getValue();
        int remainder = basketCount % _quantityStep;
        if (remainder != 0 && !_hideQuantityStep) {
            basketCount = Math.max(basketCount - remainder, _quantityStep);
        }
        int quantity = _hideQuantityStep ? basketCount * _quantityStep : basketCount;
        if (quantity > _maximum) {
            quantity = _maximum;
        }
        if (App.getCurrentUser().isPriceVisible() && _position.getPrice() != null) {
            float singlePrice = PriceUtil.getPriceForQuantity(quantity, _position.getPrice());
            StringBuilder builder = new StringBuilder();
            // The text reads "count x single = total currency" for more than one, the single price
            // for one, or "0" for none; it is only applied when the single price is not negative.
            if (basketCount > 1) {
                float totalPrice = PriceUtil.getTotalPriceForQuantity(quantity, _position.getPrice());
                builder.append(basketCount).append(" x ").append(PriceUtil.formatFloatAsPrice(singlePrice)).append(" = ").append(PriceUtil.formatFloatAsPrice(totalPrice)).append(" ");
            } else if (basketCount == 1) {
                builder.append(PriceUtil.formatFloatAsPrice(singlePrice)).append(" ");
            } else {
                builder.append("0 ");
            }
            builder.append(PriceUtil.getCurrency());
            if (singlePrice >= 0) {
                _amountView.setText(builder);
            }
        }
        // Projects the basket total after saving: the new quantity plus the basket's total for
        // this id minus the position's current quantity, e.g. 6 + 10 - 4 = 12.
        int availableQuantityInBasket = quantity + App.getBasket().getTotalQuantity(_position.getId());
        if (_position.getPosition() != null) {
            availableQuantityInBasket -= _position.getPosition().getQuantity();
        }
        Stock stock = _position.getStock();
        // Without stock data the limit is Integer.MAX_VALUE, so the text is never coloured red.
        int availableStock = Integer.MAX_VALUE;
        if (stock != null) {
            availableStock = (_useStockOfAllWarehouses) ? stock.getStockForAllWarehouses() : stock.getQuantity();
        }
        // Sends an analytics event on every refresh, with the projected basket quantity as its
        // value; the picker listener is attached only after setup, so the article is loaded here.
        GoogleAnalytics.event(getContext(), _position.getArticle().getName(), GAEventAction.ADD_TO_BASKET, String.valueOf(_position.getArticle().getId()), (long) availableQuantityInBasket);
        // Red text warns that the projected basket quantity exceeds the available stock.
        if (stock != null && availableQuantityInBasket > availableStock) {
            _amountView.setTextColor(Color.RED);
        } else {
            _amountView.setTextColor(_defaultTextColor);
        }
        _amountView.invalidate();
    }

    public interface QuantityChangedListener {
        public void onQuantityChanged(int newQuantity);

    }
}
