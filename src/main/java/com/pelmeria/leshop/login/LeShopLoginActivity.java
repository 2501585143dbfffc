/*
 * Activity for the username/password login form. onCreate sets the UI language from the stored
 * user or the device locale, reads the isMigrosEnabled preference, and builds the form inside a
 * ViewAnimator. doLogin lowercases the username, writes the credentials onto the shared current
 * user and runs LoginRequest, which reports back through loginRequestCompleted or
 * loginRequestFailed. On success the activity goes to LinkToMigrosLoginActivity when that
 * preference is set, otherwise to SyncActivity via startSync. On failure it clears the credentials
 * and shows either a dialog or the already-linked screen. The public methods taking a View have
 * the shape of XML onClick handlers and are not called from this class.
 */
package com.pelmeria.leshop.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.core.content.ContextCompat;

import com.pelmeria.android.App;
import com.pelmeria.android.AsteriskPasswordTransformationMethod;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.AlertDialogBuilder;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.widgets.BaseActivity;
import com.pelmeria.android.login.LoginRequest;
import com.pelmeria.android.model.User;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.android.webservice.AsyncLoginPortType;
import com.pelmeria.android.webservice.LoginUserResponse;
import com.pelmeria.android.webservice.UserAlreadyLinkedException;
import com.pelmeria.leshop.AccountAlreadyLinkedActivity;
import com.pelmeria.leshop.LinkToMigrosLoginActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.migrosWebviewActivity;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;

/**
 * Login screen with the login form and the disclaimer logic.
 */

public class LeShopLoginActivity extends BaseActivity implements AsyncLoginPortType.LoginResponseHandler {

    /**
     * SharedPreferences key set to true in the com.pelmeria.preferences file once the disclaimer
     * is accepted.
     */
    private static final String PREFERENCES_DISCLAIMER_ACCEPTED = "leshop_disclaimer_accepted";
    /**
     * Intent extra that, when present, startSync forwards to SyncActivity under the same name.
     */
    public static final String EXTRA_APP_ALREADY_OPEN = "appAlreadyOpen";


    /**
     * Tappable container that starts the web-view login. It is visible only when isMigrosEnabled
     * is true and INVISIBLE otherwise.
     */
    protected ViewGroup _migrosLogin;



    /**
     * elapsedRealtime of the last accepted button click, where 0 means none yet. Read and updated
     * only by acceptButtonClick.
     */
    protected long _timestamp;

    protected EditText _loginEdit;
    protected EditText _passEdit;

    /**
     * Set in onCreate before getView runs. getView unboxes it, so a null value there would throw.
     */
    public Boolean isMigrosEnabled;

    private AuthorizationService authorizationService;
    /**
     * Root of the content view, kept so disclaimerAccepted can call showNext on it.
     */
    private ViewAnimator _viewAnimator;

    private static final boolean LOG_DEBUG = false;


    /**
     * Sets the UI language and shows the login view.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // When the app is not ready, onCreate stops before touching the current user, and no
        // content view is set.
        if (!App.assertAppReady(this))
        {
            return;
        }
        String lang = App.getCurrentUser().getLanguage();
        // A null or empty stored language falls back to the device locale, so a device set to
        // German gives de.
        if (lang == null || lang.length() == 0)
            lang = Locale.getDefault().getLanguage();
        App.setUILanguage(this, lang);
        // Must be read before getView, which branches on it.
        isMigrosEnabled = App.getInstance().getSharedPreferences("Migros", 0).getBoolean("isMigrosEnabled", false);
        setContentView(getView());
        GoogleAnalytics.initialize(this);
    }
    /**
     * Builds the login view; the Migros login is shown only if it is enabled.
     */

    protected View getView()
    {
        ViewAnimator viewAnimator = new ViewAnimator(this);
        viewAnimator.setOutAnimation(this, R.anim.push_right_out);
        viewAnimator.setInAnimation(this, R.anim.push_right_in);
        // Also animates the first child, so the login view slides in with push_right_in when first
        // shown.
        viewAnimator.setAnimateFirstView(true);
        setStatusBarColor();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.login, null);

        // Last stored username, used to prefill the name field. It may be null, in which case the
        // field is left as inflated.
        String login = App.getCurrentUser().getUsername();

        _migrosLogin = (ViewGroup)view.findViewById(R.id.migrosLogin);


        View orLabel = view.findViewById(R.id.orLabel);
        TextView registerLabel = view.findViewById(R.id.register_label);
        Button createAccountButton = view.findViewById(R.id.account_register);

        // The two sign-in paths exclude each other. Without the flag, only the create-account
        // button shows. With it, the separator, the register label and the alternative login show,
        // and create-account is GONE.
        if(!isMigrosEnabled)
        {
            orLabel.setVisibility(View.GONE);
            registerLabel.setVisibility(View.GONE);
            _migrosLogin.setVisibility(View.INVISIBLE);
            createAccountButton.setVisibility(View.VISIBLE);
        }
        else
        {
            orLabel.setVisibility(View.VISIBLE);
            registerLabel.setVisibility(View.VISIBLE);
            _migrosLogin.setVisibility(View.VISIBLE);
            createAccountButton.setVisibility(View.GONE);
        }




