// Stand-in for the Datatrans payment SDK: the payment servers' answer to a wallet payment.
package ch.datatrans.payment;

class TransactionResponse {

    private final AuthorizationResponse2 result;

    TransactionResponse(AuthorizationResponse2 result) {
        this.result = result;
    }

    AuthorizationResponse2 getResult() {
        return result;
    }
}
