// Stand-in for the Datatrans payment SDK: the messages exchanged with the payment servers; the stand-in has no payment servers, so it writes and reads none.
package ch.datatrans.payment;

import java.util.Locale;
import java.util.Map;

/**
 * Every encode and decode method throws the TechnicalException that noPaymentServer builds, and
 * since that exception extends RuntimeException, a request path that reaches one fails right there
 * without a throws clause. The two expiry formatters are the only methods that return a value.
 */
final class PaymentMessageCodec {

    private PaymentMessageCodec() {
    }

    private static TechnicalException noPaymentServer() {
        return new TechnicalException("The payment service is a stand-in: there is no payment server.");
    }

    static String encodeAuthorization(Map<String, String> defaultParams, PaymentAuthorizationRequest request) {
        throw noPaymentServer();
    }

    static String encodeCardRequest(Map<String, String> defaultParams, CardRequest request) {
        throw noPaymentServer();
    }

    static String encodeCreditCard(Map<String, String> defaultParams, String merchantId, PaymentMethodCreditCard card, Map<String, String> params) {
        throw noPaymentServer();
    }

    static String encodeRawRequest(Map<String, String> defaultParams, String merchantId, String requestId, Map<String, String> params) {
        throw noPaymentServer();
    }

    static String encodeTransaction(Map<String, String> defaultParams, String reference, Payment payment, PaymentMethodType type) {
        throw noPaymentServer();
    }

    static String encodePaymentAliasRequest(Map<String, String> defaultParams, Payment payment, PaymentMethodType type, PaymentOptions options) {
        throw noPaymentServer();
    }

    static String encodeAliasRegistration(Map<String, String> defaultParams, AliasRequest request, Map<String, String> params) {
        throw noPaymentServer();
    }

    static String encodeAliasStatus(Map<String, String> defaultParams, AliasRequest request, String value) {
        throw noPaymentServer();
    }

    static String encodeCapture(Map<String, String> defaultParams, String merchantId, String requestId, String requestValue) {
        throw noPaymentServer();
    }

    static AuthorizationResponse2 decodeAuthorization(String response) {
        throw noPaymentServer();
    }

    static RawResponse decodeRaw(String response) {
        throw noPaymentServer();
    }

    static TransactionResponse decodeTransaction(String response) {
        throw noPaymentServer();
    }

    static AliasResponse decodePaymentAliasResponse(String response) {
        throw noPaymentServer();
    }

    static AliasResponse decodeAliasRegistration(String response) {
        throw noPaymentServer();
    }

    static AliasStatusResponse decodeAliasStatus(String response) {
        throw noPaymentServer();
    }

    static CaptureResponse decodeCapture(String response) {
        throw noPaymentServer();
    }

    /** Two digits: 1 gives "01". */
    static String formatExpiryMonth(int month) {
        return String.format(Locale.ROOT, "%02d", month);
    }

    /** The last two digits of the year: 2027 gives "27". */
    static String formatExpiryYear(int year) {
        return String.format(Locale.ROOT, "%02d", year % 100);
    }
}
