/*
 * Drives checkout navigation as a state machine: `_state` names the current checkout screen and
 * `_stateStack` holds one entry per screen pushed, so the stack stays in step with the view
 * controllers added to the `NavigationController`. `startTransition` resets both, asks the
 * `CheckoutManager` to start a checkout, then hands off to `nextTransition`, which dispatches on
 * the current state to a per-state handler. Forward moves go through `transition`, which pushes a
 * state and adds the matching view; `backTransition` pops and navigates back; `abortTransition`
 * clears everything and finishes the activity. `setup` must run before `startTransition` or
 * `abortTransition`, which both dereference `_checkoutManager`.
 */
package com.pelmeria.android.checkout;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.ifxshop.R;

import java.util.Stack;

public class CheckoutProcessor {
    
    private static final boolean LOG_DEBUG = false;
    
    /**
     * Bit tested in `transition(nav, state, flags)`: when set and the target state is already on
     * the stack, the processor steps back to it instead of pushing another copy.
     */
    protected static final int FLAG_TRANSITION_CLEAR_TOP = 1;
    
    /**
     * No bits set, so `transition` with this value always pushes the state and adds a new view.
     */
    protected static final int FLAG_TRANSITION_DEFAULT = 0;
    
    /**
     * After every push or pop the top element equals `_state`; `transition` pushes without a
     * duplicate check, so a state can appear more than once.
     */
    protected Stack<CheckoutState> _stateStack = new Stack<CheckoutState>();
    
    /**
     * Mirrors the top of `_stateStack`, and is `INITIAL` whenever the stack is empty;
     * `nextTransition` dispatches on it.
     */
    protected CheckoutState _state = CheckoutState.INITIAL;
    
    /**
     * Starts true; nothing in this class changes it.
     */
    protected boolean _hasUserAccount = true;
    
    protected boolean _isCheckout;
    
    protected boolean _isNewAccount;

    /**
     * Both collaborators are assigned only by `setup`.
     */
    protected CheckoutModel _checkoutModel;
    
    protected CheckoutManager _checkoutManager;

    public void setup(CheckoutModel checkoutModel, CheckoutManager checkoutManager) {
        _checkoutModel = checkoutModel;
        _checkoutManager = checkoutManager;
    }
    
    public boolean isCheckout() {
        return _isCheckout;
    }
    
    public boolean hasUserAccount() {
        return _hasUserAccount;
    }
    
    public CheckoutState getState() {
        return _state;
    }
    
    /**
     * A non-empty stack or a non-`INITIAL` state means an earlier checkout never unwound; it is
     * logged with the stack contents, but the reset below runs in every case.
     */
    public void startTransition(NavigationController navigationController, CheckoutTransition transition, TransitionErrorHandler errorHandler) {
        if (!_stateStack.isEmpty() || _state != CheckoutState.INITIAL) {
        	// This is an internal state error: empty the stack and start from scratch
            Log.w("IFXShop", "Warning: invalid state or state stack when starting new checkout: state=" + _state);
            logStateStack();
        }
        // Also sets `_state` to `INITIAL`, so the dispatch at the end always reaches
        // `nextTransitionFromInitial`.
        emptyStateStack();
        // Make sure a checkout is started
        _checkoutManager.startCheckout(navigationController.getContext());
        
        nextTransition(navigationController, transition, errorHandler);
    }
    
