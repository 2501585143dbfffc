/*
 * Runs the checkout as a state machine. nextTransition dispatches on the current state to a
 * per-state handler. Each handler sends one request through the manager and, on success, calls
 * transition, which pushes the next state onto the inherited state stack and opens that state's
 * view controller. A failed request goes to the supplied TransitionErrorHandler and the state
 * stays as it is. Placing an order can hand off to the Datatrans payment SDK through the inner
 * DatatransRequestHandler, whose listener stores the payment outcome in the model and then
 * requests order authorization. Order acknowledgement and abort both empty the state stack before
 * ending the checkout.
 */
package com.pelmeria.leshop.checkout;

import android.content.Context;
import android.util.Log;

import ch.datatrans.payment.AliasPaymentMethodCreditCard;
import ch.datatrans.payment.BusinessException;
import ch.datatrans.payment.Payment;
import ch.datatrans.payment.PaymentMethod;
import ch.datatrans.payment.PaymentMethodType;
import ch.datatrans.payment.PaymentProcessState;
import ch.datatrans.payment.android.DisplayContext;
import ch.datatrans.payment.android.IPaymentProcessStateListener;
import ch.datatrans.payment.android.PaymentProcessAndroid;

import com.pelmeria.android.App;
import com.pelmeria.android.checkout.CheckoutProcessor;
import com.pelmeria.android.checkout.CheckoutState;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.checkout.TransitionErrorHandler;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.common.ResultIgnoringResponseHandler;
import com.pelmeria.android.model.User;
import com.pelmeria.android.sync.EasySyncRequest;
import com.pelmeria.leshop.checkout.viewcontrollers.DeliveryAddressViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.DeliveryDateViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.OrderAcknowledgeViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.OrderErrorViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.PaymentViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.QuantityDifferenceViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.ReductionViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.SummaryViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.TotalViewController;
import com.pelmeria.leshop.webservice.DatatransRequest;
import com.pelmeria.leshop.webservice.DatatransResponse;
import com.pelmeria.leshop.webservice.DeliveryDatesResponse;
import com.pelmeria.leshop.webservice.OrderConfirmation;
import com.pelmeria.leshop.webservice.PaymentMethodIdsResponse;
import com.pelmeria.leshop.webservice.QuantityDifferencesResponse;
import com.pelmeria.leshop.webservice.Summary;
import com.pelmeria.leshop.webservice.TotalResponse;
import com.pelmeria.leshop.webservice.VouchersResponse;

import java.util.HashSet;
import java.util.Set;

public class LSCheckoutProcessor extends CheckoutProcessor
{
    /**
     * Model kept apart from the inherited manager field. The payment listener writes the Datatrans
     * outcome into it before the order is authorized.
     */
    private LSCheckoutModel _lsCheckoutModel;

    public LSCheckoutProcessor(LSCheckoutManager checkoutManager, LSCheckoutModel checkoutModel)
    {
        super();

        // The inherited field has the base manager type. Storing an LSCheckoutManager here is what
        // makes the cast in getManager valid.
        _checkoutManager = checkoutManager;
        _lsCheckoutModel = checkoutModel;
    }

    protected LSCheckoutManager getManager()
    {
        // The cast holds only as long as _checkoutManager still holds the manager passed to the
        // constructor.
        return (LSCheckoutManager) _checkoutManager;
    }

    protected LSCheckoutModel getModel()
    {
        return _lsCheckoutModel;
    }

