/*
 * Runs one sync that the user can see. It decides whether a login must come first, starts the sync
 * through App's resource access, and turns failures into a new login, a dialog or a report to the
 * wrapped listener. execute either logs in first or starts the sync at once. A successful login in
 * loginRequestCompleted marks the login and starts the sync. Progress calls on this object go to
 * the wrapped listener. syncFailed acts on the error code. _isSyncing and _loginRequest record
 * what cancel must stop, and quiet mode skips every dialog.
 */
package com.pelmeria.android.sync;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.pelmeria.android.App;
import com.pelmeria.android.common.AlertDialogBuilder;
import com.pelmeria.android.common.fontwidgets.FontLoadDialog;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.ifxcore.IFXSyncListener;
import com.pelmeria.android.login.LoginRequest;
import com.pelmeria.android.model.User;
import com.pelmeria.android.webservice.AsyncLoginPortType;
import com.pelmeria.android.webservice.AuthenticationException;
import com.pelmeria.android.webservice.LoginUserResponse;
import com.pelmeria.ifxshop.R;

import java.io.IOException;

public class SyncRequest implements IFXSyncListener, AsyncLoginPortType.LoginResponseHandler {
    private final static boolean LOG_DEBUG = false;

    private Context _context;
    private IFXSyncListener _syncListener;

    /**
     * Reset by execute and set after a login succeeds. This lets code 4 tell a first
     * authentication failure, which triggers a login, from one right after a login, which is
     * reported as code 6.
     */
    private boolean _loginWasSuccessful;
    /**
     * When true, errors go straight to the listener and a rejected password is reported as code 4
     * instead of opening the password dialog.
     */
    private boolean _isQuietMode;
    /**
     * True from startSync until syncFinished or syncFailed; cancel only calls cancelSync while it
     * is set.
     */
    private boolean _isSyncing;
    /**
     * Case 8 clears this, so a login or sync started later by this request shows no loading
     * indicator.
     */
    private boolean _showLoadingIndicator;
    /**
     * Set only on the non-web login path, so cancel can stop a pending login.
     */
    private LoginRequest _loginRequest;

    public SyncRequest(Context context, IFXSyncListener syncListener, boolean showLoadingIndicator) {
        _context = context;
        _syncListener = syncListener;
        _showLoadingIndicator = showLoadingIndicator;
    }

    public void execute() {
        _loginWasSuccessful = false;
        User user = App.getCurrentUser();
        // A login comes first only when bidirectional user sync is enabled and the user is logged
        // in but has no session id. Otherwise the sync starts directly.
        if (App.getResourceAccess().getConfig().isUserBidiSyncEnabled() && user.isLoggedIn() && user.getSessionId() == null) {
            sendLoginRequest(); // after a successful login, the sync request is sent automatically
        } else {
            startSync();
        }
    }

    private void startSync() {
        // The indicator goes up before the sync starts, and cancelling it calls cancel.
        showLoadingIndicator();
        int shopId = App.getSelectedShopId();
        UISyncListener syncListener = new UISyncListener(this);
        // Progress and results come back to this object through the UISyncListener built around
        // it.
        App.getResourceAccess().startSync(syncListener, shopId);
        _isSyncing = true;
    }

    public void cancel() {
        // Both checks run independently, so a login in flight and a running sync are each stopped.
        if (_loginRequest != null) {
            _loginRequest.cancel(true);
        }
        if (_isSyncing) {
            App.getResourceAccess().cancelSync();
            _isSyncing = false;
        }
    }

    // ------------------------------------------------------------------------------------------------

    @Override
    public void willSync(int beginPercent, int endPercent) {
        // Progress calls pass straight to the wrapped listener without change.
        _syncListener.willSync(beginPercent, endPercent);
    }

    @Override
    public void doesSync(int percent) {
        _syncListener.doesSync(percent);
    }

    @Override
    public void setSyncProgress(float aFraction) {
        _syncListener.setSyncProgress(aFraction);
    }

    @Override
    public void syncDataAvailable() {
        _syncListener.syncDataAvailable();
    }

    @Override
    public void syncFinished() {
        // Clears the app-wide failed flag before the listener hears of success.
        App.setSyncFailed(false);
        _isSyncing = false;
        hideLoadingIndicator();
        finish();
    }