    /**
     * Related variants share one handler, for example `SUMMARY_WITH_REMARK` goes to
     * `nextTransitionFromSummary` and either new-account login state goes to
     * `nextTransitionFromNewAccount`.
     */
    public void nextTransition(NavigationController navigationController, CheckoutTransition transition, TransitionErrorHandler errorHandler) {
        switch (getState()) {
        case INITIAL:
            nextTransitionFromInitial(navigationController, transition, errorHandler);
            break;
        case LOGIN:
            nextTransitionFromLogin(navigationController, transition, errorHandler);
            break;
        case LOGIN_NEW_PRIVATE_ACCOUNT:
        case LOGIN_NEW_COMPANY_ACCOUNT:
            nextTransitionFromNewAccount(navigationController, transition, errorHandler);
            break;
        case ADDRESS_INVOICE:
        case ADDRESS_INVOICE_NEW_PRIVATE_ACCOUNT:
        case ADDRESS_INVOICE_NEW_COMPANY_ACCOUNT:
            nextTransitionFromInvoiceAddress(navigationController, transition, errorHandler);
            break;
        case ADDRESS_DELIVERY:
            nextTransitionFromDeliveryAddress(navigationController, transition, errorHandler);
            break;
        case SELECTION_CONSIGNMENT:
            nextTransitionFromConsignment(navigationController, transition, errorHandler);
            break;
        case SELECTION_DELIVERY_METHOD:
            nextTransitionFromDeliveryMethod(navigationController, transition, errorHandler);
            break;
        case SELECTION_PART_DELIVERY:
            nextTransitionFromPartDelivery(navigationController, transition, errorHandler);
            break;
        case QUANTITY_DIFFERENCE:
            nextTransitionFromQuantityDifference(navigationController, transition, errorHandler);
            break;
        case DATE_DELIVERY:
            nextTransitionFromDate(navigationController, transition, errorHandler);
            break;
        case SUMMARY:
        case SUMMARY_WITH_REMARK:
            nextTransitionFromSummary(navigationController, transition, errorHandler);
            break;
        case REMARK:
            nextTransitionFromRemark(navigationController, transition, errorHandler);
            break;
        case ORDER_ACKNOWLEDGE:
            nextTransitionFromOrderAcknowledge(navigationController, transition, errorHandler);
            break;
        // States without a case here are logged, and the state, stack and screens stay unchanged.
        default:
            Log.e("IFXShop", "CheckoutProcessor.nextTransition(): invalid state=" + getState());
            break;
        }
    }
    
    /**
     * Popping first keeps `_state` equal to the screen shown after going back; on an empty stack
     * the pop only logs and leaves `INITIAL`, yet the controller still navigates back.
     */
    public void backTransition(NavigationController navigationController) {
        popStateStack();
        navigationController.back();
    }
    
    /**
     * Clears local state before telling the manager to abort, then closes the controller's
     * activity.
     */
    public void abortTransition(NavigationController navigationController) {
        emptyStateStack();
        _checkoutManager.abortCheckout(navigationController.getContext());
        navigationController.getActivity().finish();
    }
    
    /**
     * In this class this handler and every other `nextTransitionFrom` handler below only log an
     * error; the state, the stack and the navigation stay as they were.
     */
    protected void nextTransitionFromInitial(NavigationController navigationController, CheckoutTransition transition, TransitionErrorHandler errorHandler) {
        Log.e("IFXShop", "CheckoutProcessor.nextTransitionFromInitial(): not implemented");
    }

    protected void nextTransitionFromPartDelivery(NavigationController navigationController, CheckoutTransition transition, TransitionErrorHandler errorHandler) {
        Log.e("IFXShop", "CheckoutProcessor.nextTransitionFromPartDelivery(): not implemented");
    }
    
    protected void nextTransitionFromLogin(NavigationController navigationController, CheckoutTransition transition, TransitionErrorHandler errorHandler) {
        Log.e("IFXShop", "CheckoutProcessor.nextTransitionFromLogin(): not implemented");
    }
    
    protected void nextTransitionFromConsignment(NavigationController navigationController, CheckoutTransition transition, TransitionErrorHandler errorHandler) {
        Log.e("IFXShop", "CheckoutProcessor.nextTransitionFromConsignment(): not implemented");
    }
    
    protected void nextTransitionFromNewAccount(NavigationController navigationController, CheckoutTransition transition, TransitionErrorHandler errorHandler) {
        Log.e("IFXShop", "CheckoutProcessor.nextTransitionFromNewAccount(): not implemented");
    }
    
    protected void nextTransitionFromInvoiceAddress(NavigationController navigationController, CheckoutTransition transition, TransitionErrorHandler errorHandler) {
        Log.e("IFXShop", "CheckoutProcessor.nextTransitionFromInvoiceAddress(): not implemented");
    }
    
