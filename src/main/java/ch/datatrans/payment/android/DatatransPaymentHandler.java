/*
 * Drives a payment process on Android for the shared base class. It supplies device and app
 * details, launches the Google Pay, Samsung Pay, TWINT and external-URL flows (some through a
 * relay activity), and shows a loading overlay while work is pending. Construction stores the
 * handler in the static `instance` field, so static entry points such as dispatchUrl,
 * finishGooglePay and abortGooglePay route callbacks from other components to the newest handler.
 * Work that must reach the constructing thread is posted through a Handler created there. The
 * package-level static accessors near the end give collaborators access to private state and
 * base-class operations.
 */
package ch.datatrans.payment.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import ch.datatrans.payment.AbstractPaymentProcess;
import ch.datatrans.payment.AliasRequest;
import ch.datatrans.payment.Payment;
import ch.datatrans.payment.PaymentAuthorizationRequest;
import ch.datatrans.payment.PaymentMethod;
import ch.datatrans.payment.PaymentMethodType;
import ch.datatrans.payment.SamsungPayConfig;
import ch.datatrans.payment.WebCallbacks;
import ch.twint.payment.sdk.TwintEnvironment;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DatatransPaymentHandler extends AbstractPaymentProcess {

	/**
	 * Used as the tag for every log call in this class; it is assigned from entry 0 of the static
	 * table.
	 */
	static final String LOG_TAG;

	private GooglePayPaymentListener googlePayListener;

	/**
	 * Each construction overwrites this, so the static dispatch methods act on the newest handler
	 * and do nothing while it is still null.
	 */
	private static DatatransPaymentHandler instance;
	private static final String prefsName;
	private static final String prefsKey;
	/**
	 * Holds twenty text constants copied from table entries 3 to 22; methods select them by index.
	 */
	private static final String[] strings;
	private DisplayContext displayContext;
	private LoadingOverlay overlay;
	/**
	 * Set by doQuit or setFinished. Once it is true, sendData drops further results; sendData and
	 * doQuit both read or write it under the object lock.
	 */
	private boolean finished;
	private PaymentWebView webView;
	private Handler handler;
	/**
	 * Records the id of the thread that ran initialize; resetPayment compares the current thread
	 * against it.
	 */
	private long threadId;

	// Decodes the obfuscated string constants.
	static {
		// Holds twenty-three entries: 0 becomes LOG_TAG, 1 becomes prefsKey, 2 becomes prefsName,
		// and the rest fill strings.
		String[] encodedStrings =
		{
			"", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
		};

		// Each character is XORed with one of five fixed keys, chosen by its position modulo 5, so
		// positions 0 and 5 share a key. The counter k restarts at 0 for every entry, and
		// interning lets equal results share one instance.
		for (int i = 0; i < encodedStrings.length; i++) {
			int k = 0;
			char[] buff = encodedStrings[i].toCharArray();
			for (int j = 0; j < buff.length; j++) {
				int t = k++;
				switch (t % 5) {
				case 0:
					buff[j] ^= 0x31;
					break;
				case 1:
					buff[j] ^= 0x7e;
					break;
				case 2:
					buff[j] ^= 0x48;
					break;
				case 3:
					buff[j] ^= 0x08;
					break;
				default:
					buff[j] ^= 0x61;
				}
			}
			encodedStrings[i] = new String(buff).intern();
		}
		LOG_TAG = encodedStrings[0];
		prefsKey = encodedStrings[1];
		prefsName = encodedStrings[2];
		strings = new String[20];
		// Copies entries 3 through 22, so strings[0] corresponds to table entry 3.
		System.arraycopy(encodedStrings, 3, strings, 0, strings.length);
	}

	public DatatransPaymentHandler(DisplayContext displayContext, PaymentAuthorizationRequest request) {
		super(request);
		initialize(displayContext);
	}

	public DatatransPaymentHandler(DisplayContext displayContext, AliasRequest request) {
		super(request);
		initialize(displayContext);
	}

	/**
	 * Takes a payment with one or several methods and may throw IllegalArgumentException as
	 * declared; every constructor ends in initialize.
	 */
	DatatransPaymentHandler(DisplayContext displayContext, Payment payment, PaymentMethod method) throws IllegalArgumentException {
		super(payment, method);
		initialize(displayContext);
	}

	DatatransPaymentHandler(DisplayContext displayContext, Payment payment, Collection<PaymentMethod> methods) throws IllegalArgumentException {
		super(payment, methods);
		initialize(displayContext);
	}

	/**
	 * A null display context is rejected before any field is set. The current thread's Handler and
	 * id are captured, and this becomes the static instance only as the last step, so a
	 * construction that throws earlier leaves the previous instance in place.
	 */
	private void initialize(DisplayContext displayContext) {
		if (displayContext == null) {
			throw new IllegalArgumentException(strings[5]);
		}

		this.displayContext = displayContext;
		displayContext.register(this);

		// Binds to the Looper of the current thread, so construction has to run on a thread that
		// has a Looper.
		this.handler = new Handler();
		this.threadId = Thread.currentThread().getId();
		this.overlay = new LoadingOverlay(displayContext.getContext(), getNetworkIndicatorMessage());
		instance = this;
	}

	@Override
	protected String getMerchantName() {
		return strings[8];
	}

	@Override
	protected String getMerchantId() {
		// Concatenates a constant, the OS release, a second constant and the target SDK version;
		// the last part is empty when the package lookup fails.
		return strings[18] + Build.VERSION.RELEASE + strings[19] + getTargetSdkVersion();
	}

	@Override
	protected Map<String, String> getMerchantProperties() {
		// Keys and some values come from the string table, and the device values are read from
		// Build on each call.
		Map<String, String> result = new HashMap<String, String>();
		result.put(strings[14], strings[12]);
		result.put(strings[17], strings[8]);
		result.put(strings[16], Build.MANUFACTURER);
		result.put(strings[11], Build.MODEL);
		result.put(strings[10], Build.VERSION.RELEASE);
		result.put(strings[13], Integer.toString(Build.VERSION.SDK_INT));
		result.put(strings[15], getTargetSdkVersion());
		return result;
	}

	@Override
	protected boolean isExternalWebProcess() {
		return CustomTabsAvailabilityChecker.isAvailable(displayContext.getContext());
	}

	@Override
	protected void payWithSamsungPay(Payment payment, SamsungPayPaymentListener listener) {
		// The Samsung Pay service id is chosen by testMode, and the same config object is also
		// passed to startPayment.
		new SamsungPayLauncher(displayContext.getContext(), getOptions().getSamsungPayConfig().getServiceId(testMode))
				.startPayment(listener, payment, getOptions().getSamsungPayConfig());
	}

	@Override
	protected void checkAvailability(GooglePayAvailabilityListener availabilityListener) {
		new GooglePayAvailabilityChecker(getOptions().getGooglePayConfig(), displayContext.getLaunchContext(), testMode)
				.isGooglePayAvailable(availabilityListener);
	}

	@Override
	protected void setSamsungPayAvailability(SamsungPayAvailabilityListener listener) {
		SamsungPayConfig config = getOptions().getSamsungPayConfig();
		new SamsungPayAvailabilityChecker(displayContext.getContext(), config, testMode).isSamsungPayAvailable(listener);
	}

	protected void startHost() {
		this.displayContext.getLaunchContext();
	}

	@Override
	protected String generateSessionId() {
		return Locale.getDefault().getLanguage();
	}

	@Override
	protected void payWithGooglePay(Payment payment, GooglePayPaymentListener googlePayPaymentListener) {
		// Keeps the listener so that finishGooglePay and abortGooglePay, arriving through the
		// static instance, can reach it; without it those calls throw IllegalStateException.
		this.googlePayListener = googlePayPaymentListener;
		Intent relay = new Intent(displayContext.getLaunchContext(), ExternalProcessRelayActivity.class);
		// The config, the payment and the test flag travel to the relay activity as intent extras
		// under the keys strings[0] to strings[2].
		relay.putExtra(strings[0], getOptions().getGooglePayConfig());
		relay.putExtra(strings[1], payment);
		relay.putExtra(strings[2], testMode);
		displayContext.getLaunchContext().startActivity(relay);
	}

	@Override
	protected void onProcessStart() {
		Context context = displayContext.getContext();
		boolean hostValid = (context instanceof Activity) && ((Activity) context).isFinishing();
		if (hostValid) {
			OverlayUtils.dismiss(overlay);
		}
	}

	@Override
	protected void finishPayment() {
		OverlayUtils.dismiss(overlay);
	}

	@Override
	protected void restartPayment() {
		super.restartPayment();
	}

	@Override
	protected void logError(String errorMsg, Throwable throwable) {
		if (throwable == null) {
			Log.w(LOG_TAG, errorMsg);
		}
		else {
			Log.w(LOG_TAG, errorMsg, throwable);
		}
	}

	@Override
	protected void onError(Exception exception) {
		super.onError(exception);
	}

	@Override
	protected void logMessage(String msg) {
		Log.d(LOG_TAG, msg);
	}

	@Override
	protected void resetPayment() {
		long currentId = Thread.currentThread().getId();
		// Passes null when running on the constructing thread and the stored Handler from any
		// other thread.
		Handler targetHandler = currentId == threadId ? null : handler;
		displayContext.showWebView(webView, targetHandler);
	}

	@Override
	protected void notifyUrl(String url) {
		// Posts the load instead of running it, so it runs on the constructing thread's Looper
		// even when notifyUrl is called from elsewhere.
		handler.post(new UrlLoadTask(this, url));
	}

	@Override
	protected void notifyResult(String result) {
		TwintEnvironment twintEnvironment = getOptions().getTWINTEnvironment();
		// Creates a new TwintLauncher on each call, using the TWINT environment currently set in
		// the options.
		new TwintLauncher(this, twintEnvironment).handleResult(displayContext.getLaunchContext(), result);
	}

	@Override
	protected void notifyFailure(String errorData) {
		TwintEnvironment twintEnvironment = getOptions().getTWINTEnvironment();
		new TwintLauncher(this, twintEnvironment).handleFailure(displayContext.getLaunchContext(), errorData);
	}

	@Override
	protected void notifyStatus(boolean isStatusActive) {
		VisibilityTask visibilityTask = new VisibilityTask(this, isStatusActive);
		handler.post(visibilityTask);
	}

	@Override
	protected void onPaymentUrl(String paymentUrl) {
		Intent intent = new Intent(displayContext.getLaunchContext(), ExternalProcessRelayActivity.class);
		intent.putExtra(strings[6], paymentUrl);
		// With FLAG_ACTIVITY_SINGLE_TOP, a relay activity already at the top of the task receives
		// this intent through onNewIntent instead of a second instance being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		displayContext.getLaunchContext().startActivity(intent);
	}

	@Override
	protected synchronized void sendData(String data, byte[] signature, int dataSize, String callbackScheme) {
		if (!finished) {
			GooglePayResultTask resultTask = new GooglePayResultTask(this, callbackScheme, dataSize, data, signature);
			handler.post(resultTask);
			doSync(true);
		}
	}

	@Override
	protected boolean isTestMode() {
		return true;
	}


	@Override
	protected void doSync(boolean asynchronously) {
		// A value of true shows the loading overlay and false hides it.
		if (asynchronously) {
			overlay.show();
		}
		else {
			overlay.hide();
		}
	}

	private String getNetworkIndicatorMessage() {
		return displayContext.getAppearance().getNWIndicatorMessageText(displayContext.getContext());
	}

	@Override
	protected String getAppCallbackScheme() {
		SharedPreferences prefs = displayContext.getLaunchContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns null when the key was never written to these private preferences.
		return prefs.getString(prefsKey, null);
	}

	/**
	 * Searches the url with the regex in strings[4] and looks up capture group 1 as a payment
	 * method identifier; it returns null when nothing matches. The pattern is compiled on every
	 * call.
	 */
	private PaymentMethodType initialize(String url) {
		Pattern pattern = Pattern.compile(strings[4]);
		Matcher matcher = pattern.matcher(url);
		if (matcher.find()) {
			String mid = matcher.group(1);
			return PaymentMethodType.getPaymentMethodTypeByIdentifier(mid);
		}
		return null;
	}

	/**
	 * Each static entry point here does nothing until a handler has been constructed.
	 */
	static void dispatchUrl(String url) {
		if (instance != null) {
			instance.handleUrl(url);
		}
	}

	static void finishGooglePay(String data) {
		if (instance != null) {
			instance.notifyGooglePayFinished(data);
		}
	}

	static void abortGooglePay(int errorCode) {
		if (instance != null) {
			instance.notifyGooglePayAborted(errorCode);
		}
	}

	static void abortActivePayment() {
		if (instance != null) {
			instance.cancel();
		}
	}

	private void notifyGooglePayAborted(int errorCode) {
		if (googlePayListener != null) {
			googlePayListener.onGooglePayProcessAborted(errorCode);
		}
		else {
			// Reached when no listener was stored on this instance, meaning payWithGooglePay never
			// ran for it.
			throw new IllegalStateException(strings[3]);
		}

	}

	static void cancelActivePayment() {
		if (instance != null) {
			instance.cancel();
		}
	}

	private void notifyGooglePayFinished(String responseData) {
		if (googlePayListener != null) {
			googlePayListener.onGooglePayProcessFinished(responseData);
		}
		else {
			throw new IllegalStateException(strings[3]);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private PaymentWebView createWebView() {
		PaymentWebView paymentWebView = new PaymentWebView(displayContext.getContext());
		paymentWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		paymentWebView.setTimeout(40000);
		WebSettings settings = paymentWebView.getSettings();
		// Enables JavaScript, which is why the lint warning is suppressed. Zoom gestures are
		// allowed while the on-screen zoom buttons are hidden.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		paymentWebView.setWebViewClient(new PaymentWebViewClient(this, null));
		paymentWebView.setWebChromeClient(new WebChromeClient());
		return paymentWebView;
	}

	private boolean containsSuccessMarker(String url) {
		// Treats a null url as having no marker.
		return url != null && url.contains(strings[7]);
	}

	private void handleUrl(String url) {
		// Forwards the url only when callbacks is set and reports that it can handle this url.
		if (callbacks != null && callbacks.canHandleUrl(url)) {
			callbacks.handleUrl(url, this);
		}
	}

	private String getAppVersionName() {
		try {
			Context context = displayContext.getContext();
			PackageManager pm = context.getPackageManager();
			String pktcName = context.getPackageName();
			PackageInfo pi = pm.getPackageInfo(pktcName, 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, strings[9]);
			// If the package lookup fails, the method falls back to strings[8], the same value
			// getMerchantName returns.
			return strings[8];
		}
	}

	private String getTargetSdkVersion() {
		// Stays empty when the package lookup throws, because the exception is ignored.
		String version = "";
		try {
			Context context = displayContext.getContext();
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
			version = Integer.toString(appInfo.targetSdkVersion);
		}
		catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	/**
	 * These static accessors let package classes reach private members or base-class methods of a
	 * given handler; they add no checks of their own.
	 */
	static String appVersionNameOf(DatatransPaymentHandler paymentHandler) {
		return paymentHandler.getAppVersionName();
	}

	static PaymentWebView newWebView(DatatransPaymentHandler paymentHandler) {
		return paymentHandler.createWebView();
	}

	static PaymentWebView setWebView(DatatransPaymentHandler paymentHandler, PaymentWebView view) {
		paymentHandler.webView = view;
		return view;
	}

	static PaymentWebView getWebView(DatatransPaymentHandler paymentHandler) {
		return paymentHandler.webView;
	}

	static void checkState(DatatransPaymentHandler paymentHandler) throws IllegalStateException {
		paymentHandler.verifyState();
	}

	static DisplayContext getDisplayContext(DatatransPaymentHandler paymentHandler) {
		return paymentHandler.displayContext;
	}

	static void forwardError(DatatransPaymentHandler paymentHandler, Exception exception, Map data, String description) throws IllegalArgumentException {
		paymentHandler.reportError(exception, data, description);
	}

	static void forwardFailure(DatatransPaymentHandler paymentHandler, Exception exception, Map data, String description) throws IllegalArgumentException {
		paymentHandler.reportError(exception, data, description);
	}

	static Exception buildException(DatatransPaymentHandler paymentHandler, String message) {
		return paymentHandler.createException(message);
	}

	static boolean setFinished(DatatransPaymentHandler paymentHandler, boolean value) {
		// Returns the value it was given, so a caller can use the assignment as an expression.
		paymentHandler.finished = value;
		return value;
	}

	static void processMethod(DatatransPaymentHandler paymentHandler, PaymentMethodType type) {
		paymentHandler.processPaymentMethod(type);
	}

	static void handleMethod(DatatransPaymentHandler paymentHandler, PaymentMethodType type) {
		paymentHandler.handlePaymentMethod(type);
	}

	static boolean acceptsMethod(DatatransPaymentHandler paymentHandler, PaymentMethodType type) {
		return paymentHandler.acceptsPaymentMethod(type);
	}

	static void selectMethod(DatatransPaymentHandler paymentHandler, PaymentMethodType type) {
		paymentHandler.handlePaymentMethod(type);
	}

	static PaymentMethodType parseMethodType(DatatransPaymentHandler paymentHandler, String url) {
		return paymentHandler.initialize(url);
	}

	static boolean hasSuccessMarker(DatatransPaymentHandler paymentHandler, String url) {
		return paymentHandler.containsSuccessMarker(url);
	}

	static WebCallbacks getCallbacks(DatatransPaymentHandler paymentHandler) {
		return paymentHandler.callbacks;
	}

	static WebCallbacks getWebCallbacks(DatatransPaymentHandler paymentHandler) {
		return paymentHandler.callbacks;
	}

	static boolean isFinished(DatatransPaymentHandler paymentHandler) {
		return paymentHandler.finished;
	}

	@Override
	protected synchronized void doQuit() {
		// Under the same lock as sendData, so no Google Pay result is posted after this point;
		// loading in the web view is then stopped.
		finished = true;
		webView.stopLoading();
	}

}
