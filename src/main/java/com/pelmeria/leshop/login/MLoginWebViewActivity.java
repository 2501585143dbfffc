/*
 * Runs an OAuth authorization-code login inside an embedded WebView. onCreate first fetches a
 * feature list with Volley to find the client secret, then uses Builder to create an
 * AppAuthWebView, which fetches the issuer's discovery document, builds an AuthorizationRequest
 * and loads its URL. AppAuthWebViewClient watches each navigation; when the redirect URI appears
 * it checks the response, exchanges the code for tokens, saves the access token and runs a token
 * login, followed by either a migration or a sync. The static flags isRedirect, isErrorReceived
 * and isLogout, together with PAGE_LOAD_PROGRESS, are shared by the WebView callbacks,
 * ChromeClient and ConnectionTimeoutHandler, and they decide whether the spinner, the error text
 * or the page is shown.
 */
package com.pelmeria.leshop.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelmeria.android.App;
import com.pelmeria.android.common.AlertDialogBuilder;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.widgets.BaseActivity;
import com.pelmeria.android.common.widgets.ProgressSpinner;
import com.pelmeria.android.login.LoginWithTokenRequest;
import com.pelmeria.android.login.MigrateRequest;
import com.pelmeria.android.model.User;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.android.webservice.AsyncLoginPortType;
import com.pelmeria.android.webservice.AsyncMigratePortType;
import com.pelmeria.android.webservice.LoginUserResponse;
import com.pelmeria.android.webservice.UserNotLinkedException;
import com.pelmeria.leshop.LoginActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.migrosWebviewActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.ClientSecretPost;
import net.openid.appauth.RegistrationResponse;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.internal.Logger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity is its own IAppAuthWebViewListener, so the web view helpers below call back into it
 * to toggle the spinner and the error text.
 */
public class MLoginWebViewActivity extends BaseActivity implements IAppAuthWebViewListener {


	private static final String TAG = "WebViewActivity";
	/**
	 * Static because the static ConnectionTimeoutHandler reads it; the AppAuthWebView constructor
	 * assigns it along with mWebView.
	 */
	private static IAppAuthWebViewListener mAppAuthWebViewListener;
	private static WebView mWebView;
	private AppAuthWebViewData mAppAuthWebViewData;
	/**
	 * Timeout in milliseconds. It is 0 until the first AppAuthWebView replaces it with 300000, and
	 * being static it keeps that value for later instances in the process.
	 */
	private static long mConnectionTimeOut;
	/**
	 * Last progress value reported by ChromeClient, where 100 means loaded; each timer resets it
	 * to 0 in onPreExecute and polls it from its background thread.
	 */
	private static int PAGE_LOAD_PROGRESS;
	/**
	 * Set by a discovery failure, a main-frame HTTP error or a timeout, and cleared by
	 * performLoginRequest.
	 */
	private static boolean isErrorReceived = false;
	/**
	 * Becomes true once the redirect URI is intercepted; after that, error, timeout and progress
	 * callbacks leave the spinner in place instead of showing the page or an error.
	 */
	private static boolean isRedirect = false;
	/**
	 * Filled from the features response; the code exchange reads it at the moment the redirect
	 * arrives.
	 */
	public static String clientSecret;

	/**
	 * Application context passed in through Builder. It stays null until build() runs, which
	 * happens only after the features request has answered.
	 */
	private Context mContext;

	private TextView _errorText;
	private ProgressSpinner _progressSpinner;

