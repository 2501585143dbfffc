/*
 * A single instance per process, created on first use, keeps the AppAuth state in memory and in
 * preferences. getCurrent reads the stored JSON only while nothing is cached. replace writes the
 * state and caches it, and the two update methods read, change and write in one step. Every method
 * locks the instance, so concurrent updates cannot overwrite each other.
 */
package com.pelmeria.leshop.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/**
 * Holds the app's one AppAuth state. It is kept in memory and stored as JSON under "AuthState" in
 * the "com.pelmeria.preferences" preferences, where MLoginWebViewActivity saves it as well.
 */
public class AuthStateManager {

    private static final String PREFS_NAME = "com.pelmeria.preferences";
    private static final String KEY_STATE = "AuthState";

    private static AuthStateManager sInstance;

    private final SharedPreferences mPrefs;
    private AuthState mCurrent;

    private AuthStateManager(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AuthStateManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the singleton holds no reference to the activity
            // that first asked for it.
            sInstance = new AuthStateManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The stored state, read once. A missing or unreadable one gives an empty state.
     */
    public synchronized AuthState getCurrent() {
        if (mCurrent == null) {
            String json = mPrefs.getString(KEY_STATE, null);
            // Setting an empty state first means a JSON error still leaves a usable, non-null
            // state, and it is not read again on the next call.
            mCurrent = new AuthState();
            if (json != null) {
                try {
                    mCurrent = AuthState.jsonDeserialize(json);
                } catch (JSONException e) {
                    Log.w("IFXShop", "stored AuthState could not be read", e);
                }
            }
        }
        return mCurrent;
    }

    public synchronized void replace(AuthState state) {
        // apply writes to disk in the background, but the cache is set at once, so later
        // getCurrent calls already see the new state.
        mPrefs.edit().putString(KEY_STATE, state.jsonSerializeString()).apply();
        mCurrent = state;
    }

    public synchronized void updateAfterAuthorization(AuthorizationResponse response, AuthorizationException ex) {
        AuthState current = getCurrent();
        // The cached state is changed in place and then saved by replace; the nested synchronized
        // calls take the lock this method already holds.
        current.update(response, ex);
        replace(current);
    }

    public synchronized void updateAfterTokenResponse(TokenResponse response, AuthorizationException ex) {
        AuthState current = getCurrent();
        current.update(response, ex);
        replace(current);
    }
}
