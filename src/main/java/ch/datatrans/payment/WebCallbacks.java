/*
 * Recognises the success, cancel and error return URLs of a web payment and turns them into
 * PaymentCallback calls. The constructor builds the three URLs from a base URL, a sandbox flag and
 * a per-type suffix. handleUrl matches an incoming URL by prefix, parses its query into a map of
 * decoded parameters, and passes the extracted values to onSuccess, onError or onCancel.
 * canHandleUrl lets callers test a URL first, because handleUrl throws for a URL that matches none
 * of the three prefixes.
 */
package ch.datatrans.payment;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class WebCallbacks {

    private static final String LOG_TAG;
    /**
     * Table of 27 fixed strings used as URL parts, parameter keys, the charset name and log text.
     * Code throughout the class refers to them by index, so reordering the entries changes
     * behaviour.
     */
    private static final String[] STRINGS;

    /**
     * Prefixes that incoming URLs are compared against; they are fixed at construction.
     */
    private final String successUrl;
    private final String cancelUrl;
    private final String errorUrl;

    static {
        LOG_TAG = decode("");
        String[] strings = new String[27];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
        strings[12] = decode("");
        strings[13] = decode("");
        strings[14] = decode("");
        strings[15] = decode("");
        strings[16] = decode("");
        strings[17] = decode("");
        strings[18] = decode("");
        strings[19] = decode("");
        strings[20] = decode("");
        strings[21] = decode("");
        strings[22] = decode("");
        strings[23] = decode("");
        strings[24] = decode("");
        strings[25] = decode("");
        strings[26] = decode("");
        STRINGS = strings;
    }

    // reverses the XOR obfuscation of the string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int n = 0;
        do {
            int mod = n % 5;
            chars[n] = (char) (chars[n] ^ (mod == 0 ? 99 : mod == 1 ? 61 : mod == 2 ? 71 : mod == 3 ? 37 : 45));
            n++;
        } while (n < chars.length);
        return new String(chars).intern();
    }

    WebCallbacks(String baseUrl, boolean sandbox) {
        // The three URLs share base URL and mode and differ only in their type suffix.
        successUrl = buildUrl(baseUrl, sandbox, STRINGS[3]);
        cancelUrl = buildUrl(baseUrl, sandbox, STRINGS[4]);
        errorUrl = buildUrl(baseUrl, sandbox, STRINGS[5]);
    }

    private String buildUrl(String baseUrl, boolean sandbox, String type) {
        // A null base URL falls back to a default taken from the table.
        if (baseUrl == null) {
            baseUrl = STRINGS[20];
        }

        // The sandbox flag selects one of two mode segments, which the format string combines with
        // the base URL and the type.
        String mode = sandbox ? STRINGS[22] : STRINGS[21];
        return String.format(STRINGS[19], baseUrl, mode, type);
    }

    /**
     * Prefixes are tested success first, then cancel, then error, so a URL matching several
     * prefixes goes to the first match.
     */
    public void handleUrl(String url, PaymentCallback callback) {

        if (isSuccessUrl(url)) {
            handleSuccess(url, callback);
        } else if (isCancelUrl(url)) {
            handleCancel(url, callback);
        } else if (isErrorUrl(url)) {
            handleError(url, callback);
        } else {
            // An unmatched URL raises a TechnicalException instead of being ignored; callers can
            // avoid this by asking canHandleUrl first.
            throw new TechnicalException(STRINGS[6]);
        }
    }

    public boolean canHandleUrl(String url) {
        // Uses the same three prefix tests as handleUrl, so a true result means handleUrl will not
        // reach its TechnicalException branch.
        return isSuccessUrl(url) || isErrorUrl(url) || isCancelUrl(url);
    }

    private void handleSuccess(String url, PaymentCallback callback) {
        // Absent parameters arrive in the callback as null, and the whole query map is passed on
        // as well.
        Map<String, String> queryMap = parseQuery(url);

        // everything after ?
        String transactionId = queryMap.get(STRINGS[14]);
        String refno = queryMap.get(STRINGS[12]);
        String authorizationCode = queryMap.get(STRINGS[10]);
        String pmIdentifier = queryMap.get(STRINGS[16]);
        String expiryYearStr = queryMap.get(STRINGS[15]);
        // The year parameter is counted from 2000, so "25" becomes 2025. A non-numeric value
        // throws NumberFormatException out of handleUrl.
        Integer expiryYear = expiryYearStr == null ? null : Integer.parseInt(expiryYearStr) + 2000;
        String expiryMonthStr = queryMap.get(STRINGS[13]);
        // The month is parsed as given, with no range check; a non-numeric value also throws.
        Integer expiryMonth = expiryMonthStr == null ? null : Integer.parseInt(expiryMonthStr);
        String message = "";

        String responseMessageParameterKey = STRINGS[9];

        String responseMessage = queryMap.get(responseMessageParameterKey);

        if (null != responseMessage) {
            // The message joins responseMessage and acqResponseText with a space. For example,
            // "OK" and "approved" give "OK approved", and acqResponseText alone gives " approved"
            // with a leading space.
            message = message + responseMessage;
        }
        String acqResponseText = queryMap.get(STRINGS[11]);

        if (null != acqResponseText) {
            message = message + " " + acqResponseText;
        }

        callback.onSuccess(transactionId, pmIdentifier, refno, authorizationCode, expiryYear, expiryMonth, message, queryMap);
    }

    private boolean isSuccessUrl(String url) {
        // Matching is a plain prefix test, so any path or query after the prefix is accepted.
        return url.startsWith(successUrl);
    }

    private boolean isCancelUrl(String url) {
        return url.startsWith(cancelUrl);
    }

    private boolean isErrorUrl(String url) {
        return url.startsWith(errorUrl);
    }

    /**
     * Parses the query part of the given URL.
     *
     * @param url URL to parse
     * @return map of query parameters with param-key as map-key and param-value as map-value
     */
    private Map<String, String> parseQuery(String url) {
        // Each decoded key goes into a HashMap, so a repeated key keeps only its last value.
        HashMap<String, String> res = new HashMap<>();
        // get everything after the '?'...
        try {
            // getRawQuery keeps percent escapes, which decodeParam removes for key and value
            // separately. A URL without a query yields an empty map.
            String query = new URI(url).getRawQuery();
            if (query != null) {
                for (String param : query.split("")) {
                    int equalPos = param.indexOf("");
                    if (equalPos != -1) {
                        String key = decodeParam(param.substring(0, equalPos), STRINGS[7]);
                        // The label for a value includes its key, so a failed decode is logged
                        // with the parameter it belongs to.
                        String value = decodeParam(param.substring(equalPos + 1), STRINGS[8] + key + "");
                        res.put(key, value);
                    }
                }
            }
        } catch (URISyntaxException e) {
            // A URL that URI cannot parse yields an empty map rather than an exception, so the
            // handlers then see null for every parameter.
            return new HashMap<>();
        }
        return res;
    }

    /**
     * If the charset is unsupported, the failure is logged with the part label and the undecoded
     * text, and the input is returned unchanged.
     */
    private String decodeParam(String s, String part) {
        try {
            s = URLDecoder.decode(s, STRINGS[1]);
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, STRINGS[0] + part + STRINGS[2] + s);
        }
        return s;
    }

    /**
     * Returns null when the parameter is absent or not a number, logging the non-numeric case.
     * handleError uses it for the response code.
     */
    private Integer parseOptionalInt(Map<String, String> queryMap) {
        String str = queryMap.get(STRINGS[23]);
        if (str != null) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                Log.e(LOG_TAG, STRINGS[24] + str);
            }
        }
        return null;
    }

    /**
     * Follows the same pattern for the error code key, but falls back to -1, so the error code is
     * always a plain int.
     */
    private int parseErrorCode(Map<String, String> queryMap) {
        String str = queryMap.get(STRINGS[25]);
        if (str != null) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                Log.e(LOG_TAG, STRINGS[26] + str);
            }
        }

        return -1;  // default error code
    }

    private void handleError(String url, PaymentCallback callback) {
        Map<String, String> queryMap = parseQuery(url);

        // everything after ?
        String pmIdentifier = queryMap.get(STRINGS[16]);

        int errorCode = parseErrorCode(queryMap);
        Integer responseCode = parseOptionalInt(queryMap);
        String errorTitle = queryMap.get(STRINGS[17]);
        String errorMessage = queryMap.get(STRINGS[18]);

        // The payment method type is looked up from the identifier parameter, which is null when
        // that parameter is absent.
        PaymentMethodType paymentMethodType = PaymentMethodType.getPaymentMethodTypeByIdentifier(pmIdentifier);

        // Title, message, error code and response code all go into one BusinessException; an
        // absent title or message stays null.
        BusinessException error = new BusinessException(errorTitle, errorMessage, errorCode, responseCode, paymentMethodType);

        String transactionId = queryMap.get(STRINGS[14]);
        // The transaction id travels with the error and the full query map.
        callback.onError(error, queryMap, transactionId);
    }

    private void handleCancel(String url, PaymentCallback callback) {
        // A cancel URL is not parsed at all, and onCancel receives no parameters.
        callback.onCancel();
    }

    /**
     * Package-level access to the three prefixes built in the constructor.
     */
    String getSuccessUrl() {
        return successUrl;
    }

    String getCancelUrl() {
        return cancelUrl;
    }

    String getErrorUrl() {
        return errorUrl;
    }

}
