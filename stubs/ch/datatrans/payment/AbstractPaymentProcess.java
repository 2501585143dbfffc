// Stand-in for the Datatrans payment SDK's payment process: it reaches no payment service, so every started process ends not paid (ERROR), unless a test chose another outcome.
package ch.datatrans.payment;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;

import ch.datatrans.payment.android.GooglePayAvailabilityListener;
import ch.datatrans.payment.android.GooglePayPaymentListener;
import ch.datatrans.payment.android.SamsungPayAvailabilityListener;
import ch.datatrans.payment.android.SamsungPayPaymentListener;

/**
 * Keeps the state, result and payment methods of a process, and routes start, restartPayment,
 * onSuccess and most web, card, wallet and completion steps to end, so the outcome comes only from
 * the static test fields. cancel and onCancel set CANCELED, while onError, reportError and
 * handleWalletUnavailable set ERROR with the given exception. A process built from an
 * authorization request keeps nothing from it, so it has no payment and accepts no method type.
 * The static accessors read and write private fields for tasks in this package; the signature and
 * pending completion are always null, and the busy, redirect and reset flags are ignored.
 */
public abstract class AbstractPaymentProcess implements PaymentCallback {

    /*
     * Test hook: the state that the next started process ends in, and the transaction id and
     * alias that it hands back when that state is COMPLETED. Only tests set these; each process
     * that ends puts them back, so every other process ends in ERROR, not paid.
     */
    public static PaymentProcessState nextOutcome = PaymentProcessState.ERROR;
    public static String nextTransactionId;
    public static AliasPaymentMethod nextAliasPaymentMethod;

    protected boolean testMode;
    // The stand-in loads no payment pages, so it has no callback URLs.
    protected WebCallbacks callbacks;

    private final PaymentOptions options = new PaymentOptions();
    private Payment payment;
    private PaymentMethod paymentMethod;
    private Collection<PaymentMethod> paymentMethods = Collections.emptyList();
    private PaymentProcessState state;
    private Exception exception;
    private String transactionId;
    private AliasPaymentMethod aliasPaymentMethod;
    private AliasPaymentMethodCreditCard aliasCreditCard;
    private AuthorizationResponse2 authorizationResult;
    private Runnable backgroundTask;

    protected AbstractPaymentProcess(PaymentAuthorizationRequest request) {
    }

    protected AbstractPaymentProcess(AliasRequest request) {
        this.paymentMethods = request.getPaymentMethods();
    }

    protected AbstractPaymentProcess(Payment payment, PaymentMethod method) throws IllegalArgumentException {
        this(payment, Collections.singletonList(method));
        this.paymentMethod = method;
    }

    protected AbstractPaymentProcess(Payment payment, Collection<PaymentMethod> methods) throws IllegalArgumentException {
        this.payment = payment;
        this.paymentMethods = methods;
    }

    public void setTestingEnabled(boolean testMode) {
        this.testMode = testMode;
    }

    public PaymentOptions getOptions() {
        return options;
    }

    public void start() {
        end();
    }

    public void cancel() {
        state = PaymentProcessState.CANCELED;
    }