    @Override
    public void nextTransition(final NavigationController navController, final CheckoutTransition transition, final TransitionErrorHandler errorHandler)
    {
        // Each case hands off to a handler that decides the next state. Only the handlers for
        // INITIAL, LOGIN, QUANTITY_DIFFERENCE, SUMMARY and ORDER_ACKNOWLEDGE receive the
        // transition argument, and the ones defined here do not read it.
        switch (getState())
        {
            case INITIAL:
            {
                nextTransitionFromInitial(navController, transition, errorHandler);
                break;
            }
            case TOTAL:
            {
                nextTransitionFromTotal(navController, errorHandler);
                break;
            }
            case TERMS_AND_CONDITIONS:
            {
                nextTransitionFromTermsAndConditions(navController, errorHandler);
                break;
            }
            case LOGIN:
            {
                nextTransitionFromLogin(navController, transition, errorHandler);
                break;
            }
            case ADDRESS_DELIVERY:
            {
                nextTransitionFromAddressDelivery(navController, errorHandler);
                break;
            }
            case DATE_DELIVERY:
            {
                nextTransitionFromDateDelivery(navController, errorHandler);
                break;
            }
            case QUANTITY_DIFFERENCE:
            {
                nextTransitionFromQuantityDifference(navController, transition, errorHandler);
                break;
            }
            case REDUCTION:
            {
                nextTransitionFromReduction(navController, errorHandler);
                break;
            }
            case PAYMENT:
            {
                nextTransitionFromPayment(navController, errorHandler);
                break;
            }
            case SUMMARY:
            {
                nextTransitionFromSummary(navController, transition, errorHandler);
                break;
            }
            case ORDER_ACKNOWLEDGE:
            {
                nextTransitionFromOrderAcknowledge(navController, transition, errorHandler);
                break;
            }
            case ORDER_ERROR:
            {
                nextTransitionFromOrderError(navController, errorHandler);
                break;
            }
            default:
            {
                // An unlisted state is only logged. The error handler is not called, so the
                // current screen stays as it is.
                Log.e("IFXShop", "LSCheckoutProcessor.nextTransition(): invalid state=" + getState());
            }
        }
    }

    @Override
    protected void nextTransitionFromInitial(final NavigationController navController, final CheckoutTransition transition, final TransitionErrorHandler errorHandler)
    {
        // The total is fetched before anything is shown. On success the TOTAL state is opened
        // through the inherited startActivity rather than through transition, and the
        // TotalResponse itself is not read here.
        getManager().sendGetTotalRequest(navController.getContext(), new ResponseHandler<TotalResponse>()
        {
            @Override
            public void onRequestCompleted(final TotalResponse result)
            {
                startActivity(navController.getContext(), CheckoutState.TOTAL);
            }

            @Override
            public void onRequestFailed(final Exception e)
            {
                errorHandler.onTransitionError(e);
            }
        });
    }

    private void nextTransitionFromTotal(final NavigationController navController, final TransitionErrorHandler transitionError)
    {
        // Leaving the total screen starts the checkout on the server. The terms step takes the
        // same path.
        sendStartCheckoutRequest(navController, transitionError);
    }

    /**
     * Protected so that POCheckoutProcessor can replace what follows a successful start. In pickup
     * mode the delivery address step is skipped and delivery dates are loaded at once. Otherwise
     * the address screen comes next.
     */
    protected void sendStartCheckoutRequest(final NavigationController navController, final TransitionErrorHandler transitionError)
    {
        getManager().sendStartCheckoutRequest(navController.getContext(), new ResponseHandler<Void>()
        {
            @Override
            public void onRequestCompleted(final Void result)
            {
                if (getManager().isPickupMode())
                {
                    sendGetDeliveryDatesRequest(navController, transitionError);
                }
                else
                {
                    transition(navController, CheckoutState.ADDRESS_DELIVERY);
                }
            }

            @Override
            public void onRequestFailed(final Exception e)
            {
                transitionError.onTransitionError(e);
            }
        });
    }

    private void nextTransitionFromTermsAndConditions(final NavigationController navController, final TransitionErrorHandler transitionError)
    {
        // Same continuation as the total step: start the checkout, then go on to dates or address.
        sendStartCheckoutRequest(navController, transitionError);
    }

    @Override
    protected void nextTransitionFromLogin(final NavigationController navController, final CheckoutTransition transition, final TransitionErrorHandler transitionError)
    {
        // Login only logs. No request is sent and no transition is made, so the flow does not
        // advance from LOGIN through this method.
        Log.d("IFXShop", "LSCheckoutProcessor.nextTransitionFromLogin");
    }

    private void nextTransitionFromAddressDelivery(final NavigationController navController, final TransitionErrorHandler transitionError)
    {
        sendGetDeliveryDatesRequest(navController, transitionError);
    }