	private ConnectionTimeoutHandler timeoutHandler = null;
	private AuthorizationService mAuthService;
	private AuthStateManager authStateManager;
	private AuthorizationRequest mAuthRequest;
	private AuthState mAuthState;
	/**
	 * Set when a navigated URL contains "logout", so that finishing loads keep the spinner
	 * visible.
	 */
	private static boolean isLogout = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mlogin_webview);

		TextView backView = findViewById(R.id.back);
		_errorText = findViewById(R.id.errorText);

		// Reset because the field is static: when the features request fails or lacks the entry, a
		// secret from an earlier instance is not reused.
		clientSecret = "";

		if (backView != null) {

			backView.setVisibility(View.VISIBLE);
			// Index 0 is the start-side drawable of the back view, tinted to the background
			// colour.
			backView.getCompoundDrawables()[0].setColorFilter(getApplicationContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
			backView.setOnClickListener(view -> onBack());
		}

		authStateManager = AuthStateManager.getInstance(getApplicationContext());

		final WebView webView = findViewById(R.id.webView);

		// remove cookies unless the caller asks to keep them
		CookieManager cookieManager = CookieManager.getInstance();
		// Defaults to true, so a plain launch clears all cookies; migrateRequestCompleted and the
		// complete-profile flow pass false to keep the session.
		final boolean isCookieClear = getIntent().getBooleanExtra("cookieClear", true);
		if (isCookieClear) {
			// The asynchronous removeAllCookies exists from API 21; older versions fall back to
			// the synchronous removeAllCookie.
			if(Build.VERSION.SDK_INT  >= 21){
				cookieManager.removeAllCookies(new ValueCallback<Boolean>(){
					@Override
					public void onReceiveValue(Boolean value) {
						Log.d(TAG,"Cookie removed: " + value);
					}
				});
			}else{
				cookieManager.removeAllCookie();
			}
		}

		_progressSpinner = findViewById(R.id.progress_spinner);

		final MLoginWebViewActivity authWebViewListener;
		String url = getApplication().getResources().getString(R.string.webserviceUrl) +
				"/sync-"+ getApplication().getResources().getString(R.string.webserviceVersion)
				+"/features";
		// Captured here because inside the anonymous listeners `this` would mean the listener, not
		// the activity.
		authWebViewListener = this;

		RequestQueue requestQueue = Volley.newRequestQueue(this);
		// Expects a JSON array of objects with "name" and "value"; if several entries are named
		// OAuthAndroid, the last one wins.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response)
			{
				try{
					JSONArray array = new JSONArray(response);
					for(int i =0; i < array.length(); i++){
						// An entry without "name" throws JSONException, which ends the loop but
						// keeps any secret already found.
						if(array.getJSONObject(i).getString("name").equals("OAuthAndroid")){
							clientSecret = array.getJSONObject(i).getString("value");
						}
					}

				}catch (JSONException e) {
					// the feature list could not be parsed; go on with the secret found so far
				}finally {
					// The queue serves this single request, so it is stopped once the answer
					// arrives.
					requestQueue.stop();
					// In finally, so the login page is built whether or not parsing succeeded; the
					// error listener below does the same with the secret still "".
					new Builder()
							.webView(webView, getApplicationContext())
							.authData(createAppAuthWebViewData(clientSecret))
							.listener(authWebViewListener)
							.build();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// error
				requestQueue.stop();
				new Builder()
						.webView(webView, getApplicationContext())
						.authData(createAppAuthWebViewData(clientSecret))
						.listener(authWebViewListener)
						.build();
			}
		});
		requestQueue.add(stringRequest);

	}

	/**
	 * Disposing the service first means a redirect that arrives later finds mAuthService null and
	 * skips the token exchange.
	 */
	protected void onBack() {
		if (mAuthService != null) {
			mAuthService.dispose();
		}
		mAuthService = null;
		SharedPreferences sharedPref = App.getInstance().getSharedPreferences("Migros", Context.MODE_PRIVATE);

		boolean valueIsMigrosEnabled = sharedPref.getBoolean("isMigrosEnabled", false);
		boolean fromSync = getIntent().getBooleanExtra("fromSync", false);
		// When the user came from sync, or this is the only activity in the task, a login screen
		// is opened so the user is not left without an activity; a boolean in a separate
		// preference file picks which one.
		if(fromSync || isTaskRoot() )
		{
			Intent loginIntent;
			if(valueIsMigrosEnabled){
				loginIntent = new ComponentIntent(this, LoginActivity.class);
			}else{
				loginIntent = new ComponentIntent(this, LeShopLoginActivity.class);
			}
			startActivity(loginIntent);
		}
		finish();
	}

	/**
	 * Runs after a successful token login. The intent needs FLAG_ACTIVITY_NEW_TASK because
	 * mContext is the application context rather than an activity; with completeSync false the
	 * activity only finishes.
	 */
	protected void startSync() {

		final boolean completeSync = getIntent().getBooleanExtra("completeSync", true);
		if (completeSync) {
			Intent intent = new Intent(mContext, SyncActivity.class);
			intent.putExtra("appAlreadyOpenFromLogin", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

		}
		finish();
	}

	/**
	 * Only the redirect URI and the secret of this object are read later: the first to detect the
	 * redirect in shouldOverrideUrlLoading, the second for token refresh. The redirect string must
	 * match the one AppAuthWebView puts in the request.
	 */
	private AppAuthWebViewData createAppAuthWebViewData(String clientSecret) {
		AppAuthWebViewData appAuthWebViewData = new AppAuthWebViewData();
		appAuthWebViewData.setClientId("YOUR_CLIENT_ID");
		appAuthWebViewData.setClientSecret(clientSecret);
		appAuthWebViewData
				.setRedirectLoginUri("https://shop.example/authentication/login-success");
		appAuthWebViewData.setResponseType("code");
		appAuthWebViewData.setGenerateCodeVerifier(true);
		return appAuthWebViewData;
	}

	/**
	 * An "error" query parameter becomes an AuthorizationException intent; otherwise the URI is
	 * parsed against mAuthRequest, so this needs the request built during discovery.
	 */
	private Intent extractResponseData(Uri uri) {
		if (uri.getQueryParameterNames().contains("error")) {
			AuthorizationException error = AuthorizationException.fromOAuthRedirect(uri);
			return error.toIntent();
		}

		AuthorizationResponse response = new AuthorizationResponse.Builder(mAuthRequest)
				.fromUri(uri)
				.build();

		// A mismatch happens when the request had no state but the response does, or when the two
		// states differ, including a missing response state. For example, request "abc" with
		// response "abd" returns a STATE_MISMATCH intent.
		if (mAuthRequest.state == null && response.state != null
				|| mAuthRequest.state != null && !mAuthRequest.state.equals(response.state)) {
			Logger.warn("State returned in authorization response (%s) does not match state from request (%s) - discarding response",
					response.state,
					mAuthRequest.state);
			return AuthorizationException.AuthorizationRequestErrors.STATE_MISMATCH.toIntent();
		}

		return response.toIntent();
	}

	/**
	 * The discovery callback has already created mAuthState, so this normally just serialises the
	 * existing state under "AuthState"; response and ex are applied only when no state exists yet.
	 */
	private void setAuthState(AuthorizationResponse response, AuthorizationException ex) {
		if (mAuthState == null) {
			mAuthState = new AuthState(response, ex);
		}

		final SharedPreferences pref = mContext.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putString("AuthState", mAuthState.jsonSerializeString());
		editor.apply();
	}

	/**
	 * Stores the access token under "token", which the migration requests below read back.
	 */
	private void saveToken(String token) {
		final SharedPreferences pref = mContext.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token);
		editor.apply();
	}
	/**
	 * With a null request, putString stores null, which SharedPreferences treats as removing the
	 * key.
	 */
	private void setAuthorizationRequest(AuthorizationRequest request) {
		final SharedPreferences pref = mContext.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		if (request != null) {
			editor.putString("AuthRequest", request.jsonSerializeString());
		} else {
			editor.putString("AuthRequest", null);
		}
		editor.apply();
	}

	@Override
	public void onUserAuthorize(AuthState authState) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Disposing the service here stops a later redirect from exchanging a code, because
	 * shouldOverrideUrlLoading checks for null first.
	 */
	@Override
	public void showConnectionErrorLayout(String errorMessage) {
		if (mAuthService != null) {
			mAuthService.dispose();
		}
		mAuthService = null;
		mWebView.setVisibility(View.GONE);
		hideLoadingLayout();

		_errorText.setVisibility(View.VISIBLE);
		_errorText.setText(errorMessage);
	}

	@Override
	public void hideConnectionErrorLayout() {
		_errorText.setVisibility(View.GONE);
	}

	@Override
	public void showLoadingLayout() {
		_progressSpinner.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoadingLayout() {
		// INVISIBLE rather than GONE, so the spinner keeps its place in the layout.
		_progressSpinner.setVisibility(View.INVISIBLE);
	}

	/**
	 * Replaces the stored state with a fresh one that keeps only the discovery configuration, then
	 * reapplies the last registration. If there is no configuration, the current state stays and
	 * only the registration is reapplied.
	 */
	private void logout() {
		AuthorizationServiceConfiguration serviceConfig;
		serviceConfig = authStateManager.getCurrent().getAuthorizationServiceConfiguration();

		RegistrationResponse reg = authStateManager.getCurrent().getLastRegistrationResponse();
		if (serviceConfig != null) {
			authStateManager.replace(new AuthState(serviceConfig));
		}
		if (reg != null) {
			authStateManager.getCurrent().update(reg);
		}
	}

	@Override
	public void onLogoutFinish() {
		// Not in use from here
	}

	/**
	 * Collects the WebView, context, auth data and listener. build() passes the shared timeout to
	 * the AppAuthWebView constructor, which does all its work there by writing into the outer
	 * fields, so the returned object need not be kept.
	 */
	public class Builder {

		private Context mContext;
		private WebView mWebView;
		private AppAuthWebViewData mAppAuthWebViewData;
		private IAppAuthWebViewListener mAuthWebViewListener;

		Builder listener(IAppAuthWebViewListener authWebViewListener) {
			mAuthWebViewListener = authWebViewListener;
			return this;
		}

		Builder webView(WebView webView, Context context) {
			mWebView = webView;
			mContext = context;
			return this;
		}

		Builder authData(AppAuthWebViewData appAuthWebViewData) {
			mAppAuthWebViewData = appAuthWebViewData;
			return this;
		}

		public AppAuthWebView build() {
			return new AppAuthWebView(mContext, mAuthWebViewListener, mWebView,
					mAppAuthWebViewData, mConnectionTimeOut);
		}
	}

	/**
	 * Class to show webview for auth module
	 */
	private class AppAuthWebView {

		private AppAuthWebView(Context context, IAppAuthWebViewListener authWebViewListener,
							   WebView webView, AppAuthWebViewData appAuthWebViewData,
							   long connectionTimeOut) {

			mAppAuthWebViewListener = authWebViewListener;
			mWebView = webView;
			mAppAuthWebViewData = appAuthWebViewData;

			// 0 means no timeout was set, and 300000 ms is five minutes.
			if (connectionTimeOut == 0) {
				connectionTimeOut = 300000;
			}

			mConnectionTimeOut = connectionTimeOut;
			mContext = context;

			Uri uri = Uri.parse("https://login.example");
			// Discovery runs asynchronously, and the whole login setup waits in this callback.
			AuthorizationServiceConfiguration.fetchFromIssuer(uri, (serviceConfiguration, ex) -> {
				if (ex != null || serviceConfiguration == null) {
					isErrorReceived = true;
					// If a redirect already happened, the failure is ignored so the redirect flow
					// keeps its UI. A null configuration without an exception hides the page
					// without a message.
					if (!isRedirect) {
						mWebView.stopLoading();
						if (ex != null) {
							mAppAuthWebViewListener.showConnectionErrorLayout(ex.errorDescription);
						}
						mAppAuthWebViewListener.hideLoadingLayout();
						mWebView.setVisibility(View.GONE);
					}
				} else {
					// The fresh state replaces whatever authStateManager held, dropping earlier
					// tokens.
					mAuthState = new AuthState(serviceConfiguration);
					authStateManager.replace(mAuthState);

					// Handle discovery document retrieved...
					AppAuthConfiguration.Builder builder = new AppAuthConfiguration.Builder();
					// All HTTP calls of this service, including the token exchange, go through the
					// shared connection builder.
					builder.setConnectionBuilder(LeshopConnectionBuilder.INSTANCE);
					AppAuthConfiguration appAuthConfiguration = builder.build();
					mAuthService = new AuthorizationService(mContext, appAuthConfiguration);

					Map<String, String> params = new HashMap<>();
					// Passes the current user's language as ui_locales; App.getCurrentUser() must
					// not be null here.
					params.put("ui_locales", App.getCurrentUser().getLanguage());

					String redirectUri = "https://shop.example/authentication/login-success";
					Uri redirectUri2 = Uri.parse(redirectUri);
					String clientId = "YOUR_CLIENT_ID";
					AuthorizationRequest.Builder authRequestBuilder =
							new AuthorizationRequest.Builder(
									serviceConfiguration,
									clientId,
									ResponseTypeValues.CODE,
									redirectUri2
							);

					String scope = "openid";
					authRequestBuilder.setScopes(scope);
					authRequestBuilder.setAdditionalParameters(params);
					// The AppAuth builder adds its default random state, which extractResponseData
					// later compares against the redirect.
					AuthorizationRequest authRequest = authRequestBuilder.build();
					// Must be set before performLoginRequest, because both the login URL and the
					// state check read mAuthRequest.
					mAuthRequest = authRequest;
					setAuthorizationRequest(authRequest);

					mWebView.setWebViewClient(new AppAuthWebViewClient());
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.setVisibility(View.VISIBLE);

					performLoginRequest();

				}
			});
		}

		/**
		 * Clears all three flags so that a previous attempt's redirect or error does not suppress
		 * this attempt's UI.
		 */
		private void performLoginRequest() {
			isRedirect = false;
			isErrorReceived = false;
			isLogout = false;
			mWebView.setWebViewClient(new AppAuthWebViewClient());
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebChromeClient(new ChromeClient());
			mAppAuthWebViewListener.hideConnectionErrorLayout();
			mWebView.setVisibility(View.VISIBLE);

			Uri loginUrl = mAuthRequest.toUri();
			// The MDID cookie is set before loading so the first request carries it. loadUrl
			// returns before the page loads, so getCookie sees the cookie store as it is right
			// then.
			setCookie(loginUrl.toString());
			mWebView.loadUrl(loginUrl.toString());
			getCookie(loginUrl.toString());
		}

		private void setCookie(String loginUrl) {
			final SharedPreferences pref = App.getInstance().getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
			final String mdid = pref.getString("MDID", "");

			// Does nothing until an MDID has been stored. removeSessionCookie clears session
			// cookies before the stored value is set for the login URL.
			if(!mdid.equals("")){
				CookieSyncManager.createInstance(mWebView.getContext());
				CookieManager cookieManager = CookieManager.getInstance();
				if(Build.VERSION.SDK_INT >= 21){
					cookieManager.setAcceptThirdPartyCookies(mWebView, true);
				}
				cookieManager.setAcceptCookie(true);
				cookieManager.removeSessionCookie();

				cookieManager.setCookie(loginUrl, "MDID=" + mdid + " ;");
				CookieSyncManager.getInstance().sync();

				Log.d("MDID", "Cookie set for login url");
			}

		}

		private void getCookie(String loginUrl) {
			CookieManager cookieManager = CookieManager.getInstance();
			try{
				// getCookie returns null when there are none, and the split then throws the
				// NullPointerException caught below, so nothing is saved.
				String cookiesString = cookieManager.getCookie(loginUrl);
				String[] cookies = cookiesString.split(";");
				String mdid = "";
				// Takes the value after the first "=" of the first pair whose text contains MDID.
				// For example, "a=1; MDID=xyz" yields "xyz"; with no such pair, "" is passed on.
				for(String cookie: cookies){
					if(cookie.contains("MDID")){
						mdid = cookie.split("=")[1];
						break;
					}
				}

				saveCookie(mdid);

			}catch(NullPointerException e){
				Log.d("", e.toString());
			}
		}

		/**
		 * Writes only while nothing is stored, so the first value seen is kept and later ones are
		 * ignored.
		 */
		private void saveCookie(String mdid) {
			final SharedPreferences pref = mContext.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
			final String prefmdid = pref.getString("MDID", "");

			if(prefmdid.equals("")){
				final SharedPreferences.Editor editor = pref.edit();
				editor.putString("MDID", mdid);
				editor.apply();
			}
		}

	}

	/**
	 * Besides handling navigation, it receives the token-login and migration results, so the login
	 * flow resumes in its callbacks.
	 */
	private class AppAuthWebViewClient extends WebViewClient implements
			AsyncLoginPortType.LoginWithTokenResponseHandler, ServiceCallbacks, AsyncMigratePortType.MigrateResponseHandler {

		private ServiceConnection serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each page start creates a new timer; onPageFinished or the redirect cancels the one
			// held in the field.
			timeoutHandler = new ConnectionTimeoutHandler();
			timeoutHandler.execute();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The checks run in order: logout, then error codes in the URL, then the redirect.
			// Every branch returns false, so the WebView always loads the URL itself.
			if (url.toLowerCase().contains("logout")) {
				isLogout = true;
				return false;
			}
			// If any of these error strings appears anywhere in the URL, the user goes back to
			// LoginActivity with appAlreadyOpen.
			if (url.toLowerCase().contains("interaction_required") ||
					url.toLowerCase().contains("temporarily_unavailable") ||
					url.toLowerCase().contains("server_error")) {

				final Intent loginIntent = new ComponentIntent(getApplicationContext(), LoginActivity.class);
				loginIntent.putExtra("appAlreadyOpen", true);
				startActivity(loginIntent);
				finish();
			}
			else if (url.toLowerCase().contains(mAppAuthWebViewData.getRedirectLoginUri().toLowerCase()))
			{
				mWebView.setVisibility(View.GONE);
				mAppAuthWebViewListener.hideConnectionErrorLayout();
				mAppAuthWebViewListener.showLoadingLayout();
				if (timeoutHandler != null) {
					timeoutHandler.cancel(true);
				}
				// From here on, error, timeout and progress callbacks keep the spinner up instead
				// of showing the page or an error.
				isRedirect = true;

				String oAuthSecret = clientSecret;

				Uri mRedirectedLoginUri = Uri.parse(url);

				Intent intent = extractResponseData(mRedirectedLoginUri);
				AuthorizationResponse resp = AuthorizationResponse.fromIntent(intent);
				AuthorizationException ex = AuthorizationException.fromIntent(intent);

				// The shared manager records the authorization result before the local state is
				// persisted.
				authStateManager.updateAfterAuthorization(resp, ex);

				setAuthState(resp, ex);

				if (resp != null) {
					// authorization completed
					final TokenRequest tokenExchangeRequest = resp.createTokenExchangeRequest();
					// ClientSecretBasic sends the client id and secret in an HTTP Basic
					// Authorization header; an empty secret is sent as it is.
					final ClientSecretBasic clientSecretBasic = new ClientSecretBasic(oAuthSecret);
					if (mAuthService != null) {
						mAuthService.performTokenRequest(tokenExchangeRequest, clientSecretBasic, this::handleCodeExchangeResponse);
					}

				} else {
					// authorization failed, check ex for more details
					if (ex != null) {
						mAppAuthWebViewListener.showConnectionErrorLayout(ex.errorDescription);
					}
				}
			}
			return false;
		}

		private void handleCodeExchangeResponse(TokenResponse resp, AuthorizationException ex) {

			// Relies on mAuthState having been created by the discovery callback; the access token
			// is read from it after the update.
			mAuthState.update(resp, ex);
			authStateManager.updateAfterTokenResponse(resp,ex);
			String accesToken = mAuthState.getAccessToken();

			if (resp != null) {
				saveToken(accesToken);
				LoginWithTokenRequest loginWithTokenRequest = new LoginWithTokenRequest(mContext, this);
				loginWithTokenRequest.execute((Void[]) null);
				// The service is disposed once the code is used, so a second redirect cannot
				// exchange again. Back may have disposed of it already.
				if (mAuthService != null) {
					mAuthService.dispose();
				}
				mAuthService = null;

			} else {
				Log.d(TAG, "Exception ------ " + ex.toJsonString());
			}
		}

		/**
		 * Sets a flag in a separate preference file. With the migrate extra, a MigrateRequest runs
		 * with the saved token and reports to migrateRequestCompleted or migrateRequestFailed;
		 * otherwise sync starts.
		 */
		@Override
		public void loginWithTokenRequestCompleted (LoginUserResponse loginUserResponse) {
			//Set migros true
			SharedPreferences sharedPref = getSharedPreferences("Migros", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("isMigros", true);
			editor.apply();

			boolean migrate = getIntent().getBooleanExtra("migrate", false);
			String token;
			if (migrate) {
				final SharedPreferences pref = mContext.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
				token = pref.getString("token","");
				new MigrateRequest(getApplicationContext(), this, token).execute((Void[]) null);

			} else {
				editor.putBoolean("skipCheckLatestVersion", false);
				editor.apply();
				startSync();
			}
		}

		@Override
		public void loginWithTokenRequestFailed(Exception ex) {
			// An account that is not linked either migrates or opens the complete-profile page
			// with cookies kept, so the session carries over. For example, language "de" gives
			// websiteUrl + "/de/login?fromApp=completeprofile".
			if (ex instanceof UserNotLinkedException) {

				boolean migrate = getIntent().getBooleanExtra("migrate", false);

				String token;

				if (migrate) {
					final SharedPreferences pref = mContext.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
					token = pref.getString("token","");
					new MigrateRequest(getApplicationContext(), this, token).execute((Void[]) null);
				}
				else {
					final User user = App.getCurrentUser();
					final String language = user.getLanguage();
					final String completeProfileUrl = getApplicationContext().getString(R.string.websiteUrl) + "/" +
							language + "/login?fromApp=completeprofile";
					final String title = getString(R.string.titleCompleteProfile);
					Intent intent = new Intent(mContext, migrosWebviewActivity.class);
					intent.putExtra("source_link", completeProfileUrl);
					intent.putExtra("catch_link", "completeprofile_end");
					intent.putExtra("title", title);
					intent.putExtra("cookieClear", false);
					startActivity(intent);
					finish();
				}

			} else {
				// Any other failure clears the stored username and password on the current user
				// and shows an error dialog; the activity stays open, and the back key acts as OK.
				final User user = App.getCurrentUser();
				user.setUsername(null);
				user.setPassword(null);
				final String msg = App.getCheckoutManager().getAlertMessage(mContext, ex);
				AlertDialogBuilder builder = new AlertDialogBuilder(MLoginWebViewActivity.this);
				builder.setBackKeyAsButtonClick(DialogInterface.BUTTON_POSITIVE);
				builder.setTitle(mContext.getString(R.string.error));
				builder.setMessage(msg);
				builder.setPositiveButton(R.string.ok, (dialog, which) -> {
				});
				builder.create().show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Finishing a page stops its timer before the timeout can fire.
			if (timeoutHandler != null) {
				timeoutHandler.cancel(true);
			}
		}

		@Override
		public void onReceivedHttpError(WebView view,
										WebResourceRequest request,
										WebResourceResponse errorResponse) {
			// WebView reports HTTP errors for every resource, not only the main page. A failing
			// image or icon leaves the page; the page's own error before the redirect shows the
			// error layout with its status.
			if (request.isForMainFrame()) {
				isErrorReceived = true;
				if (!isRedirect) {
					mWebView.stopLoading();
					mAppAuthWebViewListener.showConnectionErrorLayout(errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
					mWebView.setVisibility(View.INVISIBLE);

				}
			}
			super.onReceivedHttpError(view, request, errorResponse);
		}

		/**
		 * Network errors are ignored here; a main-frame page that never reaches 100% is caught by
		 * ConnectionTimeoutHandler instead.
		 */
		@Override
		public void onReceivedError(WebView view,
									WebResourceRequest request,
									WebResourceError error) {
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load.
			handler.cancel();
		}

		/**
		 * Uses its own AuthorizationService and acts only when the current state needs a refresh.
		 * It sends the secret with ClientSecretPost in the request body, unlike the Basic scheme
		 * used for the code exchange; on failure it only logs.
		 */
		@Override
		public void performRefreshTokenRequest(final Context context, AuthState mAuthState, AppAuthWebViewData mAppAuthWebViewData) {

			AppAuthConfiguration.Builder builder = new AppAuthConfiguration.Builder();
			builder.setConnectionBuilder(LeshopConnectionBuilder.INSTANCE);
			AppAuthConfiguration appAuthConfiguration = builder.build();
			AuthorizationService mRefreshTokenService;
			mRefreshTokenService = new AuthorizationService(context, appAuthConfiguration);
			final ClientSecretPost clientSecretPost = new ClientSecretPost(mAppAuthWebViewData.getClientSecret());
			if (authStateManager.getCurrent().getNeedsTokenRefresh()) {

				mRefreshTokenService.performTokenRequest(authStateManager.getCurrent().createTokenRefreshRequest(), clientSecretPost, (resp,ex) -> {
					if (ex != null) {
						Log.e("ShopApp", "perform refresh token request exception : " + ex);
					} else {

						authStateManager.updateAfterTokenResponse(resp, ex);
						String tokenString = resp.accessToken;
						saveToken(tokenString);
						mWebView.setVisibility(View.GONE);

						// Inside a lambda, `this` is still the AppAuthWebViewClient, which
						// receives the login result.
						LoginWithTokenRequest loginWithTokenRequest = new LoginWithTokenRequest(mContext, this);
						loginWithTokenRequest.execute((Void[]) null);
					}
				});
			}
		}

		@Override
		public void migrateRequestCompleted() {

			// Restarts the login with cookies kept and no migrate extra, so the next successful
			// login goes straight to sync.
			Intent intent = new Intent(getApplicationContext(), MLoginWebViewActivity.class);
			intent.putExtra("cookieClear", false);
			//FirstOpenApp
			final SharedPreferences pref = mContext.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("firstOpenAfterMigrate", true);
			editor.apply();

			startActivity(intent);
			finish();

		}

		@Override
		public void migrateRequestFailed(Exception ex) {

			// Restarts with cookies cleared and migrate set, so the migration is tried again after
			// the next login.
			Intent intent = new Intent(getApplicationContext(), MLoginWebViewActivity.class);
			intent.putExtra("cookieClear", true);
			intent.putExtra("migrate", true);

			startActivity(intent);
			finish();
		}

	}

	/**
	 * Publishes progress to the timer; any value below 100 shows the spinner, and 100 hides it
	 * unless a redirect or logout is under way.
	 */
	private class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			PAGE_LOAD_PROGRESS = progress;
			if (PAGE_LOAD_PROGRESS == 100) {
				if (!isRedirect && !isLogout) {
					mAppAuthWebViewListener.hideLoadingLayout();
				}
			} else {
				mAppAuthWebViewListener.showLoadingLayout();
			}
			super.onProgressChanged(view, progress);
		}
	}

	/**
	 * Runs on a background thread and spins until the WebView reports 100% progress or
	 * mConnectionTimeOut milliseconds pass. With the 300000 ms default, a page stuck below 100%
	 * ends the loop after five minutes with CONNECTION_TIMEOUT. cancel(true) ends the loop too, and
	 * AsyncTask then calls onCancelled instead of onPostExecute, so a cancelled timer never touches
	 * the UI.
	 */
	private static class ConnectionTimeoutHandler extends AsyncTask<Void, Void, String> {

		/**
		 * The returned string becomes the error text, so a timeout shows "CONNECTION_TIMEOUT" as
		 * it stands.
		 */
		private static final String CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";
		private static final String PAGE_LOADED = "PAGE_LOADED";

		private Date startTime = new Date();
		private Date currentTime = new Date();
		private Boolean loaded = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime = new Date();
			// The reset keeps a previous page's 100 from ending this timer at once.
			PAGE_LOAD_PROGRESS = 0;
		}

		@Override
		protected void onPostExecute(String result) {
			// An error before the redirect shows the result string, which is PAGE_LOADED when an
			// HTTP error set the flag but the page still reached 100. A redirect or logout keeps
			// the spinner; otherwise the page is revealed.
			if (isErrorReceived && !isRedirect) {
				mAppAuthWebViewListener.showConnectionErrorLayout(result);
				mWebView.setVisibility(View.INVISIBLE);
				mWebView.stopLoading();

			} else if (isRedirect || isLogout) {
				mAppAuthWebViewListener.showLoadingLayout();
			} else {
				mAppAuthWebViewListener.hideLoadingLayout();
				mAppAuthWebViewListener.hideConnectionErrorLayout();
				mWebView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(Void... params) {

			while (!loaded && !isCancelled()) {

				currentTime = new Date();

				// For example, with the 300000 ms timeout, progress 99 after 300001 ms returns
				// CONNECTION_TIMEOUT, while progress 100 at any earlier poll ends the loop with
				// PAGE_LOADED.
				if (PAGE_LOAD_PROGRESS != 100 && (currentTime.getTime() - startTime.getTime()) > mConnectionTimeOut) {
					isErrorReceived = true;
					return CONNECTION_TIMEOUT;
				} else if (PAGE_LOAD_PROGRESS == 100) {
					loaded = true;
				}
			}

			return PAGE_LOADED;
		}
	}

}