    protected void nextTransitionFromDeliveryAddress(NavigationController navigationController, CheckoutTransition transition, TransitionErrorHandler errorHandler) {
        Log.e("IFXShop", "CheckoutProcessor.nextTransitionFromDeliveryAddress(): not implemented");
    }
    
    protected void nextTransitionFromDeliveryMethod(NavigationController navigationController, CheckoutTransition transition, TransitionErrorHandler errorHandler) {
        Log.e("IFXShop", "CheckoutProcessor.nextTransitionFromDeliveryMethod(): not implemented");
    }
    
    protected void nextTransitionFromQuantityDifference(NavigationController navigationController, CheckoutTransition transition, TransitionErrorHandler errorHandler) {
        Log.e("IFXShop", "CheckoutProcessor.nextTransitionFromQuantityDifference(): not implemented");
    }
    
    protected void nextTransitionFromDate(NavigationController navigationController, CheckoutTransition transition, TransitionErrorHandler errorHandler) {
        Log.e("IFXShop", "CheckoutProcessor.nextTransitionFromDate(): not implemented");
    }

    protected void nextTransitionFromSummary(NavigationController navigationController, CheckoutTransition transition, TransitionErrorHandler errorHandler) {
        Log.e("IFXShop", "CheckoutProcessor.nextTransitionFromSummary(): not implemented");
    }

    protected void nextTransitionFromRemark(NavigationController navigationController, CheckoutTransition transition, TransitionErrorHandler errorHandler) {
        Log.e("IFXShop", "CheckoutProcessor.nextTransitionFromRemark(): not implemented");
    }

    protected void nextTransitionFromOrderAcknowledge(NavigationController navigationController, CheckoutTransition transition, TransitionErrorHandler errorHandler) {
        Log.e("IFXShop", "CheckoutProcessor.nextTransitionFromOrderAcknowledge(): not implemented");
    }

    /**
     * Records the state before launching the checkout activity through a `ComponentIntent` built
     * from a string resource id; unlike `transition`, this bypasses the `NavigationController`.
     */
    protected void startActivity(Context context, CheckoutState state) {
        pushStateStack(state);
        context.startActivity(new ComponentIntent(context, R.string.classCheckoutActivity));
    }

    /**
     * Worked example: stack `[LOGIN, ADDRESS_INVOICE, ADDRESS_DELIVERY, SUMMARY]` with clear-top
     * to `ADDRESS_INVOICE` gives index 1 and numBack 4 - 1 - 1 = 2, so two back steps leave
     * `ADDRESS_INVOICE` on top. If the state is already on top, numBack is 0 and nothing happens.
     */
    protected void transition(NavigationController navigationController, CheckoutState state, int flags) {
        if ((flags & FLAG_TRANSITION_CLEAR_TOP) != 0) {
            if (_stateStack.contains(state)) {
                // Go back until the given state is on top of the stack
                int index = _stateStack.indexOf(state);
                // `indexOf` returns the first occurrence, so with duplicates the processor goes
                // back to the lowest copy.
                int numBack = _stateStack.size() - index - 1;
                // Each `backTransition` pops one state and removes one screen, so the stack and
                // the navigation stay in step.
                for (int i = 0; i < numBack; i++) {
                    backTransition(navigationController);
                }
            } else {
                // Not on the stack, so this behaves like an ordinary forward push.
                transition(navigationController, state);
            }
        } else {
            transition(navigationController, state);
        }
    }
            