    /**
     * Shared by the address step and the pickup-mode branch. The dates response is not read here.
     * The date screen opens only after the load succeeds.
     */
    private void sendGetDeliveryDatesRequest(final NavigationController navController, final TransitionErrorHandler transitionError)
    {
        getManager().sendGetDeliveryDatesRequest(navController.getContext(), new ResponseHandler<DeliveryDatesResponse>()
        {
            @Override
            public void onRequestCompleted(final DeliveryDatesResponse result)
            {
                transition(navController, CheckoutState.DATE_DELIVERY);
            }

            @Override
            public void onRequestFailed(final Exception e)
            {
                transitionError.onTransitionError(e);
            }
        });
    }

    private void nextTransitionFromDateDelivery(final NavigationController navController, final TransitionErrorHandler transitionError)
    {
        getManager().sendGetQuantityDifferencesRequest(navController.getContext(), new ResponseHandler<QuantityDifferencesResponse>()
        {
            @Override
            public void onRequestCompleted(final QuantityDifferencesResponse result)
            {
                // A non-empty change list shows the difference screen so the user sees it. An
                // empty list skips that screen and loads vouchers at once. For example, 0 changes
                // leads to REDUCTION after the voucher request, and 2 changes leads to
                // QUANTITY_DIFFERENCE.
                if (result.getQuantityChange().size() > 0)
                {
                    transition(navController, CheckoutState.QUANTITY_DIFFERENCE);
                }
                else
                {
                    sendGetVouchersRequest(navController, transitionError);
                }
            }

            @Override
            public void onRequestFailed(final Exception exception)
            {
                transitionError.onTransitionError(exception);
            }
        });
    }

    @Override
    protected void nextTransitionFromQuantityDifference(final NavigationController navController, final CheckoutTransition transition, final TransitionErrorHandler transitionError)
    {
        // Once the differences have been shown, the flow continues the same way as when there were
        // none.
        sendGetVouchersRequest(navController, transitionError);
    }

    private void sendGetVouchersRequest(final NavigationController navController, final TransitionErrorHandler transitionError)
    {
        // The voucher response is not read here. Only a successful load moves the flow to the
        // reduction screen.
        getManager().sendGetVouchersRequest(navController.getContext(), new ResponseHandler<VouchersResponse>()
        {
            @Override
            public void onRequestCompleted(final VouchersResponse result)
            {
                transition(navController, CheckoutState.REDUCTION);
            }

            @Override
            public void onRequestFailed(final Exception exception)
            {
                transitionError.onTransitionError(exception);
            }
        });
    }

    private void nextTransitionFromReduction(final NavigationController navController, final TransitionErrorHandler transitionError)
    {
        // Payment method ids are loaded before the payment screen opens. A failure leaves the user
        // on the reduction screen.
        getManager().sendGetPaymentMethodIdsRequest(navController.getContext(), new ResponseHandler<PaymentMethodIdsResponse>()
        {
            @Override
            public void onRequestCompleted(final PaymentMethodIdsResponse result)
            {
                transition(navController, CheckoutState.PAYMENT);
            }

            @Override
            public void onRequestFailed(final Exception e)
            {
                transitionError.onTransitionError(e);
            }
        });
    }

    private void nextTransitionFromPayment(final NavigationController navController, final TransitionErrorHandler transitionError)
    {
        sendGetLeShopSummaryRequest(navController, transitionError);
    }

    /**
     * Protected so that POCheckoutProcessor can reach the summary directly and skip the steps in
     * between.
     */
    protected void sendGetLeShopSummaryRequest(final NavigationController navController, final TransitionErrorHandler transitionError)
    {
        getManager().sendGetSummaryRequest(navController.getContext(), new ResponseHandler<Summary>()
        {
            @Override
            public void onRequestCompleted(final Summary result)
            {
                transition(navController, CheckoutState.SUMMARY);
            }

            @Override
            public void onRequestFailed(final Exception e)
            {
                transitionError.onTransitionError(e);
            }
        });
    }