        _loginEdit = (EditText) view.findViewById(R.id.login_name);
        if (login != null){
            _loginEdit.setText(login);
        }

        _passEdit = (EditText) view.findViewById(R.id.login_password);

        _passEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());


        // Enter is acted on only at ACTION_UP, so one key press starts a single login, and
        // returning true consumes it. Unlike loginPressed, this path does not go through
        // acceptButtonClick.
        _passEdit.setOnKeyListener((v, keyCode, event) -> {
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                // hide keyboard for better usability
                InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                doLogin();
                return true;
            }
            return false;
        });
        _passEdit.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        _passEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        SpannableString spanString = new SpannableString(getResources().getString(R.string.login_register));
        // Underlines the whole register text, from index 0 to its length.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        registerLabel.setText(spanString);

        _migrosLogin.setOnClickListener(view1 -> startMLogin());

        createAccountButton.setOnClickListener(createAccount -> doRegister());

        viewAnimator.addView(view);

        // The animator itself becomes the content view; the field keeps a handle to it for
        // disclaimerAccepted.
        _viewAnimator = viewAnimator;

        return viewAnimator;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rechecked on every resume, for example after returning from the web-view login.
        App.assertAppReady(this);
        GoogleAnalytics.send(this, GAScreen.LOGIN);
    }

    protected void startMLogin() {
        // Starts the web-view login on top of this activity without finishing it, passing
        // cookieClear true.
        Intent intent = new Intent(this,MLoginWebViewActivity.class);
        intent.putExtra("cookieClear",true);
        startActivity(intent);
    }

    private AuthorizationService createService() {
        AppAuthConfiguration appAuthConfiguration = (new AppAuthConfiguration.Builder()).setConnectionBuilder(LeshopConnectionBuilder.INSTANCE).build();
        AuthorizationService authorizationService = new AuthorizationService(this, appAuthConfiguration);
        return authorizationService;
    }

    private void createAuthorizationServiceConfiguration() {
        AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse("https://login.shop.example"), (serviceConfiguration, ex) -> {
            if (ex != null || serviceConfiguration == null) {
                Log.e("IFXShop", "failed to fetch configuration");
            } else {
                new AuthState(serviceConfiguration);
                String clientIdString = "YOUR_CLIENT_ID";
                Uri redirectId = Uri.parse("https://webservice.shop.example/authentication/login-success");
                AuthorizationRequest authorizationRequest = (new AuthorizationRequest.Builder(serviceConfiguration, clientIdString, "code", redirectId)).setScopes("openid").build();
                LeShopLoginActivity leShopLoginActivity = this;
                leShopLoginActivity.startActivityForResult(authorizationService.getAuthorizationRequestIntent(authorizationRequest), 200);
            }
        });
    }


    protected void doLogin()
    {
        String login = _loginEdit.getText().toString().toLowerCase();
        String pass = _passEdit.getText().toString();

        // Either field empty stops here with a toast. Whitespace-only input is not treated as
        // empty.
        if (login.equals("") || pass.equals(""))
        {
            showMissingInputAlert();
        }
        else
        {
            isEmailValid(login);

            User user = App.getCurrentUser();

            // Credentials go onto the shared current user; loginRequestFailed later clears them
            // again.
            user.setUsername(login);
            user.setPassword(pass);

            // Started AsyncTask-style with execute. This activity is both the context and the
            // response handler, so the result arrives in loginRequestCompleted or
            // loginRequestFailed.
            new LoginRequest(this, this).execute((Void[]) null);
        }

    }

    /**
     * Opens the website's lost-password page in an external viewer. When a username is stored, it
     * is added URL-encoded as a query parameter, so a name "a b" becomes username=a%20b.
     */
    public void forgotPassword(View view)
    {
        Uri uri;
        String url;
        String lang = App.getCurrentUser().getLanguage();
        String username = App.getCurrentUser().getUsername();
        if (username == null) {
            url = getApplicationContext().getString(R.string.websiteUrl) + "/" + lang + "/lostpassword/new";
        } else {
            url = getApplicationContext().getString(R.string.websiteUrl) + "/" + lang + "/lostpassword/new?username=" + Uri.encode(username);
        }
        uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }

    protected void showMissingInputAlert()
    {
        Toast.makeText(this, getString(R.string.login_no_data), Toast.LENGTH_SHORT).show();
    }

    protected void showEmailInvalidAlert()
    {
        Toast.makeText(this, getString(R.string.login_invalid_error), Toast.LENGTH_SHORT).show();
    }

    protected boolean isEmailValid(String email)
    {
        String emailPattern = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern p = Pattern.compile(emailPattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);

        return m.matches();
    }

    public void disclaimerRefused(View view)
    {
        // Closes the activity without storing anything, so the disclaimer is not recorded as
        // accepted.
        finish();
    }

    public void disclaimerAccepted(View view)
    {
        // commit writes synchronously, so the flag is stored before the animator moves to its next
        // child.
        getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE).edit().putBoolean(PREFERENCES_DISCLAIMER_ACCEPTED, true).commit();
        _viewAnimator.showNext();
    }

    /**
     * Same window setup as the contact screens: no translucency, dark icons, bar drawn in
     * leshop_color.
     */
    public void setStatusBarColor()
    {
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.leshop_color));
    }


    @Override
    public void loginRequestCompleted(LoginUserResponse response) {
        // Reads the flag again from preferences rather than using isMigrosEnabled, so a change
        // made since onCreate is honoured.
        SharedPreferences prefs = App.getInstance().getSharedPreferences("Migros", 0);
        Boolean isMigros = prefs.getBoolean("isMigrosEnabled", false);

        if(isMigros)
        {
            SharedPreferences.Editor editor = prefs.edit();
            // fromHome is reset to false before the linking screen opens. This activity is not
            // finished on that path, unlike in startSync.
            editor.putBoolean("fromHome", false);
            editor.commit();

            startActivity(new Intent(this,LinkToMigrosLoginActivity.class));
        }
        else
        {
            startSync();
        }
    }

    @Override
    public void loginRequestFailed(Exception ex)
    {
        User user = App.getCurrentUser();

        // Clears the credentials that doLogin stored on the shared user, whatever the error.
        user.setUsername(null);
        user.setPassword(null);

        // An already-linked account leaves the login screen for AccountAlreadyLinkedActivity.
        // Every other error keeps this screen open behind a dialog whose text comes from the
        // checkout manager.
        if (ex instanceof UserAlreadyLinkedException)
        {
            Intent intent = new Intent(this, AccountAlreadyLinkedActivity.class);
            startActivity(intent);

            finish();
        }
        else
        {
            String msg = App.getCheckoutManager().getAlertMessage(this, ex);

            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            // The back key acts as a press on OK, and OK only closes the dialog.
            builder.setBackKeyAsButtonClick(DialogInterface.BUTTON_POSITIVE);
            builder.setTitle(getString(R.string.error));
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {});
            builder.create().show();
        }

    }

    /**
     * Passes on the caller's appAlreadyOpen value when that extra was given; otherwise it sets
     * appAlreadyOpenFromLogin instead. It then finishes, so back does not return to the login
     * form.
     */
    protected void startSync()
    {
        Intent intent = new Intent(this, SyncActivity.class);

        if (getIntent().hasExtra(EXTRA_APP_ALREADY_OPEN))
        {
            intent.putExtra("appAlreadyOpen", getIntent().getBooleanExtra(EXTRA_APP_ALREADY_OPEN, false));
        }
        else
        {
            intent.putExtra("appAlreadyOpenFromLogin", true);
        }

        startActivity(intent);
        finish();
    }

    public void registerPressed(View view)
    {
        String url;
        String lang = App.getCurrentUser().getLanguage();

        url = getApplicationContext().getString(R.string.websiteUrl) + "/" + lang + "/accountcreation";

        String title = getString(R.string.titleCreateAccount);
        Context context = getApplicationContext();
        // Opens the account-creation page in the in-app web view, passing the URL, title,
        // cookieClear true, and accountcreation_end as catch_link.
        Intent intent = new Intent(context, migrosWebviewActivity.class);
        intent.putExtra("source_link",url);
        intent.putExtra("catch_link","accountcreation_end");
        intent.putExtra("title",title);
        intent.putExtra("cookieClear",true);
        startActivity(intent);
    }


    public void cancelPressed(View view)
    {
        // Debounced like loginPressed. Cancel logs the current user out, passing false, and then
        // continues to SyncActivity just as a successful login would.
        if (acceptButtonClick())
        {
            App.getCurrentUser().logout(false);

            startSync();
        }
    }

    public void loginPressed(View view)
    {
        if (acceptButtonClick())
        {
            doLogin();
        }
    }

    /**
     * Accepts a click only if none was accepted in the last 1000 ms. Clicks at 5000 and 5800 ms
     * give true, then false; one at 6100 ms is accepted again, since 1100 ms have passed. Rejected
     * clicks leave the timestamp unchanged.
     */
    protected boolean acceptButtonClick()
    {
        if (_timestamp != 0 && (SystemClock.elapsedRealtime() - _timestamp) <= 1000) return false;

        _timestamp = SystemClock.elapsedRealtime();

        return true;
    }

    private void doRegister()
    {
        // The register activity class is named by a string resource rather than referenced
        // directly. Starting it from the application context needs FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new ComponentIntent(getApplicationContext(), R.string.classRegisterActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getApplicationContext().startActivity(intent);
    }

}
