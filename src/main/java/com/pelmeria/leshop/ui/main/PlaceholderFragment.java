/*
 * Shows either a login page or a registration page, depending on the section number stored in the
 * fragment arguments: section 2 inflates the registration layout and any other value builds the
 * login form. Both pages pick the external-login button artwork by the current user's language and
 * open web activities only when a network is connected. The login form writes the typed
 * credentials onto the shared current user and runs a LoginRequest with this fragment as its
 * callback. On success that callback either opens a linking screen or starts sync; on failure it
 * clears the credentials and shows an error or a linked-account screen.
 */
package com.pelmeria.leshop.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.pelmeria.android.App;
import com.pelmeria.android.AsteriskPasswordTransformationMethod;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.AlertDialogBuilder;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.login.LoginRequest;
import com.pelmeria.android.model.User;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.android.webservice.AsyncLoginPortType;
import com.pelmeria.android.webservice.LoginUserResponse;
import com.pelmeria.android.webservice.UserAlreadyLinkedException;
import com.pelmeria.leshop.AccountAlreadyLinkedActivity;
import com.pelmeria.leshop.LinkToMigrosLoginActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.login.MLoginWebViewActivity;
import com.pelmeria.leshop.migrosWebviewActivity;

import java.util.regex.Pattern;

import net.openid.appauth.AuthorizationService;

/**
 * Login or registration page, chosen by the section number.
 */
public class PlaceholderFragment extends Fragment implements AsyncLoginPortType.LoginResponseHandler {
    /**
     * Argument key written by newInstance and read back in onCreate and onCreateView.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";


    private static final boolean LOG_DEBUG = false;
    /**
     * Preference key that disclaimerAccepted sets to true in the "com.pelmeria.preferences" file.
     */
    private static final String PREFERENCES_DISCLAIMER_ACCEPTED = "leshop_disclaimer_accepted";
    /**
     * Intent extra that startSync copies from the hosting activity's intent to SyncActivity; when
     * the host intent lacks it, startSync sends a different extra instead.
     */
    public static final String EXTRA_APP_ALREADY_OPEN = "appAlreadyOpen";
    protected EditText _loginEdit;
    protected EditText _passEdit;
    /**
     * elapsedRealtime of the last accepted click; 0 means no click has been accepted yet, so
     * acceptButtonClick lets the first one through.
     */
    protected long _timestamp;
    /**
     * Created only in the login branch of onCreateView and not added to the returned view;
     * disclaimerAccepted calls showNext on it, so that method must run only after a login page has
     * been built.
     */
    private ViewAnimator _viewAnimator;
    private AuthorizationService authorizationService;
    public Boolean isMigrosEnabled;

    private PageViewModel pageViewModel;

    /**
     * SectionsPagerAdapter calls this with position + 1, so the first tab gets section 1 (login)
     * and the second gets section 2 (registration).
     */
    public static PlaceholderFragment newInstance(int index) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    //change page based on tab position
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        // Falls back to section 1 when no arguments were set, although onCreateView reads the
        // arguments directly and so needs them present.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }
        pageViewModel.setIndex(index);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Section 2 returns the registration page early; every other section number falls through
        // to the login form below.
        if (getArguments().getInt(ARG_SECTION_NUMBER) == 2) {
            //capturing register fields and values
            View root = inflater.inflate(R.layout.fragment_register, container, false);

            setStatusBarColor();

            // Both the external-login button and the registration link are wired here, and the
            // language check below looks up the same button id again.
            Button mloginRegister = root.findViewById(R.id.mlogin_btn);
            TextView register = root.findViewById(R.id.migros_register);
            register.setOnClickListener(v->registerPressed());
            mloginRegister.setOnClickListener(v -> {
                startMLogin();
            });

            // Language codes fr and de get their own button artwork, and any other code gets the
            // English image; lg must be non-null because equals is called on it.
            String lg = App.getCurrentUser().getLanguage();
            Button mlogin = root.findViewById(R.id.mlogin_btn);
            if (lg.equals("fr")) {
                mlogin.setBackgroundResource(R.drawable.ic_fr_login);
            }
            else if (lg.equals("de")){
                mlogin.setBackgroundResource(R.drawable.ic_de_login);
            }else {
                mlogin.setBackgroundResource(R.drawable.ic_en_login);
            }

            return root;
        }
        View root = inflater.inflate(R.layout.fragment_login, container, false);

        // The animator slides views in and out to the right and also animates its first view.
        ViewAnimator viewAnimator = _viewAnimator = new ViewAnimator(getContext());
        viewAnimator.setOutAnimation(getContext(), R.anim.push_right_out);
        viewAnimator.setInAnimation(getContext(), R.anim.push_right_in);
        viewAnimator.setAnimateFirstView(true);
        setStatusBarColor();

        Button mlogin = root.findViewById(R.id.mlogin_btn);
        TextView forgotPw = (TextView) root.findViewById(R.id.forgotPassword);
        Button loginBtn = (Button) root.findViewById(R.id.loginBtn);
        Button mloginBtn = root.findViewById(R.id.mlogin_btn);