    @Override
    protected void nextTransitionFromSummary(final NavigationController navController, final CheckoutTransition transition, final TransitionErrorHandler transitionError)
    {
        // Confirming the summary places the order.
        sendPlaceOrderRequest(navController, transitionError);
    }

    /**
     * Also called from ORDER_ERROR in pending-order mode, so the same order placement is sent
     * again.
     */
    private void sendPlaceOrderRequest(final NavigationController navController, final TransitionErrorHandler transitionError)
    {
        getManager().sendPlaceOrderRequest(navController.getContext(), new ResponseHandler<DatatransRequest>()
        {
            @Override
            public void onRequestCompleted(final DatatransRequest result)
            {
                // without a merchant id no datatrans payment is needed
                if (result.getMerchantId() == null)
                {
                    sendAuthorizeOrderRequest(navController, transitionError);
                }
                else
                {
                    // A fresh handler is built for each placed order. This method returns before
                    // the payment is done.
                    new DatatransRequestHandler().handleDatatransRequest(navController, result, transitionError);
                }
            }

            @Override
            public void onRequestFailed(final Exception exception)
            {
                transitionError.onTransitionError(exception);
            }
        });
    }

    /**
     * Called either right after placing an order or from the payment listener. A failure to send
     * this request goes to the error handler, while a refused order goes to the ORDER_ERROR
     * screen.
     */
    private void sendAuthorizeOrderRequest(final NavigationController navController, final TransitionErrorHandler transitionError)
    {
        getManager().authorizeOrderRequest(navController.getContext(), new ResponseHandler<OrderConfirmation>()
        {
            @Override
            public void onRequestCompleted(final OrderConfirmation result)
            {
                if (result.getSuccess())
                {
                    // The basket is cleared and saved only on success. On a refused order the
                    // basket is kept, and the ORDER_ERROR step can lead back to placing the order.
                    User user = App.getCurrentUser();
                    user.getBasket().emptyList();
                    user.save();

                    transition(navController, CheckoutState.ORDER_ACKNOWLEDGE);
                }
                else
                {
                    // The failure case uses the transition overload that takes an extra int
                    // argument. That overload is inherited, not defined here.
                    transition(navController, CheckoutState.ORDER_ERROR, 1);
                }
            }

            @Override
            public void onRequestFailed(final Exception e)
            {
                transitionError.onTransitionError(e);
            }
        });
    }

    @Override
    public void nextTransitionFromOrderAcknowledge(final NavigationController navController, final CheckoutTransition transition, final TransitionErrorHandler transitionError)
    {
        // The state stack is emptied before the manager finishes the checkout. The transition
        // argument is not used.
        emptyStateStack();
        getManager().finishCheckout(navController.getContext());
    }

    private void nextTransitionFromOrderError(final NavigationController navController, final TransitionErrorHandler transitionError)
    {
        // The checks run in this order, so pending-order mode wins over pickup-box mode if both
        // are set. Pending orders re-send the place-order request, pickup-box orders go back to
        // date selection, and all other orders go back to payment.
        if (getManager().isPendingOrderMode())
        {
            sendPlaceOrderRequest(navController, transitionError);
        }
        else if (getManager().isPickupBoxMode())
        {
            transition(navController, CheckoutState.DATE_DELIVERY, 1);
        }
        else
        {
            transition(navController, CheckoutState.PAYMENT, 1);
        }
    }

    @Override
    public void abortTransition(final NavigationController navController)
    {
        // The stack is emptied and the manager aborts the checkout before the sync starts.
        emptyStateStack();

        Context context = navController.getContext();
        _checkoutManager.abortCheckout(context);

        // The sync result is ignored. The activity closes only once onRequestFinished runs, so it
        // stays open while the sync is running.
        new EasySyncRequest(context, new ResultIgnoringResponseHandler()
        {
            @Override
            public void onRequestFinished()
            {
                navController.getActivity().finish();
            }
        }, false).execute();
    }

