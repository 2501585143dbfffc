package com.pelmeria.android.checkout;

/**
 * User actions passed to nextTransition. The resulting state depends on the current state.
 */
public enum CheckoutTransition {
    NEXT, // Forward to next state in the given state machine
    MODIFY_INVOICE_ADDRESS,
    MODIFY_DELIVERY_ADDRESS,
    NEW_PRIVATE_ACCOUNT,
    NEW_COMPANY_ACCOUNT,
    LOGIN,
}