        String lg = App.getCurrentUser().getLanguage();
        if (lg.equals("fr")) {
            mloginBtn.setBackgroundResource(R.drawable.ic_fr_login);
        }
        else if (lg.equals("de")){
            mloginBtn.setBackgroundResource(R.drawable.ic_de_login);
        }else {
            mloginBtn.setBackgroundResource(R.drawable.ic_en_login);
        }
        String username = App.getCurrentUser().getUsername();
        TextView register_label = root.findViewById(R.id.register_label);
        _loginEdit = (EditText) root.findViewById(R.id.login_name);

        // Prefills the field with the stored username; loginRequestFailed nulls it, so after a
        // failed attempt the field starts empty.
        if (username != null) {
            _loginEdit.setText(username);
        }
        _passEdit = (EditText) root.findViewById(R.id.login_password);
        _passEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        // Enter in the password field starts a login like the button does, but without the
        // one-second click guard. It acts only on key-up, so one press triggers one login;
        // key-down returns false and keeps its default handling.
        _passEdit.setOnKeyListener((v, keyCode, event) -> {
            /* If the event is a key-up event on the "enter" button */
            if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    doLogin();
                    return true;
                }
            }
            return false;
        });
        _passEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        // Builds an underlined copy of the register label text across its full length.
        String loginReg = getResources().getString(R.string.login_register);

        SpannableString loginRegisterSpan = new SpannableString(loginReg);
        UnderlineSpan loginspan = new UnderlineSpan();
        loginRegisterSpan.setSpan(loginspan, 0, loginRegisterSpan.length(), 0);

        // The login button goes through loginPressed for the double-click guard, and the
        // forgot-password link opens the site in a browser.
        loginBtn.setOnClickListener(v->loginPressed());
        mlogin.setOnClickListener(v->startMLogin());
        forgotPw.setOnClickListener(v->forgotPassword());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the app-ready check and the login-screen analytics event repeat
        // each time the fragment returns to the foreground.
        App.assertAppReady(getActivity());
        GoogleAnalytics.send(getContext(), GAScreen.LOGIN);
    }

    protected void startMLogin() {
        // With no connected network only the error dialog appears; otherwise the web login
        // activity is started with cookieClear set to true.
        if (isNetworkAvailable()) {
            Intent MLoginWebviewIntent = new Intent(getActivity(), MLoginWebViewActivity.class);
            MLoginWebviewIntent.putExtra("cookieClear", true);
            startActivity(MLoginWebviewIntent);
        } else {
            showError();
        }
    }

    protected void doLogin() {

        // The email is lowercased before the empty check and before it is stored, so the username
        // saved on the user is lowercase.
        String email = _loginEdit.getText().toString().toLowerCase();
        String password = _passEdit.getText().toString();

        // If either field is empty, only a toast is shown and no request is sent.
        if (email.equals("") || password.equals("")) {
            showMissingInputAlert();
            return;
        }

        isEmailValid(email);

        // Credentials go onto the shared current user before the request runs. The request
        // receives just the context and this fragment, which then gets loginRequestCompleted or
        // loginRequestFailed.
        User user = App.getCurrentUser();
        user.setUsername(email);
        user.setPassword(password);
        LoginRequest request = new LoginRequest(getContext(), PlaceholderFragment.this);

        request.execute((Void[]) null);
    }

    public void forgotPassword() {
        String lg = App.getCurrentUser().getLanguage();
        String url;
        if (App.getCurrentUser().getUsername() == null)
            url = getActivity().getString(R.string.websiteUrl) + "/" + lg + "/lostpassword/new";
        else
            url = getActivity().getString(R.string.websiteUrl) + "/" + lg + "/lostpassword/new?username=" + Uri.encode(App.getCurrentUser().getUsername());


        // The URL opens in whichever app handles ACTION_VIEW, outside this activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);

    }

    protected void showMissingInputAlert() {
        String error = getString(R.string.login_no_data);
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    protected void showEmailInvalidAlert() {
        String error = getString(R.string.login_invalid_error);
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    protected boolean isEmailValid(String email) {
        String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        return pattern.matcher(email).matches();
    }

    public void disclaimerAccepted(View view) {
        SharedPreferences preferences = getActivity().getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(PREFERENCES_DISCLAIMER_ACCEPTED, true);
        // commit writes synchronously, so the flag is stored before the animator moves to its next
        // view.
        editor.commit();

        _viewAnimator.showNext();

    }

    /**
     * Recolours the hosting activity's status bar. Clearing translucency and requesting system-bar
     * backgrounds is what lets setStatusBarColor take effect.
     */
    public void setStatusBarColor() {
        Window window = getActivity().getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The light-status-bar flag makes the status icons dark; setSystemUiVisibility replaces
        // the decor view's previous visibility flags rather than adding to them.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.leshop_color));

    }


    @Override
    public void loginRequestCompleted(LoginUserResponse responseData) {
        // The flag is read from a separate preferences file through the application instance, not
        // from the file that disclaimerAccepted writes.
        SharedPreferences preferences = App.getInstance().getSharedPreferences("Migros", Context.MODE_PRIVATE);

        Boolean isMM = Boolean.valueOf(preferences.getBoolean("isMigrosEnabled", false));
        if (isMM) {
            SharedPreferences.Editor migrosEdit = preferences.edit();

            // fromHome is reset to false before the linking screen opens; on this path the current
            // activity stays open, unlike startSync, which finishes it.
            migrosEdit.putBoolean("fromHome", false);
            migrosEdit.commit();
            Intent intent = new Intent(getContext(), LinkToMigrosLoginActivity.class);
            startActivity(intent);
        } else {
            startSync();
        }
    }

    @Override
    public void loginRequestFailed(Exception e) {
        // Credentials are cleared on every failure, so a rejected password is not kept on the
        // shared user.
        App.getCurrentUser().setUsername(null);
        App.getCurrentUser().setPassword(null);

        // An already-linked account closes this screen and opens its own activity. Any other error
        // gets its text from the checkout manager and appears in a one-button dialog that the back
        // key also dismisses.
        if (e instanceof UserAlreadyLinkedException) {

            Intent intent = new Intent(getContext(), AccountAlreadyLinkedActivity.class);
            startActivity(intent);
            getActivity().finish();
        } else {
            String message = App.getCheckoutManager().getAlertMessage(getContext(), e);
            AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
            builder.setBackKeyAsButtonClick(
                    DialogInterface.BUTTON_POSITIVE);
            builder.setTitle(getString(R.string.error));
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            });
            builder.create().show();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When this page becomes visible, the keyboard is hidden for both the fragment's view and
        // the focused view. If the view or focus does not exist yet, the calls throw and the empty
        // catch ignores the exception.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
            }
        }
    }

    protected void startSync() {
        Intent myIntent = new Intent(getContext(), SyncActivity.class);

        // The host's own flag is forwarded when present; otherwise SyncActivity learns that it was
        // reached from login. The host activity is then finished, so back does not return here.
        if (getActivity().getIntent().hasExtra(EXTRA_APP_ALREADY_OPEN)) {
            myIntent.putExtra(EXTRA_APP_ALREADY_OPEN, getActivity().getIntent().getBooleanExtra(EXTRA_APP_ALREADY_OPEN, false));
        } else {
            myIntent.putExtra("appAlreadyOpenFromLogin", true);
        }

        startActivity(myIntent);
        getActivity().finish();
    }

    public void registerPressed() {
        if (!isNetworkAvailable()) {
            showError();
            return;
        }

        String lg = App.getCurrentUser().getLanguage();
        //  Account creation webview
        String Cstring = getContext().getString(R.string.websiteUrl) + "/" + lg + "/accountcreation";
        String titleActivity = getString(R.string.titleCreateAccount);

        Intent intent = new Intent(getContext(), migrosWebviewActivity.class);
        intent.putExtra("source_link", Cstring);
        // catch_link passes the web view the URL fragment "accountcreation_end", together with the
        // page, the title and cookieClear.
        intent.putExtra("catch_link","accountcreation_end");
        intent.putExtra("title", titleActivity);
        intent.putExtra("cookieClear", true);
        startActivity(intent);
    }


    /**
     * Takes a View so it can serve as a click handler; after the guard it logs the user out with
     * false and goes straight to sync.
     */
    public void cancelPressed(View button) {
        if (acceptButtonClick()) {
            App.getCurrentUser().logout(false);
            startSync();
        }
    }


    public void loginPressed() {
        if (acceptButtonClick()) {
            doLogin();
        }
    }

    /**
     * Rejected clicks leave the timestamp unchanged, and login and cancel share it. For example, a
     * click at 5000 ms is accepted, one at 5800 ms is rejected (span 800), and one at 6100 ms is
     * accepted (span 1100 from 5000).
     */
    protected boolean acceptButtonClick() {
        if (_timestamp != 0) {
            long now = SystemClock.elapsedRealtime();
            long span = now - _timestamp;

            if (span <= 1000) //Make sure no multiple button clicks
            {
                return false;
            }
        }

        _timestamp = SystemClock.elapsedRealtime();
        return true;
    }


    private void doRegister() {
        // The target activity class comes from a string resource through ComponentIntent, and
        // FLAG_ACTIVITY_NEW_TASK accompanies the start made through the context.
        Intent intent = new ComponentIntent(getContext(), R.string.classRegisterActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only the active network is checked: no active network, or one that exists but is not
        // connected, both count as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shared by registerPressed and startMLogin; its OK button and the back key both just dismiss
     * the dialog.
     */
    private void showError() {
        String title = getContext().getString(R.string.error);
        String message = getContext().getString(R.string.no_network_connection);
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setBackKeyAsButtonClick(
                DialogInterface.BUTTON_POSITIVE);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
        });
        builder.show();
    }


}