    /**
     * Several states share one screen class; the pushed state records which variant is active.
     * `INITIAL` and any state not listed fall to the default branch, so nothing is pushed and no
     * view is added.
     */
    protected void transition(NavigationController navigationController, CheckoutState state) {
        switch (state) {
        case LOGIN:
            pushStateStack(state);
            navigateTo(navigationController, R.string.classCheckoutLogin);
            break;
        case LOGIN_NEW_PRIVATE_ACCOUNT:
        case LOGIN_NEW_COMPANY_ACCOUNT:
            pushStateStack(state);
            navigateTo(navigationController, R.string.classCheckoutNewAccount);
            break;
        case ADDRESS_INVOICE:
        case ADDRESS_INVOICE_NEW_PRIVATE_ACCOUNT:
        case ADDRESS_INVOICE_NEW_COMPANY_ACCOUNT:
            pushStateStack(state);
            navigateTo(navigationController, R.string.classCheckoutInvoiceAddress);
            break;
        case ADDRESS_DELIVERY:
            pushStateStack(state);
            navigateTo(navigationController, R.string.classCheckoutDeliveryAddress);
            break;
        case SELECTION_CONSIGNMENT:
            pushStateStack(state);
            navigateTo(navigationController, R.string.classCheckoutConsignment);
            break;
        case SELECTION_DELIVERY_METHOD:
            pushStateStack(state);
            navigateTo(navigationController, R.string.classCheckoutDeliveryMethod);
            break;
        case SELECTION_PART_DELIVERY:
            pushStateStack(state);
            navigateTo(navigationController, R.string.classCheckoutPartDelivery);
            break;
        case QUANTITY_DIFFERENCE:
            pushStateStack(state);
            navigateTo(navigationController, R.string.classCheckoutQuantityDifference);
            break;
        case DATE_DELIVERY:
            pushStateStack(state);
            navigateTo(navigationController, R.string.classCheckoutDateDelivery);
            break;
        case SUMMARY:
        case SUMMARY_WITH_REMARK:
            pushStateStack(state);
            navigateTo(navigationController, R.string.classCheckoutSummary);
            break;
        case REMARK:
            pushStateStack(state);
            navigateTo(navigationController, R.string.classCheckoutRemark);
            break;
        case ORDER_ACKNOWLEDGE:
            pushStateStack(state);
            navigateTo(navigationController, R.string.classCheckoutOrderAcknowledge);
            break;
        default:
            Log.e("IFXShop", "CheckoutProcessor.transition(): invalid state=" + state);
            break;
        }
    }
    
    /**
     * The class comes from a string resource id through `ComponentIntent`; the custom VIEW
     * category is added before the intent is handed to the controller.
     */
    public void navigateTo(NavigationController navigationController, int classResId) {
        Intent intent = new ComponentIntent(navigationController.getContext(), classResId);
        intent.addCategory("com.pelmeria.intent.category.VIEW");
        navigationController.addViewController(intent);
    }
    /**
     * Same as the resource variant, but the intent names the class directly.
     */
    protected void navigateTo(NavigationController navigationController, Class<?> for_class) {
        Intent intent = new Intent(navigationController.getContext(), for_class);
        intent.addCategory("com.pelmeria.intent.category.VIEW");
        navigationController.addViewController(intent);
        
    }
    
    /**
     * Setting `_state` and pushing together keeps `_state` equal to the top of the stack.
     */
    protected void pushStateStack(CheckoutState state) {
        _state = state;
        _stateStack.push(state);
    }
    
    /**
     * Example: `[LOGIN, ADDRESS_INVOICE]` pops to `[LOGIN]` with `_state` `LOGIN`; popping the
     * last entry resets `_state` to `INITIAL`.
     */
    protected void popStateStack() {
        if (!_stateStack.isEmpty()) {
            _stateStack.pop();
        } else {
            Log.e("IFXShop", "CheckoutProcessor.popStateStack(): Cannot pop from empty stack");
        }
        if (_stateStack.size() > 0) {
            _state = _stateStack.peek();
        } else {
            _state = CheckoutState.INITIAL;
        }
    }
    
    protected void emptyStateStack() {
        _stateStack.clear();
        _state = CheckoutState.INITIAL;
    }
    
    /**
     * Iterates from the last index because the top of a `java.util.Stack` is its last element, so
     * the top is printed first.
     */
    protected void logStateStack() {
        Log.d("IFXShop", "State stack:");
        for (int i = _stateStack.size() - 1; i >= 0; i--) {
            Log.d("IFXShop", "    " + _stateStack.get(i));
        }
    }
}