    @Override
    public void syncFailed(IFXError syncError) {
        // State is cleared and the indicator hidden before acting on the code, so a retry or login
        // below starts clean.
        _isSyncing = false;
        hideLoadingIndicator();
        App.setSyncFailed(true);
        switch (syncError.getCode()) {

            case 4: // authentication error
                // Trace: a first code 4 leaves this false, so a login runs. loginRequestCompleted
                // sets it true and restarts the sync. A second code 4 is then reported as a code 6
                // error instead of looping into another login.
                if (_loginWasSuccessful ) {
                    // this should _logically_ not occur
                    Log.e("IFXShop", "Authentication error occurred although the login was successful");
                    handleSyncError(new IFXError(null, 6,
                            "Authentication error occurred although the login was successful", null));
                } else {
                    sendLoginRequest();
                }
                break;

            case 8: // a new login is required
                _showLoadingIndicator = false;
                // This shared-preferences flag picks the web login path, the same check
                // sendLoginRequest makes.
                Boolean useWebLogin = App.getInstance().getSharedPreferences("Migros", Context.MODE_PRIVATE).getBoolean("isMigros",false);
                if(useWebLogin){
                    // Stores skipCheckLatestVersion as true before the web login is opened.
                    SharedPreferences.Editor editor = _context.getSharedPreferences("Migros",Context.MODE_PRIVATE).edit();
                    editor.putBoolean("skipCheckLatestVersion", true);
                    editor.apply();
                }
                sendLoginRequest();
                break;

            // Codes 0, 5 and 6 get a message from getErrorMessage and may offer a retry.
            case 0:
            case 5:
            case 6:
                handleSyncError(syncError);
                break;

            default:
                // Any other code goes to the listener unchanged, with no dialog.
                fail(syncError);
        }
    }

    // ------------------------------------------------------------------------------------------------

    private boolean isQuietMode() {
        return _isQuietMode;
    }

    public void setQuietMode(boolean isQuietMode) {
        _isQuietMode = isQuietMode;
    }

    private void finish() {
        // finish and fail are the only ways a result reaches the wrapped listener.
        _syncListener.syncFinished();
    }

    private void fail(IFXError syncError) {
        _syncListener.syncFailed(syncError);
    }

    // ------------------------------------------------------------------------------------------------

