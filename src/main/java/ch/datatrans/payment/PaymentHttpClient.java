/*
 * Builds payment request parameters and sends payment, card, alias, capture and transaction
 * requests as HTTPS posts to a base URL taken from static server lists. The form-based calls merge
 * merchant properties, fixed fields, the shared defaultParams map and per-method data into a
 * multi-valued map, then either encode it as a query string or hand it to a PaymentForm. The
 * server calls encode a body with PaymentMessageCodec, post it through PinnedHttps and decode the
 * reply, wrapping failures in TechnicalException or HttpException2. Every call reads the URL
 * through getBaseUrl, so setCustomBaseUrl overrides whatever rotateBaseUrl selected. Requests
 * built before configureTls runs lack the parameter it adds.
 */
package ch.datatrans.payment;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import app.net.pinning.FormEncoder;
import app.net.pinning.PinnedHttps;

/**
 * Builds payment requests and sends them to the payment servers over HTTPS.
 */
final class PaymentHttpClient {

    /**
     * The merchant's ID.
     */
    private String merchantId;

    /**
     * Default parameters to be sent with each request.
     */
    private Map<String, String> defaultParams;

    /**
     * Callback URLs sent along with the payment requests.
     */
    private WebCallbacks callbacks;

    /**
     * Selects the test server list instead of the live one.
     */
    private boolean useTestUrls;

    /**
     * Adds an extra flag parameter to each request when set.
     */
    private boolean debugMode;

    /**
     * Custom base URL used instead of the rotating server URLs when set.
     */
    private String customBaseUrl;

    /*
     * Base URL currently selected from the server lists.
     */
    private String currentBaseUrl;

    /**
     * Index of the current entry in the selected server list; rotateBaseUrl increments it and
     * wraps it by the list length, so it stays between zero and length minus one.
     */
    private int callCounter;

    /**
     * Used when useTestUrls is set; it has one entry, so rotation always lands back on index 0.
     */
    private static final String[] primaryUrls;
    /**
     * Used when useTestUrls is clear; its two entries are visited alternately by rotateBaseUrl.
     */
    private static final String[] fallbackUrls;
    /**
     * Charset name used for form encoding, for every request body's bytes and for each
     * PaymentForm.
     */
    private static final String charset;
    /**
     * Passed to PinnedHttps.installPins when configureTls is asked for the pinned key store.
     */
    private static final String keyStorePath;
    /**
     * Sixty-four shared constants: parameter names and values, path suffixes, message texts and
     * regex patterns. Callers address them by fixed index, so reordering or removing an entry
     * changes every request that uses it.
     */
    private static final String[] lookupStrings;

    static {
        // Class initialisation fills these before any constructor runs, which matters because the
        // constructor indexes the URL arrays.
        keyStorePath = decode("");
        charset = decode("");
        lookupStrings = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
        fallbackUrls = new String[] { decode(""), decode("") };
        primaryUrls = new String[] { decode("") };
    }

    /**
     * Reverses the XOR encoding of the embedded string constants.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // The key cycles every five characters: index 7 gives 7 % 5 = 2 and uses 101, while
            // index 5 wraps back to 94. Since XOR is its own inverse, the same key sequence
            // restores the text.
            int keyIndex = index % 5;
            chars[index] = (char) (chars[index]
                    ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 6 : 25 : 101 : 125 : 94));
        }
        // Interning makes repeated equal constants share one pooled instance.
        return new String(chars).intern();
    }

    /**
     * Creates a new payment client.
     *
     * @param defaultParams Default parameters to be sent with each request.
     * @param merchantId    The merchant's ID.
     * @param useTestUrls   Selects the test server list instead of the live one.
     * @param debugMode     Adds an extra flag parameter to each request when set.
     * @param callbacks     Callback URLs sent along with the payment requests.
     */
    PaymentHttpClient(Map<String, String> defaultParams, String merchantId, boolean useTestUrls, boolean debugMode, WebCallbacks callbacks) {
        // The map is stored by reference, not copied, so configureTls and defaultParamsOf callers
        // change the same map the caller passed in.
        this.defaultParams = defaultParams;
        this.merchantId = merchantId;
        this.useTestUrls = useTestUrls;
        this.debugMode = debugMode;

        callCounter = 0;
        // Starts at index 0 of the same list that rotateBaseUrl cycles through, keeping
        // callCounter and currentBaseUrl in step.
        currentBaseUrl = useTestUrls ? primaryUrls[0] : fallbackUrls[0];

        this.callbacks = callbacks;
    }

