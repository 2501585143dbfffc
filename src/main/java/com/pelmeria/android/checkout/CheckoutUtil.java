/*
 * Static helpers that take an account response or an address; both method bodies are empty, so
 * calls have no effect.
 */
package com.pelmeria.android.checkout;

import com.pelmeria.android.webservice.standard.AccountResponse;
import com.pelmeria.android.webservice.types.Address;

public class CheckoutUtil {

    private static final boolean LOG_DEBUG = false;
    
    public static void printAccountResponse(AccountResponse response) {
    }
    
    public static void printAddress(Address address) {
    }
}
