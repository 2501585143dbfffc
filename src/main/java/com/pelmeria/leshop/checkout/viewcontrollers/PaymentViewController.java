/*
 * Shows the checkout payment-method step: getView builds a single-choice list of saved credit
 * cards and other billing options from the model's verification entries and preselects the user's
 * default or the first enabled entry, and onContinue stores the checked method in the model before
 * asking the processor for the next transition. Adding a card runs a configuration request, then a
 * Datatrans alias process whose listener turns the finished alias into a save request. Deleting a
 * card runs a confirmation dialog, then a delete request. Success of a save or a delete starts the
 * same chain: sync, reload the payment method ids, then pop and navigate to this step again so the
 * list is rebuilt.
 */
package com.pelmeria.leshop.checkout.viewcontrollers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import ch.datatrans.payment.AliasPaymentMethod;
import ch.datatrans.payment.AliasPaymentMethodCreditCard;
import ch.datatrans.payment.AliasRequest;
import ch.datatrans.payment.PaymentMethodType;
import ch.datatrans.payment.PaymentProcessState;
import ch.datatrans.payment.android.DisplayContext;
import ch.datatrans.payment.android.IPaymentProcessStateListener;
import ch.datatrans.payment.android.PaymentProcessAndroid;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.checkout.requests.DeleteCreditCardRequest;
import com.pelmeria.android.checkout.requests.FindDatatransConfigurationRequest;
import com.pelmeria.android.checkout.requests.SaveCreditCardRequest;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.common.lists.ButtonSeparatorListItem;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.SpaceListItem;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.common.lists.TitleSeparatorListItem;
import com.pelmeria.android.common.widgets.CustomScrollView;
import com.pelmeria.android.resources.paymentmethod.CreditCard;
import com.pelmeria.android.resources.paymentmethod.PaymentMethod;
import com.pelmeria.android.sync.EasySyncRequest;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.webservice.leshop.AsyncAccountPortType;
import com.pelmeria.android.webservice.leshop.DatatransConfiguration;
import com.pelmeria.android.webservice.standard.DeleteCreditCardResponseHandler;
import com.pelmeria.android.webservice.standard.SaveCreditCardResponseHandler;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.ResourceProvider;
import com.pelmeria.leshop.checkout.listitems.PaymentMethodListItem;
import com.pelmeria.leshop.checkout.viewcontrollers.utils.ToastMessageTask;
import com.pelmeria.leshop.webservice.PaymentMethodIdsResponse;
import com.pelmeria.leshop.webservice.PaymentMethodVerified;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public class PaymentViewController extends LSAbstractCheckoutViewController
        implements SaveCreditCardResponseHandler,
        DeleteCreditCardResponseHandler,
        AsyncAccountPortType.FindDatatransConfigurationResponseHandler {

    private View view;
    private CustomScrollView scroll;
    /**
     * List positions line up one to one with the indices of the data list passed to the adapter in
     * getView, so indices found while scanning that list can be used directly with setItemChecked
     * and getCheckedItemPosition.
     */
    private StaticListView _listView;
    private PaymentMethod _selectedPaymentMethod;
    /**
     * Written in onContinue just before selectPaymentIdAndContinue reads it, so the model always
     * gets the id of the row that was checked at that moment.
     */
    private byte[] _selectedPaymentMethodId;

    @Override
    public String getTitle() {
        return this.getContext().getString(R.string.payment_method);
    }

    @Override
    public NavigationBar getNavigationBar() {
        return super.getNavigationBar();
    }

    /**
     * The positive button deletes the card shown by the given row; the negative button only closes
     * the dialog.
     */
    private void showDeleteCreditCardDialog(final PaymentMethodListItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(R.string.confirm_delete_payment_title);
        builder.setMessage(R.string.confirm_delete_payment_message);

        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteCreditCardPressed(item.getPaymentMethodId(), getContext());
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public View getView() {
        Context context = getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent; it is attached to the base class's _frameLayout at the end of
        // this method.
        view = inflater.inflate(R.layout.scrollable_list_view, null, false);
        scroll = (CustomScrollView) view.findViewById(R.id.scroll);
        view.setBackgroundResource(R.color.leshop_background);

        _listView = (StaticListView) view.findViewById(R.id.list);
        _listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        ArrayList<ListItem> creditCards = new ArrayList<ListItem>();
        ArrayList<ListItem> billingOptions = new ArrayList<ListItem>();

        // Each call to getView rebuilds the whole list from the model's verification entries,
        // which is how reloadView shows newly saved or deleted cards.
        Vector<PaymentMethodVerified> verifieds = getModel().getPaymentMethodVerifications();

        // Presets the model's payment method to the first verification entry; onContinue later
        // overwrites it with the checked row.
        if (verifieds.size() > 0) {
            getModel().setPaymentMethodId(verifieds.get(0).getPaymentMethodId());
        }

        for (PaymentMethodVerified verified : verifieds) {
            byte[] paymentMethodId = verified.getPaymentMethodId();

            // Loads on the calling thread. Entries whose payment method comes back null get no row
            // at all.
            PaymentMethod pm = App.getResourceAccess().loadPaymentMethodSynchronously(paymentMethodId);

            if (pm != null) {
                final PaymentMethodListItem paymentMethodListItem = new PaymentMethodListItem(context, pm, paymentMethodId, verified);

                // Only credit card rows get a delete handler; the null check covers row layouts
                // that have no delete button.
                if (pm instanceof CreditCard) {
                    ImageView delete = (ImageView) paymentMethodListItem.getView().findViewById(R.id.delete_credit_card_button);

                    if (delete != null) {
                        delete.setOnClickListener(view -> showDeleteCreditCardDialog(paymentMethodListItem));
                    }

                    creditCards.add(paymentMethodListItem);
                } else {
                    billingOptions.add(paymentMethodListItem);
                }
            }
        }

        // Final order: an optional credit card header with its cards, the add-card row, an
        // optional billing header with its options, then two spacer rows.
        ArrayList<ListItem> data = new ArrayList<ListItem>();
        if (!creditCards.isEmpty()) {
            data.add(new TitleSeparatorListItem(context, context.getString(R.string.account_sectionheader_creditcard)));
            data.addAll(creditCards);
        }

        // The add-card row is added even when there are no cards, and tapping either its button or
        // the row itself starts the same add flow.
        ButtonSeparatorListItem addCreditCardItem = new ButtonSeparatorListItem(context);
        data.add(addCreditCardItem);
        addCreditCardItem.getButtonView().setOnClickListener(view -> addCreditCardPressed());
        addCreditCardItem.getView().setOnClickListener(view -> addCreditCardPressed());

        if (!billingOptions.isEmpty()) {
            data.add(new TitleSeparatorListItem(context, context.getString(R.string.account_sectionheader_billing)));
            data.addAll(billingOptions);
        }

        byte[] defaultCC = App.getCurrentUser().getSyncedUser().getDefaultPaymentMethodId();

        // Finds the position of the user's default method if its row is enabled. Example: data
        // [card header, card A, card B, add row, billing header, bill X] with X as an enabled
        // default gives 5. With no match the loop runs to 6, equal to the size, which becomes -1.
        // This check must run before the spacers are added, because they would change the size.
        int counter = 0;
        for (ListItem item : data) {
            if (item instanceof PaymentMethodListItem) {
                PaymentMethodListItem paymentMethodListItem = (PaymentMethodListItem) item;
                if (IdUtil.isIdEqual(paymentMethodListItem.getPaymentMethodId(), defaultCC) && paymentMethodListItem.isEnabled()) {
                    break;
                }
            }
            counter++;
        }
        if (counter == data.size()) {
            counter = -1;
        }

        data.add(new SpaceListItem(getContext()));
        data.add(new SpaceListItem(getContext()));

        ListItemAdapter listItemAdapter = new ListItemAdapter(context, getNavigationController(), data);
        _listView.setAdapter(listItemAdapter);

        // No enabled default payment method: fall back to the first enabled one
        if (counter == -1 && data.size() > 0) {
            int index = 0;
            for (ListItem item : data) {

                if (item instanceof PaymentMethodListItem) {
                    PaymentMethodListItem paymentMethodListItem = (PaymentMethodListItem) item;
                    if (paymentMethodListItem.isEnabled()) {
                        counter = index;
                        break;
                    }
                }

                index++;
            }
        }

        if (counter != -1) {
            _listView.setItemChecked(counter, true);
        }

        _frameLayout.addView(view);

        super.setupBottomBar();

        return _frameLayout;
    }

    @Override
    protected void onBack() {
        backTransition();
    }

    @Override
    protected void onContinue() {
        // Returns INVALID_POSITION when no row is checked. A checked header, add-card or spacer
        // row yields no payment method and falls through to the alert below.
        int checkedItemPosition = _listView.getCheckedItemPosition();

        PaymentMethod paymentMethod = null;

        if (checkedItemPosition != ListView.INVALID_POSITION) {
            ListItem item = (ListItem) _listView.getAdapter().getItem(checkedItemPosition);
            if (item instanceof PaymentMethodListItem) {
                PaymentMethodListItem paymentMethodListItem = (PaymentMethodListItem) item;
                paymentMethod = paymentMethodListItem.getPaymentMethod();

                _selectedPaymentMethod = paymentMethod;
                _selectedPaymentMethodId = paymentMethodListItem.getPaymentMethodId();
                selectPaymentIdAndContinue();
            }
        }

        if (paymentMethod == null) {
            showAlertDialog(this.getContext().getString(R.string.no_credit_cards_title), this.getContext().getString(R.string.no_credit_cards_message));
        }
    }

    private void selectPaymentIdAndContinue() {
        getModel().setPaymentMethodId(_selectedPaymentMethodId);
        // Passes this controller as the transition callback; errors can come back through
        // onTransitionError.
        getManager().getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEXT, this);
    }

    @Override
    protected GAScreen getGoogleAnalyticsScreen() {
        return GAScreen.CHECKOUT_PAYMENT;
    }


    /***************************************/
    /* CreditCard Request Delegate Methods */
    /***************************************/

    @Override
    public void saveCreditCardRequestFailed(Exception error) {
        // Save and delete failures only show a toast and leave the list as it is.
        showToast(R.string.credit_card_add_error);
    }

    @Override
    public void saveCreditCardRequestCompleted() {
        // Success on both save and delete runs sync(), which ends in reloadView rebuilding this
        // screen.
        sync();
    }

    @Override
    public void deleteCreditCardRequestFailed(Exception error) {
        showToast(R.string.credit_card_delete_error);
    }

    @Override
    public void deleteCreditCardRequestCompleted() {
        sync();
    }

    private void deleteCreditCardPressed(byte[] paymentmethodId, Context context) {
        // The cast to Void[] selects the varargs execute call with no parameters; the same form is
        // used for the other two requests below.
        new DeleteCreditCardRequest(context, this, paymentmethodId).execute((Void[]) null);
    }

    private void addCreditCardPressed() {
        findDatatransConfigurationRequest(getContext());
    }

    private void saveCreditCardRequest(Context context, com.pelmeria.android.webservice.types.CreditCard creditCard) {
        new SaveCreditCardRequest(context, this, creditCard).execute((Void[]) null);
    }

    /**
     * The result arrives in findDatatransConfigurationRequestCompleted or
     * findDatatransConfigurationRequestFailed.
     */
    private void findDatatransConfigurationRequest(Context context) {
        new FindDatatransConfigurationRequest(context, this).execute((Void[]) null);
    }

    @Override
    public void findDatatransConfigurationRequestCompleted(DatatransConfiguration datatransConfiguration) {
        DisplayContext displayContext = new DisplayContext(new ResourceProvider(getNavigationController()), getContext());
        // Only these four card types are offered in the alias process.
        Collection<ch.datatrans.payment.PaymentMethod> supportedMethodList = ch.datatrans.payment.PaymentMethod
                .createMethods(PaymentMethodType.VISA, PaymentMethodType.MASTERCARD, PaymentMethodType.AMEX, PaymentMethodType.DINERS);
        // With a null configuration no process is started and the user gets no message.
        if (datatransConfiguration != null) {
            AliasRequest aliasRequest = new AliasRequest(datatransConfiguration.getMerchantId(), datatransConfiguration.getCurrency(),
                    supportedMethodList);

            PaymentProcessAndroid paymentProcess = new PaymentProcessAndroid(displayContext, aliasRequest);
            // The configuration decides whether the process runs in test mode.
            paymentProcess.setTestingEnabled(datatransConfiguration.isTestMode());
            IPaymentProcessStateListener paymentProcessStateListener = new PaymentProcessStateListener();
            // The listener must be registered before start() so that it receives the COMPLETED or
            // ERROR state.
            paymentProcess.addStateListener(paymentProcessStateListener);
            paymentProcess.start();
        }
    }

    @Override
    public void findDatatransConfigurationRequestFailed(Exception exception) {
        Log.e("IFXShop", "find Datatrans Configuration Request Failed : " + exception);
        // A failed configuration lookup leaves this step by popping the navigation stack.
        getNavigationController().back();
    }


    /**********************/
    /* Datatrans handling */
    /**********************/

    private class PaymentProcessStateListener implements IPaymentProcessStateListener {

        @Override
        public void paymentProcessStateChanged(PaymentProcessAndroid paymentProcessAndroid) {
            PaymentProcessState paymentProcessState = paymentProcessAndroid.getState();

            Log.d("IFXShop", "Payment process changed to state : " + paymentProcessState);

            // Only COMPLETED and ERROR lead to action; every other state is just logged.
            switch (paymentProcessState) {
                case COMPLETED:
                    AliasPaymentMethod aliasPaymentMethod = paymentProcessAndroid.getAliasPaymentMethod();

                    onCompleted(aliasPaymentMethod);
                    break;

                case ERROR:
                    Exception exception = paymentProcessAndroid.getException();

                    onError(exception);
                    break;
            }
        }

        /**
         * Copies the alias, expiry, masked number and resolved type into the web service card and
         * saves it. On success saveCreditCardRequestCompleted starts the sync and reload chain.
         */
        private void onCompleted(AliasPaymentMethod aliasPaymentMethod) {
            Log.d("IFXShop", "Payment process completed : " + aliasPaymentMethod);

            AliasPaymentMethodCreditCard aliasPaymentMethodCreditCard = (AliasPaymentMethodCreditCard) aliasPaymentMethod;
            com.pelmeria.android.webservice.types.CreditCard creditCard = new com.pelmeria.android.webservice.types.CreditCard();
            creditCard.setAlias(aliasPaymentMethodCreditCard.getAlias());
            creditCard.setExpMonth(aliasPaymentMethodCreditCard.getExpiryDateMonth());
            creditCard.setExpYear(aliasPaymentMethodCreditCard.getExpiryDateYear());
            creditCard.setMaskedNumber(aliasPaymentMethodCreditCard.getMaskedCardNumber());
            creditCard.setName(resolveType(aliasPaymentMethodCreditCard.getType()));

            saveCreditCardRequest(getContext(), creditCard);
        }

        private void onError(Exception exception) {
            Log.e("IFXShop", "Payment process error : " + exception.getMessage(), exception);
            showToast(R.string.credit_card_add_error);
        }

        /**
         * Matches the library type's identifier against the names of the web service enum
         * constants. An identifier equal to a constant's name returns that constant; if none
         * matches it returns null, and null is then set as the card name.
         */
        private com.pelmeria.android.webservice.types.PaymentMethodType resolveType(PaymentMethodType paymentMethodType) {
            com.pelmeria.android.webservice.types.PaymentMethodType[] paymentMethodTypes = com.pelmeria.android.webservice.types.PaymentMethodType.values();
            com.pelmeria.android.webservice.types.PaymentMethodType creditCardType = null;

            for (com.pelmeria.android.webservice.types.PaymentMethodType type : paymentMethodTypes) {
                if (type.name().equals(paymentMethodType.getIdentifier())) {
                    creditCardType = type;
                    break;
                }
            }

            return creditCardType;
        }
    }

    /*****************/
    /* Sync and Load */
    /*****************/

    private void reloadView() {
        // Pops this controller and navigates to the payment step again, so a new instance runs
        // getView against the reloaded data.
        getNavigationController().back();
        getManager().getProcessor().navigateTo(getNavigationController(), R.string.classCheckoutPayment);
    }

    /**
     * On success it reloads the payment method ids; on failure it pops back without reloading.
     */
    private void sync() {
        EasySyncRequest request = new EasySyncRequest(getContext(), new ResponseHandler<Void>() {

            @Override
            public void onRequestCompleted(Void response) {
                reloadPaymentMethods();
            }

            @Override
            public void onRequestFailed(Exception error) {
                getNavigationController().back();
            }
        }, true, false);

        request.execute();
    }

    private void reloadPaymentMethods() {
        // Only success matters here: the response itself is not read, and reloadView then rebuilds
        // the list from the model.
        getManager().sendGetPaymentMethodIdsRequest(getNavigationController().getContext(), new ResponseHandler<PaymentMethodIdsResponse>() {
            @Override
            public void onRequestCompleted(PaymentMethodIdsResponse response) {
                reloadView();
            }

            @Override
            public void onRequestFailed(Exception error) {
                getNavigationController().back();
            }
        });
    }

    /************/
    /* Messages */
    /************/

    private void showToast(int stringId) {
        // The toast is shown through a ToastMessageTask instead of being built directly here.
        new ToastMessageTask(getContext(), stringId).execute();
    }
}