    public CheckoutState getPreviousState()
    {
        CheckoutState result = null;

        // Returns the entry just below the last one pushed, or null when fewer than two states are
        // stacked. For example, with [TOTAL, ADDRESS_DELIVERY, DATE_DELIVERY], stackSize is 3 and
        // elementAt(1) returns ADDRESS_DELIVERY.
        int stackSize = _stateStack.size();
        if (stackSize >= 2)
        {
            result = _stateStack.elementAt(stackSize - 2);
        }

        return result;
    }

    @Override
    protected void transition(final NavigationController navController, final CheckoutState nextState)
    {
        // Each handled state is pushed before its screen opens, so the stack follows the screens
        // shown. INITIAL, TERMS_AND_CONDITIONS and LOGIN fall to the default branch and are
        // neither pushed nor shown.
        switch (nextState)
        {
            case TOTAL:
            {
                pushStateStack(nextState);
                navigateTo(navController, TotalViewController.class);
                break;
            }
            case ADDRESS_DELIVERY:
            {
                pushStateStack(nextState);
                navigateTo(navController, DeliveryAddressViewController.class);
                break;
            }
            case DATE_DELIVERY:
            {
                pushStateStack(nextState);
                navigateTo(navController, DeliveryDateViewController.class);
                break;
            }
            case QUANTITY_DIFFERENCE:
            {
                pushStateStack(nextState);
                navigateTo(navController, QuantityDifferenceViewController.class);
                break;
            }
            case REDUCTION:
            {
                pushStateStack(nextState);
                navigateTo(navController, ReductionViewController.class);
                break;
            }
            case PAYMENT:
            {
                pushStateStack(nextState);
                navigateTo(navController, PaymentViewController.class);
                break;
            }
            case SUMMARY:
            {
                pushStateStack(nextState);
                navigateTo(navController, SummaryViewController.class);
                break;
            }
            case ORDER_ACKNOWLEDGE:
            {
                pushStateStack(nextState);
                navigateTo(navController, OrderAcknowledgeViewController.class);
                break;
            }
            case ORDER_ERROR:
            {
                pushStateStack(nextState);
                navigateTo(navController, OrderErrorViewController.class);
                break;
            }
            default:
            {
                // An unhandled target state is only logged. Nothing is pushed and no navigation
                // happens.
                Log.e("IFXShop", "LSCheckoutProcessor.transition(): invalid state=" + nextState);
            }
        }
    }

    private class DatatransRequestHandler
    {
        /**
         * Payment types paid with a stored card alias. Membership in this set decides which branch
         * resolvePaymentMethod takes.
         */
        private final Set<PaymentMethodType> creditCardTypes;

        private DatatransRequestHandler()
        {
            creditCardTypes = new HashSet<>();
            creditCardTypes.add(PaymentMethodType.VISA);
            creditCardTypes.add(PaymentMethodType.MASTERCARD);
            creditCardTypes.add(PaymentMethodType.AMEX);
            creditCardTypes.add(PaymentMethodType.DINERS);
        }

        /**
         * Builds the SDK payment from server-supplied merchant id, reference, currency, amount and
         * sign, then starts the process. The process reports back asynchronously through
         * PaymentProcessStateListener.
         */
        private void handleDatatransRequest(final NavigationController navController, final DatatransRequest datatransRequest, final TransitionErrorHandler transitionError)
        {
            Log.d("IFXShop", "Initiating datatrans payment for order " + datatransRequest.getReference());

            DisplayContext displayContext = new DisplayContext(new ResourceProvider(navController), navController.getContext());

            // datatrans payment
            Payment payment = new Payment(
                    datatransRequest.getMerchantId(),
                    datatransRequest.getReference(),
                    datatransRequest.getCurrency(),
                    datatransRequest.getAmount(),
                    datatransRequest.getSign()
            );
            PaymentMethod paymentMethod = resolvePaymentMethod(datatransRequest);

            PaymentProcessAndroid paymentProcess = new PaymentProcessAndroid(displayContext, payment, paymentMethod);
            // The test flag comes from the server response, and certificate pinning is always
            // turned on. The listener is added before start, so state changes from the start
            // onward reach it.
            paymentProcess.setTestingEnabled(datatransRequest.isTestMode());
            paymentProcess.getPaymentOptions().setCertificatePinning(true);
            paymentProcess.addStateListener(new PaymentProcessStateListener(navController, transitionError));
            paymentProcess.start();
        }

