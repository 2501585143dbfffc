/*
 * Decides where the app goes at launch. When the stored shop id is the autosense value, it loads
 * shop specifiers, preparing them from the sync zip first if one is available. It then selects the
 * single matching shop, or asks the user to pick one when zero or several match. Every path that
 * gets past the checks ends in checkMLoginAvailability, which fetches the features list, stores
 * whether the m-login feature is enabled in shared preferences, and then calls start. start reads
 * that stored flag to route to quick-open, background login, a login screen or sync, so it must
 * run only after the flag is written.
 */
package com.pelmeria.leshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelmeria.android.App;
import com.pelmeria.android.ShopSpecifiersLoader;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.widgets.BaseActivity;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.login.LoginRequest;
import com.pelmeria.android.model.User;
import com.pelmeria.android.resources.ResourceAccess;
import com.pelmeria.android.resources.ShopSpecifier;
import com.pelmeria.android.resources.ShopSpecifierList;
import com.pelmeria.android.resources.ShopSpecifierUtil;
import com.pelmeria.android.resources.ShopSpecifiersReceiver;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.android.webservice.AsyncLoginPortType;
import com.pelmeria.android.webservice.LoginUserResponse;
import com.pelmeria.android.webservice.UserAlreadyLinkedException;
import com.pelmeria.leshop.login.MLoginWebViewActivity;
import com.pelmeria.leshop.quickopen.QuickOpenActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LeShopStartActivity extends BaseActivity implements ShopSpecifiersReceiver, AsyncLoginPortType.LoginResponseHandler {
    protected static final boolean LOG_DEBUG = false;
    private boolean _readFromFile;
    private ShopSpecifier[] _shopSpecifiers;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the app isn't ready, nothing else runs: no shop loading, no feature check and no
        // analytics setup.
        if (!App.assertAppReady(this)) {
            return;
        }

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        intent = getIntent();

        // The autosense shop id means no shop is selected yet, so the shop list must be loaded
        // before the feature check.
        if (App.getCurrentUser().getSelectedShopId() == App.AUTOSENSE_SHOPID) {
            // Auto-detect flow
            ResourceAccess resourceAccess = App.getResourceAccess();
            _readFromFile = false;

            // _readFromFile is true only after initShopSpecifierWithZip has run, and the flag is
            // passed on to the loader created in loadShopSpecifiers.
            if (resourceAccess.isSyncZipAvailable(this)) {
                Log.d("IFXShop", "LeShopStartActivity.onCreate() with _readFromFile " + _readFromFile);

                resourceAccess.initShopSpecifierWithZip(this);
                _readFromFile = true;
            }

            loadShopSpecifiers();

        } else {
            // Selected shop flow
            checkMLoginAvailability();
        }

        GoogleAnalytics.initialize(this);
        GoogleAnalytics.setGoogleAnalyticsDimensions(this);
    }

    /**
     * Any extras on the launching intent send the user to the quick-open screen, with deeplink,
     * body, title and url copied as strings when present. Without extras, the path depends on
     * login state and two stored flags. A logged-in user with the feature flag true and the other
     * flag false goes through handleLoggedInUser. A user who is not logged in and not anonymous,
     * with bidirectional user sync on, gets a login screen. Everyone else goes to sync.
     */
    private void start() {
        User user = App.getCurrentUser();
        SharedPreferences sharedPref = App.getInstance().getSharedPreferences("Migros", Context.MODE_PRIVATE);
        Boolean isMigros = sharedPref.getBoolean("isMigros", false);
        Boolean isMloginAvailable = sharedPref.getBoolean("isMigrosEnabled", false);

        // The profile extra is removed before the extras are inspected, so it is never forwarded
        // to the quick-open screen.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("profile")) getIntent().removeExtra("profile");

       if(getIntent() != null && getIntent().getExtras() != null){
            Intent intent = new Intent(this, QuickOpenActivity.class);
            if(getIntent().getExtras().get("deeplink") != null){
                intent.putExtra("deeplink", getIntent().getExtras().get("deeplink").toString());
            }
           if(getIntent().getExtras().get("body") != null){
               intent.putExtra("body", getIntent().getExtras().get("body").toString());
           }
           if(getIntent().getExtras().get("title") != null){
               intent.putExtra("title", getIntent().getExtras().get("title").toString());
           }
           if(getIntent().getExtras().get("url") != null){
               intent.putExtra("url", getIntent().getExtras().get("url").toString());
           }
           startActivity(intent);
        } else {
           // return skips finish(), so this activity is still running to receive
           // loginRequestCompleted or loginRequestFailed.
           if (user.isLoggedIn() && !isMigros && isMloginAvailable) {
               handleLoggedInUser();
               return;
           } else if (!user.isLoggedIn() && App.getResourceAccess().getConfig().isUserBidiSyncEnabled() && !user.isAnonymous()) {
               if (isMloginAvailable) {
                   // The stored feature flag picks between the LoginActivity class and the class
                   // named by the classLoginActivity string resource.
                   startActivity(new ComponentIntent(this, LoginActivity.class));
               } else {
                   startActivity(new ComponentIntent(this, R.string.classLoginActivity));
               }
           } else {
               startActivity(new Intent(this, SyncActivity.class));
           }
       }
        // Reached on every branch except the logged-in one, so the launch screen closes once it
        // has handed off.
        finish();
    }

    public void handleLoggedInUser() {
        // The request reports back to this activity through the LoginResponseHandler callbacks
        // below.
        LoginRequest loginRequest = new LoginRequest(getApplicationContext(), this);
        loginRequest.execute();
    }

    private void loadShopSpecifiers() {
        // This may take a long time due to network latency, so run in separate task.
        ShopSpecifiersLoader loader = new ShopSpecifiersLoader(this, this, true, _readFromFile);
        loader.execute();
    }

    @Override
    public void loadShopSpecifiersError(IFXError ifxError, int responseCode) {

        // The error details are not shown; the dialog always reports a missing network connection,
        // and Retry starts a new loader with the same _readFromFile value.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.error));
        builder.setMessage(R.string.no_network_connection);
        builder.setPositiveButton(R.string.retry, (dialog, which) ->
                loadShopSpecifiers());
        builder.setNegativeButton(R.string.close, (dialog, which) ->
                finish());
        builder.create().show();
    }

    @Override
    public void setShopSpecifiers(ShopSpecifierList shopSpecifierList, boolean cacheUpdated) {
        try {
            // Blocks the calling thread for 100 ms before the list is read; an interrupt is
            // swallowed and processing continues.
            Thread.sleep(100);
        } catch (InterruptedException ignored) {
        }

        _shopSpecifiers = shopSpecifierList.getSelectableShopSpecifiers();

        // An empty selectable list is fatal: closing the alert deletes app content and finishes,
        // and neither the feature check nor start follows.
        if (_shopSpecifiers.length == 0) {

            // Without shops, we can't continue
            Log.e("IFXShop", "no shops available");

            // Display alert and exit
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.error));
            builder.setMessage(R.string.no_shops_error);
            builder.setPositiveButton(R.string.close, (dialog, which) -> {
                App.deleteContent();
                finish();
            });
            builder.create().show();

            return;
        }

        User user = App.getCurrentUser();

        if (user.getSelectedShopId() == App.AUTOSENSE_SHOPID) {
            // Find the matching shops
            ArrayList<ShopSpecifier> matchingShopSpecifiers = ShopSpecifierUtil.getMatchingShopSpecifiers(_shopSpecifiers);

            // With exactly one matching shop it is chosen without asking; with zero or several,
            // the dialog offers the full selectable list rather than only the matches.
            if (matchingShopSpecifiers.size() == 1) {
                setSelectedShop(matchingShopSpecifiers.get(0));
                checkMLoginAvailability();
            } else {
                showShopSelectionDialog();
            }
        } else {
            // With a shop already chosen, only the stored language is applied.
            App.setUILanguage(getBaseContext(), user.getLanguage());
            checkMLoginAvailability();
        }
    }

    private void showShopSelectionDialog() {
        // Dialog rows line up with _shopSpecifiers, so a checked position indexes straight back
        // into that array.
        String[] shopList = new String[_shopSpecifiers.length];
        for (int i = 0; i < _shopSpecifiers.length; ++i) {
            shopList[i] = _shopSpecifiers[i].getName();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.language_custom_listview_item, shopList);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.shop_selection);
        // Row 0 is preselected and the listener is null, so a tap only moves the check and OK
        // always finds a checked row.
        builder.setSingleChoiceItems(adapter, 0, null);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            int selectedShopPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
            setSelectedShop(_shopSpecifiers[selectedShopPosition]);
            checkMLoginAvailability();
        });
        // Cancelling, for example with back, finishes the activity; touching outside does not
        // cancel, as set below.
        builder.setOnCancelListener(dialog -> finish());

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(d -> GoogleAnalytics.send(getApplicationContext(), GAScreen.LANGUAGE_INITIAL));
        dialog.show();
    }

    private void setSelectedShop(ShopSpecifier shop) {
        User user = App.getCurrentUser();
        // The shop's language replaces the user's and is saved before the UI language is applied
        // from it.
        user.setSelectedShopId(shop.getShopId());
        user.setLanguage(shop.getLanguage());
        user.save();

        App.setUILanguage(getBaseContext(), user.getLanguage());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to a running instance skips the whole launch flow and goes
        // straight to sync, ignoring its extras.
        Intent newintent = new Intent(this, SyncActivity.class);
        startActivity(newintent);
        finish();
    }

    @Override
    public void loginRequestCompleted(LoginUserResponse loginUserResponse) {
        startActivity(new Intent(this, SyncActivity.class));
        finish();

    }

    @Override
        public void loginRequestFailed(Exception errorMessage) {
        // An already-linked account opens the web login with extras asking it to clear cookies and
        // complete sync. Other failures open a login screen chosen by the stored feature flag, and
        // in that case this activity is not finished.
        if(errorMessage instanceof UserAlreadyLinkedException) {
            Intent intent = new Intent(this, MLoginWebViewActivity.class);
            intent.putExtra("cookieClear", true);
            intent.putExtra("completeSync", true);
            startActivity(intent);
            finish();
        } else {
            SharedPreferences sharedPref = App.getInstance().getSharedPreferences("Migros", Context.MODE_PRIVATE);
            Boolean isMloginAvailable = sharedPref.getBoolean("isMigrosEnabled", false);
            if (isMloginAvailable) {
                startActivity(new ComponentIntent(this, LoginActivity.class));
            } else {
                startActivity(new ComponentIntent(this, R.string.classLoginActivity));
            }
        }
    }

    private void checkMLoginAvailability(){
        // A new request queue is created on each call and stopped in both callbacks once its
        // single request has completed.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        String url = getApplication().getResources().getString(R.string.webserviceUrl) + "/sync-"
        + getApplication().getResources().getString(R.string.webserviceVersion) +"/features";

        SharedPreferences sharedPref;
        SharedPreferences.Editor editor;
        sharedPref = this.getSharedPreferences("Migros", Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The flag starts false, and every failure path below stores false too, so the
                    // feature counts as off unless the response explicitly enables it.
                    Boolean isMloginAvailable = false;
                    JSONArray jsonArray = new JSONArray(response);
                    // The last m-login entry wins; for example,
                    // [{"name":"m-login","enabled":true}] stores true. An entry lacking name, or
                    // an m-login entry lacking enabled, throws JSONException and stores false.
                    for(int i =0; i < jsonArray.length(); i++){
                        if (jsonArray.getJSONObject(i).getString("name").equals("m-login")) {
                            isMloginAvailable = jsonArray.getJSONObject(i).getBoolean("enabled");
                        }
                    }
                    editor.putBoolean("isMigrosEnabled", isMloginAvailable);
                    // apply writes asynchronously but updates the in-memory preferences at once,
                    // so the getBoolean calls in start already see the new value.
                    editor.apply();

                } catch (JSONException e) {
                    editor.putBoolean("isMigrosEnabled", false);
                    editor.apply();

                } finally {
                    // finally runs start whatever the parse outcome, so the launch flow continues
                    // even after a malformed response.
                    requestQueue.stop();
                    start();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                editor.putBoolean("isMigrosEnabled", false);
                editor.apply();
                requestQueue.stop();
                start();
            }
        });
        requestQueue.add(request);
    }
}
