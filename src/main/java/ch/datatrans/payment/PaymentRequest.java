/*
 * Holds the target URL and body bytes of an outgoing request. The form-map constructor URL-encodes
 * the key/value lists through QueryEncoder with the given charset, then delegates to the
 * byte-array constructor.
 */
package ch.datatrans.payment;

import app.net.pinning.QueryEncoder;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

class PaymentRequest {
    private static final String errorMessage;

    /**
     * These fields are package-visible and not final, so other classes in the package can read or
     * replace them directly.
     */
    byte[] body;
    String url;

    // reverses the XOR obfuscation of the string constant
    static {
        char[] chars = "".toCharArray();
        int n = 0;
        do {
            int mod = n % 5;
            chars[n] = (char) (chars[n] ^ (mod == 0 ? 5 : mod == 1 ? 76 : mod == 2 ? 106 : mod == 3 ? 15 : 62));
            n++;
        } while (n < chars.length);
        errorMessage = new String(chars).intern();
    }

    byte[] getBody() {
        return this.body;
    }

    String getUrl() {
        return this.url;
    }

    PaymentRequest(String url, byte[] body) {
        this.url = url;
        this.body = body;
    }

    PaymentRequest(String url, Map<String, List<String>> formMap, String charset) {
        this(url, encodeForm(formMap, charset));
    }

    private static byte[] encodeForm(Map<String, List<String>> formMap, String charset) {
        try {
            // getBytes() without an argument uses the platform default charset; the charset
            // argument only reaches QueryEncoder.
            return QueryEncoder.encode(formMap, charset).getBytes();
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name becomes a TechnicalException that keeps the original
            // exception as its cause.
            throw new TechnicalException(errorMessage, e);
        }
    }
}