    /**
     * In pinned mode, one flag is added to the shared defaultParams before the pins are installed.
     * If installPins then throws, the flag stays in place for every later request. Security
     * exceptions from PinnedHttps propagate unchanged.
     */
    void configureTls(boolean usePinnedKeyStore) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        if (usePinnedKeyStore) {
            defaultParams.put(lookupStrings[48], lookupStrings[9]);
            PinnedHttps.installPins(keyStorePath);
        } else {
            PinnedHttps.installDefaultPins();
        }
    }

    /**
     * The result is base URL, then path prefix, then encoded query. A non-null aliasParam both
     * adds the alias field and selects the alias path. An unsupported charset becomes a
     * TechnicalException. The method is synchronized so the URL is read consistently with
     * rotateBaseUrl and setCustomBaseUrl.
     */
    synchronized String buildPaymentUrl(Payment payment, PaymentOptions options, Collection<PaymentMethod> methods, String extraParam, String aliasParam) {
        Map<String, List<String>> params = buildFormParams(payment, options, methods, extraParam, aliasParam);
        try {
            String query = FormEncoder.encode(params, charset);
            // This prefix choice must agree with buildFormParams, which adds the alias field under
            // the same non-null test.
            boolean aliasBased = aliasParam != null;
            String pathPrefix = getPathPrefix(aliasBased);
            return getBaseUrl() + pathPrefix + query;
        } catch (UnsupportedEncodingException e) {
            throw new TechnicalException(lookupStrings[62], e);
        }
    }

    synchronized String buildPaymentUrlDefault(Payment payment, PaymentOptions options, Collection<PaymentMethod> methods, String extraParam) {
        // A null alias selects the non-alias path and omits the alias field. The lock is
        // reentrant, so the nested synchronized call does not block.
        return buildPaymentUrl(payment, options, methods, extraParam, null);
    }

    synchronized PaymentForm createPaymentFormDefault(Payment payment, PaymentOptions options, Collection<PaymentMethod> methods, String extraParam) {
        return createPaymentForm(payment, options, methods, extraParam, null);
    }

    synchronized PaymentForm createPaymentForm(Payment payment, PaymentOptions options, Collection<PaymentMethod> methods, String extraParam, String aliasParam) {
        // Unlike buildPaymentUrl, the URL carries no query; PaymentForm receives the parameters
        // separately together with the charset.
        String url = getBaseUrl() + getPathPrefix(aliasParam != null);
        Map<String, List<String>> params = buildFormParams(payment, options, methods, extraParam, aliasParam);
        return new PaymentForm(url, params, charset);
    }

    /**
     * Later puts override earlier ones. The order is merchant properties, then fixed fields, then
     * defaultParams, then the optional and method-specific fields, and last the final constant
     * pair. For example, if defaultParams holds the test-flag key, its value replaces the one
     * chosen from useTestUrls.
     */
    private Map<String, List<String>> buildFormParams(Payment payment, PaymentOptions options, Collection<PaymentMethod> methods, String extraParam, String aliasParam) {
        PaymentMethod selected = null;
        // A method is selected only when exactly one is given. With zero or several, the alias
        // branch below cannot run and only the recurring flag decides.
        if (methods != null) {
            if (methods.size() == 1) selected = methods.iterator().next();
        }

        // Copying the merchant properties keeps the options' own map unchanged by the puts below.
        Map<String, String> opts = new HashMap<String, String>(options.getMerchantProperties());
        String autoSettleValue;
        opts.put(lookupStrings[12], merchantId);
        // The amount is sent as a plain decimal integer, e.g. 1050 becomes "1050".
        opts.put(lookupStrings[6], Integer.toString(payment.getAmount()));
        opts.put(lookupStrings[8], payment.getCurrencyCode());
        opts.put(lookupStrings[41], payment.getReferenceNumber());
        // This is put even when extraParam is null; HashMap accepts null values, so the null
        // reaches the encoder.
        opts.put(lookupStrings[43], extraParam);
        opts.put(lookupStrings[28], callbacks.getSuccessUrl());
        opts.put(lookupStrings[40], callbacks.getErrorUrl());
        opts.put(lookupStrings[1], callbacks.getCancelUrl());
        if (options.isAutoSettlement()) {
            autoSettleValue = (lookupStrings[44]);
        } else
            autoSettleValue = (lookupStrings[29]);
        opts.put(lookupStrings[27], autoSettleValue);
        String testFlag = (lookupStrings[10]);
        String testValue;
        if (useTestUrls) {
            testValue = (lookupStrings[9]);
        } else {
            testValue = (lookupStrings[5]);
        }
        opts.put(testFlag, testValue);
        // Placed after the fixed fields, so defaultParams entries win on any key clash.
        opts.putAll(defaultParams);
        if (payment.getUniqueId() != null)
            opts.put(lookupStrings[42], payment.getUniqueId());

        if (debugMode) {
            opts.put(lookupStrings[0], lookupStrings[9]);
        }

        if (aliasParam != null) {
            opts.put(lookupStrings[38], aliasParam);
        }

        opts.put(lookupStrings[36], lookupStrings[9]);
        if (options.getEasypayTitle() != null)
            opts.put(lookupStrings[33], options.getEasypayTitle());
        if (options.getEasypayDescription() != null)
            opts.put(lookupStrings[35], options.getEasypayDescription());
        if (options.getEasypayPaymentInfo() != null)
            opts.put(lookupStrings[30], options.getEasypayPaymentInfo());

        // applyMethodType runs once for each matching method type before customer.addParams, so
        // the customer's parameters reflect every type present in the collection.
        Customer customer = options.getCustomer();
        if (containsMethodType(methods, PaymentMethodType.SWISSBILLING)) {
            customer.applyMethodType(PaymentMethodType.SWISSBILLING);
            SwissBillingPaymentInfo swissBillingInfo = options.getSwissBillingPaymentInfo();
            if (swissBillingInfo != null)
                swissBillingInfo.addParams(opts);
        }

        if (containsMethodType(methods, PaymentMethodType.BYJUNO)) {
            customer.applyMethodType(PaymentMethodType.BYJUNO);
            ByjunoPaymentInfo byjunoInfo = options.getByjunoPaymentInfo();
            if (byjunoInfo != null)
                byjunoInfo.addParams(opts);
        }

        if (containsMethodType(methods, PaymentMethodType.SWISSPASS)) {
            if (customer != null)
                customer.applyMethodType(PaymentMethodType.SWISSPASS);
            SwissPassPaymentInfo swissPassInfo = options.getSwissPassPaymentInfo();
            if (swissPassInfo != null)
                swissPassInfo.addParams(opts);
        }

        if (containsMethodType(methods, PaymentMethodType.POWERPAY) && customer != null) {
            customer.applyMethodType(PaymentMethodType.POWERPAY);
        }

        // This runs after the payment-info objects, so the customer's keys override theirs on a
        // clash.
        if (customer != null) {
            customer.addParams(opts);
        }

        // mutually exclusive: alias of the selected method vs recurring payment
        if (selected instanceof AliasPaymentMethod) {
            // The alias is used only when the single selected method is an alias method. In that
            // case the recurring flags are skipped even if isRecurringPayment is true.
            AliasPaymentMethod alias = (AliasPaymentMethod) selected;
            opts.put(lookupStrings[26], alias.getAlias());
        } else if (options.isRecurringPayment()) {
            opts.put(lookupStrings[34], lookupStrings[9]);
            opts.put(lookupStrings[39], lookupStrings[37]);
            // Comparing against a freshly constructed PaymentOptions means the shipping flag is
            // sent only when the caller changed it from its default.
            PaymentOptions defaults = new PaymentOptions();
            if (options.isDisplayShippingDetails() != defaults.isDisplayShippingDetails()) {
                String shippingFlag = (lookupStrings[46]);
                String shippingValue;
                if (options.isDisplayShippingDetails()) {
                    shippingValue = (lookupStrings[9]);
                } else {
                    shippingValue = (lookupStrings[5]);
                }
                opts.put(shippingFlag, shippingValue);
            }
        }

        // Put last, so neither defaultParams nor the customer can override this pair.
        opts.put(lookupStrings[31], lookupStrings[45]);

        // The HashMap's iteration order is not insertion order; the LinkedHashMap keeps whatever
        // order that iteration yields. Method identifiers are then appended under one key, one
        // value per method in collection order. For example, two methods give that key a list of
        // two values.
        Map<String, List<String>> result = toMultiValueMap(opts);
        if (methods != null) {
            for (PaymentMethod pm : methods) {
                addMultiValue(result, lookupStrings[32], pm.getType().getIdentifier());
            }
        }
        return result;
    }

    /**
     * A null collection yields false. Types are compared by identity, one element at a time.
     */
    private boolean containsMethodType(Collection<PaymentMethod> methods, PaymentMethodType type) {
        if (methods != null) {
            for (PaymentMethod pm : methods) {
                if (pm.getType() == type) return true;
            }
        }
        return false;
    }

    private Map<String, List<String>> toMultiValueMap(Map<String, String> opts) {
        Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        for (Map.Entry<String, String> entry : opts.entrySet()) {
            addMultiValue(result, entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Creates the list on a key's first value. Later values append, so repeated keys become
     * multi-valued rather than overwritten.
     */
    private void addMultiValue(Map<String, List<String>> map, String key, String value) {
        List<String> values = map.get(key);
        if (values == null) {
            values = new ArrayList<String>();
            map.put(key, values);
        }
        values.add(value);
    }

    /**
     * Chooses between two table entries depending on whether the request is alias-based.
     */
    private String getPathPrefix(boolean aliasBased) {
        String pathPrefix;
        if (aliasBased) {
            pathPrefix = (lookupStrings[20]);
        } else {
            pathPrefix = (lookupStrings[19]);
        }
        pathPrefix += "";
        return pathPrefix;
    }

    /**
     * Only two request kinds are handled. Any other kind throws IllegalArgumentException inside
     * the try, which the RuntimeException handler turns into a TechnicalException. The type is
     * tested twice, once for the path and once for the body encoder.
     */
    AuthorizationResponse2 sendRequest(PaymentRequest request) throws BusinessException, TechnicalException, SSLException {
        String requestMode;

        try {
            if (request instanceof PaymentAuthorizationRequest) {
                requestMode = (lookupStrings[18]);
            } else if (request instanceof CardRequest) {
                requestMode = (lookupStrings[17]);
            } else {
                throw new IllegalArgumentException(lookupStrings[14] + request);
            }

            URL url = new URL(getBaseUrl() + requestMode);
            String body;
            if (request instanceof PaymentAuthorizationRequest) {
                body = PaymentMessageCodec.encodeAuthorization(defaultParams, (PaymentAuthorizationRequest) request);
            } else {
                body = PaymentMessageCodec.encodeCardRequest(defaultParams, (CardRequest) request);
            }
            // The response stream is read fully before decoding, so decode errors surface here as
            // RuntimeExceptions.
            return PaymentMessageCodec.decodeAuthorization(
                    PinnedHttps.readStream(PinnedHttps.post(url, lookupStrings[13], body.getBytes(charset))));
        } catch (MalformedURLException e) {
            throw new TechnicalException(lookupStrings[15], e);
        } catch (SSLException e) {
            throw e;
        } catch (IOException e) {
            throw new HttpException2(lookupStrings[15], e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw new TechnicalException(lookupStrings[16] + e.getMessage());
        }
    }

    RawResponse sendEncodedRequest(PaymentMethodCreditCard card, Map<String, String> params) throws BusinessException, TechnicalException {
        try {
            // Besides charset failures, this catch also receives the SSLException that postBytes
            // rethrows, since that is an IOException. So TLS errors leave this method as a
            // TechnicalException.
            String body = PaymentMessageCodec.encodeCreditCard(defaultParams, merchantId, card, params);
            return postBytes(body.getBytes(charset));
        } catch (IOException e) {
            throw new TechnicalException(lookupStrings[47], e);
        }
    }

    RawResponse sendEncodedRequest(String requestId, Map<String, String> params) throws HttpException2, BusinessException, TechnicalException {
        try {
            // The same flow as the card variant, but the body is built from a request id. An
            // SSLException from postBytes is likewise wrapped by this catch.
            String body = PaymentMessageCodec.encodeRawRequest(defaultParams, merchantId, requestId, params);
            return postBytes(body.getBytes(charset));
        } catch (IOException e) {
            throw new TechnicalException(lookupStrings[47], e);
        }
    }

    /**
     * Both sendEncodedRequest variants post here, to one shared endpoint suffix. The reply is
     * decoded as a RawResponse, and errors map as in sendRequest.
     */
    private RawResponse postBytes(byte[] body) throws BusinessException, TechnicalException, SSLException {
        try {
            URL url = new URL(getBaseUrl() + lookupStrings[57]);
            return PaymentMessageCodec.decodeRaw(PinnedHttps.readStream(PinnedHttps.post(url, lookupStrings[13], body)));
        } catch (MalformedURLException e) {
            throw new TechnicalException(lookupStrings[58], e);
        } catch (SSLException e) {
            throw e;
        } catch (IOException e) {
            throw new HttpException2(lookupStrings[58], e);
        } catch (RuntimeException e) {
            throw new TechnicalException(lookupStrings[56] + e.getMessage());
        }
    }

    TransactionResponse sendTransactionRequest(Payment payment, String reference, PaymentMethodType type) throws BusinessException, TechnicalException, SSLException {
        try {
            // Builds the body from the payment, reference and method type, then decodes the reply
            // as a TransactionResponse.
            URL url = new URL(getBaseUrl() + lookupStrings[61]);
            String body = PaymentMessageCodec.encodeTransaction(defaultParams, reference, payment, type);
            return PaymentMessageCodec.decodeTransaction(
                    PinnedHttps.readStream(PinnedHttps.post(url, lookupStrings[13], body.getBytes(charset))));
        } catch (MalformedURLException e) {
            throw new TechnicalException(lookupStrings[60], e);
        } catch (SSLException e) {
            throw e;
        } catch (IOException e) {
            throw new HttpException2(lookupStrings[60], e);
        } catch (RuntimeException e) {
            throw new TechnicalException(lookupStrings[59] + e.getMessage());
        }
    }

    AliasResponse sendPaymentAliasRequest(Payment payment, PaymentMethodType type, PaymentOptions options) throws BusinessException, TechnicalException, SSLException {
        try {
            // Uses the same endpoint suffix as the CardRequest branch of sendRequest but decodes
            // with the alias response decoder.
            URL url = new URL(getBaseUrl() + lookupStrings[17]);
            String body = PaymentMessageCodec.encodePaymentAliasRequest(defaultParams, payment, type, options);
            return PaymentMessageCodec.decodePaymentAliasResponse(
                    PinnedHttps.readStream(PinnedHttps.post(url, lookupStrings[13], body.getBytes(charset))));
        } catch (MalformedURLException e) {
            throw new TechnicalException(lookupStrings[49], e);
        } catch (SSLException e) {
            throw e;
        } catch (IOException e) {
            throw new HttpException2(lookupStrings[49], e);
        } catch (RuntimeException e) {
            throw new TechnicalException(lookupStrings[50] + e.getMessage());
        }
    }

    AliasResponse sendAliasRegistration(AliasRequest request, Map<String, String> params) throws BusinessException, TechnicalException, SSLException {
        try {
            // Passes a different second argument to PinnedHttps.post than the payment, card and
            // capture senders do.
            URL url = new URL(getBaseUrl() + lookupStrings[52]);
            String body = PaymentMessageCodec.encodeAliasRegistration(defaultParams, request, params);
            return PaymentMessageCodec.decodeAliasRegistration(
                    PinnedHttps.readStream(PinnedHttps.post(url, lookupStrings[51], body.getBytes(charset))));
        } catch (MalformedURLException e) {
            throw new TechnicalException(lookupStrings[53], e);
        } catch (SSLException e) {
            throw e;
        } catch (IOException e) {
            throw new HttpException2(lookupStrings[53], e);
        } catch (RuntimeException e) {
            throw new TechnicalException(lookupStrings[54] + e.getMessage());
        }
    }

    AliasStatusResponse sendAliasStatusRequest(AliasRequest request, String value) throws BusinessException, TechnicalException, SSLException {
        try {
            // Shares its error messages with sendAliasRegistration, so the two failures carry the
            // same text.
            URL url = new URL(getBaseUrl() + lookupStrings[55]);
            String body = PaymentMessageCodec.encodeAliasStatus(defaultParams, request, value);
            return PaymentMessageCodec.decodeAliasStatus(
                    PinnedHttps.readStream(PinnedHttps.post(url, lookupStrings[51], body.getBytes(charset))));
        } catch (MalformedURLException e) {
            throw new TechnicalException(lookupStrings[53], e);
        } catch (SSLException e) {
            throw e;
        } catch (IOException e) {
            throw new HttpException2(lookupStrings[53], e);
        } catch (RuntimeException e) {
            throw new TechnicalException(lookupStrings[54] + e.getMessage());
        }
    }

    CaptureResponse sendCaptureRequest(String requestId, String requestValue) throws BusinessException, TechnicalException, SSLException {
        try {
            URL url = new URL(getBaseUrl() + lookupStrings[23]);
            // The body includes merchantId along with the request id and value.
            String body = PaymentMessageCodec.encodeCapture(defaultParams, merchantId, requestId, requestValue);
            return PaymentMessageCodec.decodeCapture(
                    PinnedHttps.readStream(PinnedHttps.post(url, lookupStrings[13], body.getBytes(charset))));
        } catch (MalformedURLException e) {
            throw new TechnicalException(lookupStrings[21], e);
        } catch (SSLException e) {
            throw e;
        } catch (IOException e) {
            throw new HttpException2(lookupStrings[21], e);
        } catch (RuntimeException e) {
            throw new TechnicalException(lookupStrings[22] + e.getMessage());
        }
    }

    synchronized void setCustomBaseUrl(String baseUrl) {
        // Passing null makes getBaseUrl fall back to the rotating server URL.
        customBaseUrl = baseUrl;
    }

    private synchronized String getBaseUrl() {
        // The custom URL, when set, always wins; rotateBaseUrl still updates currentBaseUrl
        // underneath it.
        return customBaseUrl != null ? customBaseUrl : currentBaseUrl;
    }

    /*
     * Static accessors for the client's private state.
     */
    static Map defaultParamsOf(PaymentHttpClient client) {
        // Returns the live map rather than a copy, so changes made through it reach every later
        // request.
        return client.defaultParams;
    }

    static String baseUrlOf(PaymentHttpClient client) {
        // Follows the same override rule as getBaseUrl.
        return client.getBaseUrl();
    }

    synchronized void rotateBaseUrl() {
        // Example with the two-entry live list: counter 0 becomes 1, and 1 % 2 = 1 selects the
        // second URL. The next call gives 2 % 2 = 0, the first URL. With the one-entry test list
        // the result is always index 0.
        int count = ++callCounter;
        if (useTestUrls) {
            callCounter = count % primaryUrls.length;
            currentBaseUrl = primaryUrls[callCounter];
        } else {
            callCounter = count % fallbackUrls.length;
            currentBaseUrl = fallbackUrls[callCounter];
        }
    }

    void startAsyncRequest(Payment payment, String value, Map<String, String> params) {
        // Starts a new thread on each call and returns at once. No handle is kept, so callers
        // cannot join or cancel it here.
        AsyncRequestThread thread = new AsyncRequestThread(this, payment, value, params);
        thread.start();
    }

    /**
     * Builds a payment form for the given payment and alias credit card.
     */
    synchronized PaymentForm sendPaymentFormRequest(Payment payment, AliasPaymentMethodCreditCard card, String token, Map<String, String> params)
            throws TechnicalException {
        // Builds its own smaller parameter set rather than calling buildFormParams. No method
        // types, alias or customer data are added.
        String url = getBaseUrl() + (lookupStrings[11]);
        Map<String, String> formParams = new HashMap<String, String>(params);
        formParams.put(lookupStrings[2], token);
        formParams.put(lookupStrings[12], merchantId);
        formParams.put(lookupStrings[6], Integer.toString(payment.getAmount()));
        formParams.put(lookupStrings[8], payment.getCurrencyCode());
        // PaymentMessageCodec formats the card's expiry month and year.
        formParams.put(lookupStrings[3], PaymentMessageCodec.formatExpiryMonth(card.getExpiryDateMonth()));
        formParams.put(lookupStrings[7], PaymentMessageCodec.formatExpiryYear(card.getExpiryDateYear()));
        formParams.put(lookupStrings[4], callbacks.getSuccessUrl());
        formParams.put(lookupStrings[1], callbacks.getCancelUrl());
        String testFlag = (lookupStrings[10]);
        String testValue;
        if (useTestUrls) {
            testValue = (lookupStrings[9]);
        } else {
            testValue = (lookupStrings[5]);
        }

        formParams.put(testFlag, testValue);
        // As in buildFormParams, defaultParams overrides the fixed fields above on any key clash,
        // and the debug flag is applied after it.
        formParams.putAll(defaultParams);

        if (debugMode) {
            formParams.put(lookupStrings[0], lookupStrings[9]);
        }

        // Each value becomes a single-element list, as PaymentForm expects.
        Map<String, List<String>> multiParams = toMultiValueMap(formParams);
        return new PaymentForm(url, multiParams, charset);
    }

    static Integer parseIntegerValue(String text) {
        // This is a two-stage match: the outer pattern's group 1 is searched with the inner
        // pattern, whose group 1 holds the value. Flag 10 is Pattern.CASE_INSENSITIVE (2) combined
        // with Pattern.MULTILINE (8). Only the first match of each stage is used.
        Matcher outerMatcher = Pattern.compile(lookupStrings[63], 10).matcher(text);
        String value = null;
        if (outerMatcher.find()) {
            String group = outerMatcher.group(1);
            Matcher innerMatcher = Pattern.compile(lookupStrings[24], 10).matcher(group);
            if (innerMatcher.find()) {
                value = innerMatcher.group(1);
            }
        }

        if (value != null) {
            try {
                // Integer.valueOf rejects text outside the int range, e.g. "3000000000", and
                // non-digits. Both cases fall through to return null.
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
            }
        }

        return null;
    }

    static String extractValue(String text) {
        // Uses the same inner pattern as parseIntegerValue with a different outer one, and returns
        // the captured text unparsed, or null when either stage finds nothing.
        Matcher outerMatcher = Pattern.compile(lookupStrings[25], 10).matcher(text);
        if (outerMatcher.find()) {
            String group = outerMatcher.group(1);
            Matcher innerMatcher = Pattern.compile(lookupStrings[24], 10).matcher(group);
            if (innerMatcher.find()) {
                return innerMatcher.group(1);
            }
        }

        return null;
    }
}
