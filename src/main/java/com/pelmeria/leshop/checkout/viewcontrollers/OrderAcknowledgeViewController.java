/*
 * Builds the order-acknowledgement checkout screen from the model's order confirmation and reports
 * the completed order to Google Analytics. onCreate caches the confirmation, and getView then
 * assembles the content: the confirmation message, either pickup time plus identification or the
 * delivery period, an invoice hint when the payment method is named INVOICE, a contact block, and
 * a bottom spacer. The home button, back and continue all call close(), which advances the
 * checkout processor with a NEXT transition at most once. The nested sender posts one order
 * transaction and then one item per order-detail line, with amounts converted by the price
 * divisor.
 */
package com.pelmeria.leshop.checkout.viewcontrollers;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.android.resources.paymentmethod.PaymentMethod;
import com.pelmeria.android.resources.price.AbstractPrice;
import com.pelmeria.android.resources.price.PromotionPrice;
import com.pelmeria.android.resources.price.RebatePrice;
import com.pelmeria.android.resources.price.ScalePrice;
import com.pelmeria.android.resources.price.StandardPrice;
import com.pelmeria.android.resources.price.WarehousePrice;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.util.PriceUtil;
import com.pelmeria.android.util.TouchDelegateUtil;
import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.LSCheckoutModel;
import com.pelmeria.leshop.checkout.views.BillInfoView;
import com.pelmeria.leshop.checkout.views.ContactView;
import com.pelmeria.leshop.checkout.views.ServiceModeIdentificationView;
import com.pelmeria.leshop.checkout.views.ServiceModeOrderAcknowledgeView;
import com.pelmeria.leshop.checkout.views.SummaryPeriodView;
import com.pelmeria.leshop.webservice.OrderConfirmation;
import com.pelmeria.leshop.webservice.OrderDetailItem;
import com.pelmeria.leshop.webservice.Total;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class OrderAcknowledgeViewController extends LSAbstractCheckoutViewController {
    public final static boolean LOG_DEBUG = false;

    /**
     * Read from the model in onCreate; getView dereferences it, so getView has to run after
     * onCreate.
     */
    private OrderConfirmation _orderConfirmation;
    /**
     * Set by close() so the checkout moves forward only once, even if the home button, back and
     * continue are triggered repeatedly.
     */
    private boolean _isClosed;

    //--------------------------------------------------------------------------------------------

    @Override
    public void onCreate() {
        super.onCreate();

        _orderConfirmation = getModel().getOrderConfirmation();
    }

    //--------------------------------------------------------------------------------------------

    @Override
    public String getTitle() {
        return getContext().getString(R.string.order_completed);
    }

    @Override
    public NavigationBar getNavigationBar() {
        // The back button is hidden, leaving the home button as the bar's only exit; its tap area
        // is widened by the extraPadding integer resource before it is wired to the continue path.
        NavigationBar mModuleBar = new NavigationBar(getContext(), R.layout.checkout_home_bar);
        mModuleBar.getView().findViewById(R.id.button_back).setVisibility(View.GONE);
        ViewGroup parent = mModuleBar.getView();
        Button homeButton = (Button) mModuleBar.getView().findViewById(R.id.button_home);
        int padding = getContext().getResources().getInteger(R.integer.extraPadding);
        TouchDelegateUtil.expandTouchArea(parent, homeButton, padding);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClicked();
            }
        });
        return mModuleBar;
    }


    @Override
    public View getView() {
        Context context = getContext();
        View mView = LayoutInflater.from(context).inflate(R.layout.checkout_order_acknowledge, null);

        ViewGroup container = (ViewGroup) mView.findViewById(R.id.container);
        ViewGroup messages = (ViewGroup)mView.findViewById(R.id.messages);
        // The server's confirmation message is shown at the top through the inherited addMessage.
        addMessage(messages, _orderConfirmation.getMessage());

        LSCheckoutModel model = getModel();
        // The analytics transaction is sent while the view is built, so it goes out whenever
        // getView runs.
        new GoogleAnalyticsTransactionSender(getContext()).sendTransaction(model);

        // Pickup mode shows the pickup time taken from the model's delivery date plus an
        // identification block built from the confirmation; any other mode shows only the delivery
        // period.
        if (getManager().isPickupMode()) {
            container.addView(new ServiceModeOrderAcknowledgeView(context, getNavigationController(), context.getString(R.string.summary_pickup_time), model.getDeliveryDate()));
            String title = context.getString(R.string.checkout_success_pickup_order_number_title);
            container.addView(new ServiceModeIdentificationView(context, title, model.getOrderConfirmation()));

        } else {

            Period period = getModel().getDeliveryDate();
            PhysicalStore currentUserStore = App.getCurrentUser().getStore();
            // True when the user has no store or the store type reports isPickMup; the value is
            // passed on to the period view.
            Boolean isCurrentStorePickUp = (currentUserStore == null || (currentUserStore != null && currentUserStore.getType().isPickMup()));

            container.addView(new SummaryPeriodView(context, context.getString(R.string.delivery_date), period, isCurrentStorePickUp));
        }

        View.OnClickListener checkoutListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        };

        // If there is no payment made show additional offline payment hint
        boolean needsFurtherAction = false;
        // The invoice hint appears only when a payment method id exists, the method loads
        // synchronously and its name is exactly INVOICE; a null id or a failed load shows no hint.
        byte[] paymentMethodId = getModel().getPaymentMethodId();
        if (paymentMethodId != null) {
            PaymentMethod paymentMethod = App.getResourceAccess().loadPaymentMethodSynchronously(paymentMethodId);
            if (paymentMethod != null && paymentMethod.getName().equals("INVOICE")) {
                needsFurtherAction = true;
            }
        }

        if (needsFurtherAction) {
            BillInfoView billInfoView = new BillInfoView(context);
            container.addView(billInfoView);
        }

        container.addView(new ContactView(context, getNavigationController(), _orderConfirmation.getOrderId()));

        LinearLayout footer = new LinearLayout(getContext());
        footer.setOrientation(LinearLayout.HORIZONTAL);
        // Appends a full-width row with a fixed height of 320 pixels as spacing below the content.
        footer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                320));

        container.addView(footer);

        // The inflated layout goes into the inherited frame layout, and after the bottom bar is
        // set up that frame is what the caller receives.
        _frameLayout.addView(mView);
        super.setupBottomBar();
        return _frameLayout;
    }

    //--------------------------------------------------------------------------------------------
    // Events

    @Override
    protected void onBack() {
        close();
    }

    @Override
    protected void onContinue() {
        close();
    }

    //--------------------------------------------------------------------------------------------
    // Life Cycle

    protected synchronized void close() {
        if (_isClosed) {
            return;
        }
        _isClosed = true;
        getManager().getProcessor().nextTransition(getNavigationController(),
                CheckoutTransition.NEXT, this);
    }

    //--------------------------------------------------------------------------------------------
    // Google Analytics

    @Override
    protected GAScreen getGoogleAnalyticsScreen() {
        return GAScreen.CHECKOUT_ACKNOWLEDGE;
    }

    /**
     * Holds only a context. sendTransaction posts the order-level transaction first and then one
     * item per order-detail line, all keyed by the confirmed order id.
     */
    private static class GoogleAnalyticsTransactionSender {
        private final Context context;

        private GoogleAnalyticsTransactionSender(Context context) {
            this.context = context;
        }

        private void sendTransaction(LSCheckoutModel model) {

            sendOrderTransaction(model);

            List<OrderDetailItem> basket = model.getOrderDetail().getOrderItem();

            for (OrderDetailItem item : basket) {
                sendOrderItemTransaction(model, item);
            }

        }

        private void sendOrderTransaction(LSCheckoutModel model) {
            Total total = model.getTotal();
            Order pendingOrder = ((LSUser)App.getCurrentUser()).getPendingOrder();

            // When the user's pending order has a name equal to the confirmed order id, the total
            // is summed from the line items instead of taken from the model's Total. Shipping
            // comes from the standard delivery fee in both cases.
            if (pendingOrder!= null && pendingOrder.getName().equals(model.getOrderConfirmation().getOrderId())) {
                GoogleAnalytics.createTransaction(
                        context,
                        model.getOrderConfirmation().getOrderId(),
                        modifiedOrderTotal(model),
                        shipping(total));
            }else {
                GoogleAnalytics.createTransaction(
                        context,
                        model.getOrderConfirmation().getOrderId(),
                        orderTotal(total),
                        shipping(total)
                );
            }
        }

        /**
         * Adds each line's unit price times its quantity. Lines whose article fails to load add
         * nothing.
         */
        private BigDecimal modifiedOrderTotal(LSCheckoutModel model) {
            List<OrderDetailItem> basket = model.getOrderDetail().getOrderItem();

            BigDecimal total = new BigDecimal(0);
            for (OrderDetailItem item : basket) {
                int articleId = IdUtil.bytesToId(item.getPosition().getArticleId());
                Article article = App.getResourceAccess().loadArticleSynchronously(articleId);
                if (article != null) {
                    Price listPrice = Price.fromSoapPrice(item.getPrice());
                    AbstractPrice price = listPrice.getPrice();
                    long amount = 0;
                    // Price types 0 to 3 supply the per-unit amount in minor units; an unknown
                    // type is logged and the amount stays 0.
                    switch (price.getType()) {
                        case 0:
                            StandardPrice standardPrice = (StandardPrice) listPrice.getPrice();
                            amount = standardPrice.getValue();
                            break;
                        case 1:
                            PromotionPrice promotionPrice = (PromotionPrice) listPrice.getPrice();
                            amount = promotionPrice.getValue();
                            break;
                        case 2:
                            RebatePrice rebatePrice = (RebatePrice) listPrice.getPrice();
                            amount = rebatePrice.getValue();
                            break;
                        case 3:
                            ScalePrice scalePrice = (ScalePrice) listPrice.getPrice();
                            amount = scalePrice.getValue();
                            break;
                        case 4:
                            WarehousePrice warehousePrice = (WarehousePrice) listPrice.getPrice();
                            break;
                        default:
                            Log.e("IFXShop", "ArticlePriceItem cannot handle price of type" + price.getType());
                            break;
                    }
                    // With a divisor of 100, an amount of 1250 adds 12.50 per unit.
                    total = total.add(BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(item.getPosition().getQuantity())).divide(BigDecimal.valueOf(PriceUtil.getPriceDivisor())));
                }
            }
            return total;
        }
        private BigDecimal orderTotal(Total total) {
            // Uses the int value of the total, so with a divisor of 100 a total of 4590 becomes
            // 45.9. BigDecimal.divide without a MathContext throws ArithmeticException if the
            // quotient has no exact decimal form.
            return BigDecimal.valueOf(total.getTotal().intValue()).divide(BigDecimal.valueOf(PriceUtil.getPriceDivisor()));
        }

        private BigDecimal shipping(Total total) {
            Integer standardDeliveryFee = total.getStandardDeliveryFee();
            // A missing standard delivery fee is reported as zero shipping.
            if (standardDeliveryFee == null) {
                standardDeliveryFee = 0;
            }
            return BigDecimal.valueOf(standardDeliveryFee).divide(BigDecimal.valueOf(PriceUtil.getPriceDivisor()));
        }


        private void sendOrderItemTransaction(LSCheckoutModel model, OrderDetailItem item) {
            int articleId = IdUtil.bytesToId(item.getPosition().getArticleId());
            Article article = App.getResourceAccess().loadArticleSynchronously(articleId);

            // A line whose article fails to load is skipped and sends no item.
            if (article != null) {
                Price listPrice = Price.fromSoapPrice(item.getPrice());
                AbstractPrice price = listPrice.getPrice();
                long amount = 0;
                // Uses the same price-type selection as modifiedOrderTotal: types 0 to 3 set the
                // amount, and an unknown type is logged and leaves it at 0.
                switch (price.getType()) {
                    case 0:
                        StandardPrice standardPrice = (StandardPrice) listPrice.getPrice();
                        amount = standardPrice.getValue();
                        break;
                    case 1:
                        PromotionPrice promotionPrice = (PromotionPrice) listPrice.getPrice();
                        amount = promotionPrice.getValue();
                        break;
                    case 2:
                        RebatePrice rebatePrice = (RebatePrice) listPrice.getPrice();
                        amount = rebatePrice.getValue();
                        break;
                    case 3:
                        ScalePrice scalePrice = (ScalePrice) listPrice.getPrice();
                        amount = scalePrice.getValue();
                        break;
                    case 4:
                        WarehousePrice warehousePrice = (WarehousePrice) listPrice.getPrice();
                        break;
                    default:
                        Log.e("IFXShop", "ArticlePriceItem cannot handle price of type" + price.getType());
                        break;
                }

                String itemName;
                // An article sold in steps above 1 gets the step appended, so a step of 6 on an
                // article named Eggs gives "Eggs 6x".
                if (article.getQuantityStep() > 1) {
                    itemName = article.getName() + " " + article.getQuantityStep() + "x";
                } else {
                    itemName = article.getName();
                }

                // The unit price is sent after conversion by the price divisor (1250 becomes 12.5
                // with a divisor of 100), together with the raw line quantity. The article id is
                // sent as its decimal string.
                GoogleAnalytics.createItemForTransaction(
                        context,
                        model.getOrderConfirmation().getOrderId(),
                        itemName,
                        String.valueOf(article.getId()),
                        article.getSupplier(),
                        BigDecimal.valueOf(amount).divide(BigDecimal.valueOf(PriceUtil.getPriceDivisor())),
                        item.getPosition().getQuantity()
                );
            }
        }
    }


}