    private void sendLoginRequest() {
        // Web login opens an activity by class name. FLAG_ACTIVITY_NEW_TASK is needed because
        // _context need not be an Activity. finish then reports completion at once, without
        // waiting for that login. If the class cannot be loaded, only the stack trace is printed.
        Boolean useWebLogin = App.getInstance().getSharedPreferences("Migros", Context.MODE_PRIVATE).getBoolean("isMigros",false);
        if(useWebLogin){
            try {
                Intent login = new Intent(_context, Class.forName("com.pelmeria.leshop.login.MLoginWebViewActivity"));
                login.putExtra("cookieClear", false);
                login.putExtra("completeSync", false);
                login.putExtra("fromSync", true);
                login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                _context.startActivity(login);
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }else {
            // Passing this as handler routes the outcome to loginRequestCompleted or
            // loginRequestFailed.
            _loginRequest = new LoginRequest(_context, this);
            _loginRequest.setShowLoadingIndicator(_showLoadingIndicator);
            _loginRequest.execute((Void[]) null);
        }
    }

    // ------------------------------------------------------------------------------------------------

    @Override
    public void loginRequestCompleted(LoginUserResponse result) {
        _loginWasSuccessful = true;
        startSync();
    }

    @Override
    public void loginRequestFailed(Exception e) {
        // Mapping: a rejected password becomes code 4 in quiet mode and the password dialog
        // otherwise. An IOException becomes code 0, shown as no network. Anything else becomes
        // code 6, shown as service not available.
        if (e instanceof AuthenticationException) {
            if (isQuietMode()) {
                fail(new IFXError(null, 4, null, null));
            } else {
                showPasswordDialog();
            }
        } else if (e instanceof IOException) {
            handleSyncError(new IFXError(null, 0, null, null));
        } else {
            handleSyncError(new IFXError(null, 6, null, null));
        }
    }

    // ------------------------------------------------------------------------------------------------

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * In quiet mode the error goes straight to the listener. If there is no sync zip and no
     * network, or the sync state is 0, a retry-only dialog is shown. Otherwise a dialog with both
     * retry and cancel is shown. If no live Activity is found, no dialog is shown and the error
     * goes straight to the listener.
     */
    private void handleSyncError(IFXError syncError) {
        if (isQuietMode()) {
            fail(syncError);
        }
        else if (! App.getResourceAccess().isSyncZipAvailable(_context) && ! isNetworkAvailable()
                && getActivity(_context) != null && !getActivity(_context).isFinishing()) {
            showSyncFailedDialogSync(syncError);
        } else if (App.getResourceAccess().getSyncInfo().getState() == 0
                && getActivity(_context) != null && !getActivity(_context).isFinishing()) {
            showSyncFailedDialogSync(syncError);
        }
        else if (getActivity(_context) != null && !getActivity(_context).isFinishing()) {
            showSyncFailedDialog(syncError);
        }
        else {
            fail(syncError);
        }
    }

    private void showPasswordDialog() {
        // Without a live Activity no dialog can be shown, so the failure is reported as code 4.
        if(getActivity(_context) == null ||getActivity(_context).isFinishing()){
            fail(new IFXError(null, 4, null, null));
            return;
        }
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(_context);
        dialogBuilder.setBackKeyAsButtonClick(DialogInterface.BUTTON_NEGATIVE);
        dialogBuilder.setTitle(R.string.authentication_failed);
        View content = LayoutInflater.from(_context).inflate(R.layout.password_dialog, null);
        final EditText passwordInput = (EditText) content.findViewById(R.id.edit_text);
        dialogBuilder.setView(content);

        // OK saves the trimmed password on the current user and logs in again. A wrong password
        // lands back here, so the loop repeats until success or cancel.
        dialogBuilder.setPositiveButton(R.string.ok, (dialog, whichButton) -> {
            String password = passwordInput.getText().toString().trim();
            User user = App.getCurrentUser();
            user.setPassword(password);
            user.save();
            sendLoginRequest();
        });

        // Cancel logs the user out and reports code 4.
        dialogBuilder.setNegativeButton(R.string.cancel, (dialog, whichButton) -> {
            App.getCurrentUser().logout(false);
            fail(new IFXError(null, 4, null, null));
        });

        dialogBuilder.create().show();

    }

    private void showSyncFailedDialog(IFXError syncError) {
        FontLoadDialog.finalDismiss();
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(_context);
        dialogBuilder.setBackKeyAsButtonClick(DialogInterface.BUTTON_NEGATIVE);
        dialogBuilder.setTitle(_context.getString(R.string.error));
        dialogBuilder.setMessage(getErrorMessage(syncError));
        // Retry restarts the sync directly without a new login; cancel reports the original error.
        dialogBuilder.setPositiveButton(R.string.retry, (dialog, whichButton) -> startSync());
        dialogBuilder.setNegativeButton(R.string.cancel, (dialog, whichButton) -> fail(syncError));
        dialogBuilder.create().show();
    }

    /**
     * Offers only retry, so on this path the listener hears nothing until a later attempt finishes
     * or fails.
     */
    private void showSyncFailedDialogSync(IFXError syncError) {
        FontLoadDialog.finalDismiss();
        if(_context != null ){
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(_context);
            dialogBuilder.setBackKeyAsButtonClick(DialogInterface.BUTTON_NEGATIVE);
            dialogBuilder.setTitle(_context.getString(R.string.error));
            dialogBuilder.setMessage(getErrorMessage(syncError));
            dialogBuilder.setPositiveButton(R.string.retry, (dialog, whichButton) -> startSync());
            dialogBuilder.create().show();
        }

    }

    private String getErrorMessage(IFXError syncError) {
        String message;
        int code = syncError.getCode();

        // Example: code 5 gives sync_failed_try_again, while code 4 or any unlisted code gives
        // unknown_error.
        if (code == 0) {
            message = _context.getString(R.string.no_network_connection);
        } else if (code == 6) {
            message = _context.getString(R.string.service_not_available);
        } else if (code == 5) {
            message = _context.getString(R.string.sync_failed_try_again);
        } else {
            message = _context.getString(R.string.unknown_error);
        }

        return message;
    }

    // ------------------------------------------------------------------------------------------------

    private void showLoadingIndicator() {
        if (_showLoadingIndicator) {

            FontLoadDialog.show(_context);
            FontLoadDialog.setOnCancelListener(dialog -> cancel());
        }
    }

    private void hideLoadingIndicator() {
        if (_showLoadingIndicator) {
            FontLoadDialog.dismiss();
        }
    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until an Activity appears. A theme
     * wrapper around an Activity yields that Activity. An Application context yields null, because
     * its base is not a wrapper.
     */
    public Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        return null;
    }
}