        private PaymentMethod resolvePaymentMethod(final DatatransRequest datatransRequest)
        {
            PaymentMethod paymentMethod;
            // Maps the server's identifier to an SDK type. The credit-card set then decides
            // whether alias data is attached.
            PaymentMethodType paymentMethodType = PaymentMethodType.getPaymentMethodTypeByIdentifier(datatransRequest.getPaymentMethodType());
            if (creditCardTypes.contains(paymentMethodType))
            {
                // credit cards are paid with a stored alias
                paymentMethod = new AliasPaymentMethodCreditCard(
                        paymentMethodType,
                        datatransRequest.getPaymentMethodAlias(),
                        null,
                        Integer.parseInt(datatransRequest.getPaymentMethodExpirationYear()),
                        Integer.parseInt(datatransRequest.getPaymentMethodExpirationMonth()),
                        null
                );
            }
            else
            {
                // Any other type gets a plain PaymentMethod without alias data. This includes an
                // identifier that matches none of the four card types.
                paymentMethod = new PaymentMethod(paymentMethodType);
            }
            return paymentMethod;
        }

        /**
         * Records a finished payment as ACCEPTED with the SDK transaction id.
         */
        private DatatransResponse completed(String transactionId)
        {
            Log.d("IFXShop", "Payment process completed : " + transactionId);
            DatatransResponse datatransResponse = new DatatransResponse();
            datatransResponse.setStatus("ACCEPTED");
            datatransResponse.setTransactionId(transactionId);
            return datatransResponse;
        }

        /**
         * A cancelled payment gets the status CANCELLED and no transaction id.
         */
        private DatatransResponse cancelled()
        {
            Log.i("IFXShop", "Payment process cancelled");
            DatatransResponse datatransResponse = new DatatransResponse();
            datatransResponse.setStatus("CANCELLED");
            return datatransResponse;
        }

        /**
         * A failed payment gets the status REFUSED. An error code is added only for a
         * BusinessException, as text, so a code of 1001 is stored as "1001".
         */
        private DatatransResponse error(Exception exception)
        {
            Log.e("IFXShop", "Payment process error : " + exception.getMessage(), exception);
            DatatransResponse datatransResponse = new DatatransResponse();
            datatransResponse.setStatus("REFUSED");
            if (exception instanceof BusinessException)
            {
                datatransResponse.setErrorCode(String.valueOf(((BusinessException) exception).getErrorCode()));
            }
            return datatransResponse;
        }

        /**
         * Connects SDK state changes back to the checkout flow, using the controller and error
         * handler of the order that started the payment.
         */
        private class PaymentProcessStateListener implements IPaymentProcessStateListener
        {
            private final NavigationController navController;
            private final TransitionErrorHandler errorHandler;

            private PaymentProcessStateListener(final NavigationController navController, final TransitionErrorHandler errorHandler)
            {
                this.navController = navController;
                this.errorHandler = errorHandler;
            }

            @Override
            public void paymentProcessStateChanged(PaymentProcessAndroid paymentProcess)
            {
                PaymentProcessState state = paymentProcess.getState();
                Log.d("IFXShop", "Payment process changed to state : " + state);
                // COMPLETED, CANCELED and ERROR each store their outcome in the model first and
                // then request authorization, so the outcome is in place when authorization is
                // sent. Any other state is only logged.
                switch (state)
                {
                    case COMPLETED:
                        getModel().setDatatransResponse(completed(paymentProcess.getTransactionId()));
                        sendAuthorizeOrderRequest(navController, errorHandler);
                        break;
                    case CANCELED:
                        getModel().setDatatransResponse(cancelled());
                        sendAuthorizeOrderRequest(navController, errorHandler);
                        break;
                    case ERROR:
                        getModel().setDatatransResponse(error(paymentProcess.getException()));
                        sendAuthorizeOrderRequest(navController, errorHandler);
                        break;
                }
            }
        }
    }

}