    public PaymentProcessState getState() {
        return state;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Exception getException() {
        return exception;
    }

    public AliasPaymentMethod getAliasPaymentMethod() {
        return aliasPaymentMethod;
    }

    // Ends the process in the outcome that a test chose, or else in ERROR: no payment was made.
    private void end() {
        state = nextOutcome;
        if (state == PaymentProcessState.COMPLETED) {
            transactionId = nextTransactionId;
            aliasPaymentMethod = nextAliasPaymentMethod;
        } else if (state == PaymentProcessState.ERROR) {
            exception = new TechnicalException("The payment service is a stand-in: no payment was made.");
        }
        nextOutcome = PaymentProcessState.ERROR;
        nextTransactionId = null;
        nextAliasPaymentMethod = null;
    }

    protected void onError(Exception exception) {
        this.exception = exception;
        state = PaymentProcessState.ERROR;
    }

    protected void restartPayment() {
        start();
    }

    protected void verifyState() throws IllegalStateException {
    }

    protected void reportError(Exception exception, Map data, String description) throws IllegalArgumentException {
        onError(exception);
    }

    protected Exception createException(String message) {
        return new TechnicalException(message);
    }

    protected void processPaymentMethod(PaymentMethodType type) {
        end();
    }

    protected void handlePaymentMethod(PaymentMethodType type) {
        end();
    }

    protected boolean acceptsPaymentMethod(PaymentMethodType type) {
        for (PaymentMethod method : paymentMethods) {
            if (method.getType() == type) {
                return true;
            }
        }
        return false;
    }

    // The stand-in makes no connections, so there is nothing to pin.
    boolean pinCertificates() {
        return true;
    }

    // The stand-in is its own request factory; it has no payment pages to build a request for.
    PaymentRequest createRequest(Payment payment, Collection<PaymentMethod> methods, String signature, PaymentOptions options) {
        throw new TechnicalException("The payment service is a stand-in: there are no payment pages.");
    }

    // What the payment pages report ends the process like any other path of the stand-in.
    @Override
    public void onSuccess(String transactionId, String paymentMethodIdentifier, String referenceNumber, String authorizationCode,
            Integer expiryYear, Integer expiryMonth, String message, Map<String, String> parameters) {
        end();
    }

    @Override
    public void onError(BusinessException error, Map<String, String> parameters, String transactionId) {
        onError(error);
    }

    @Override
    public void onCancel() {
        cancel();
    }

    protected abstract String getMerchantName();

    protected abstract String getMerchantId();

    protected abstract Map<String, String> getMerchantProperties();

    protected abstract boolean isExternalWebProcess();

    protected abstract void payWithSamsungPay(Payment payment, SamsungPayPaymentListener listener);

    protected abstract void checkAvailability(GooglePayAvailabilityListener availabilityListener);

    protected abstract void setSamsungPayAvailability(SamsungPayAvailabilityListener listener);

    protected abstract String generateSessionId();

    protected abstract void payWithGooglePay(Payment payment, GooglePayPaymentListener listener);

    protected abstract void onProcessStart();

    protected abstract void finishPayment();

    protected abstract void logError(String errorMsg, Throwable throwable);

    protected abstract void logMessage(String msg);

    protected abstract void resetPayment();

    protected abstract void notifyUrl(String url);

    protected abstract void notifyResult(String result);

    protected abstract void notifyFailure(String errorData);

    protected abstract void notifyStatus(boolean isStatusActive);

    protected abstract void onPaymentUrl(String paymentUrl);

    protected abstract void sendData(String data, byte[] signature, int dataSize, String callbackScheme);

    protected abstract boolean isTestMode();

    protected abstract void doSync(boolean asynchronously);

    protected abstract String getAppCallbackScheme();

    protected abstract void doQuit();

    /*
     * Static accessors for the tasks of this package. Every step that would reach the payment
     * service ends the process instead; the stand-in keeps no web flow and defers no completion.
     */
    static Payment getPayment(AbstractPaymentProcess process) {
        return process.payment;
    }

    static PaymentMethod getPaymentMethod(AbstractPaymentProcess process) {
        return process.paymentMethod;
    }

    static Collection<PaymentMethod> getPaymentMethods(AbstractPaymentProcess process) {
        return process.paymentMethods;
    }

    static String getSignature(AbstractPaymentProcess process) {
        return null;
    }

    static PaymentOptions getRequestOptions(AbstractPaymentProcess process) {
        return process.options;
    }

    static AbstractPaymentProcess getRequestFactory(AbstractPaymentProcess process) {
        return process;
    }

    static void setState(AbstractPaymentProcess process, PaymentProcessState state) {
        process.state = state;
    }

    static void setAliasPaymentMethod(AbstractPaymentProcess process, AliasPaymentMethod method) {
        process.aliasPaymentMethod = method;
    }

    static void setAliasCreditCard(AbstractPaymentProcess process, AliasPaymentMethodCreditCard card) {
        process.aliasCreditCard = card;
    }

    static AliasPaymentMethodCreditCard getAliasCreditCard(AbstractPaymentProcess process) {
        return process.aliasCreditCard;
    }

    static void setAuthorizationResult(AbstractPaymentProcess process, AuthorizationResponse2 result) {
        process.authorizationResult = result;
    }

    static AuthorizationResponse2 getAuthorizationResult(AbstractPaymentProcess process) {
        return process.authorizationResult;
    }

    static void setBackgroundTask(AbstractPaymentProcess process, Runnable task) {
        process.backgroundTask = task;
    }

    static Runnable getBackgroundTask(AbstractPaymentProcess process) {
        return process.backgroundTask;
    }

    static Executor getExecutor(AbstractPaymentProcess process) {
        return Runnable::run;
    }

    static void onPaymentError(AbstractPaymentProcess process, Exception exception) {
        process.onError(exception);
    }

    static boolean handleWalletUnavailable(AbstractPaymentProcess process, int errorCode, String message, PaymentMethodType type) {
        process.onError(new BusinessException(message, errorCode, type));
        return false;
    }

    static boolean tryStartWalletPayment(AbstractPaymentProcess process, PaymentMethodType type) {
        return false;
    }

    static TransactionResponse processWalletPayment(AbstractPaymentProcess process, String token, PaymentMethodType type) {
        process.end();
        return null;
    }

    static Object getPendingCompletion(AbstractPaymentProcess process) {
        return null;
    }

    static boolean hasDeferredCompletion(AbstractPaymentProcess process) {
        return false;
    }

    static void setBusy(AbstractPaymentProcess process, boolean busy) {
    }

    static void setRedirected(AbstractPaymentProcess process, boolean redirected) {
    }

    static void resetFlow(AbstractPaymentProcess process, boolean reset) {
    }

    static void loadRequest(AbstractPaymentProcess process, PaymentRequest request) {
        process.end();
    }

    static void startWebPayment(AbstractPaymentProcess process, PaymentMethod method) {
        process.end();
    }

    static void startCreditCardPayment(AbstractPaymentProcess process, Payment payment, PaymentMethodCreditCard card) {
        process.end();
    }

    static void startAliasCreditCardPayment(AbstractPaymentProcess process, Payment payment, AliasPaymentMethodCreditCard card) {
        process.end();
    }

    static void startAliasPayment(AbstractPaymentProcess process) {
        process.end();
    }

    static void continueAfterGooglePayCheck(AbstractPaymentProcess process) {
        process.end();
    }

    static void continueAfterSamsungPayCheck(AbstractPaymentProcess process) {
        process.end();
    }

    static void onAuthorized(AbstractPaymentProcess process) {
        process.end();
    }

    static void resumeCompletion(AbstractPaymentProcess process) {
        process.end();
    }

    static void prepareCompletion(AbstractPaymentProcess process) {
        process.end();
    }

    static void complete(AbstractPaymentProcess process) {
        process.end();
    }
}
