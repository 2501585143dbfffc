/*
 * Shows the registration_success screen in the user's UI language and sends a registration screen
 * hit to Google Analytics on each resume. onCreate stops early when App reports the app is not
 * ready; otherwise it picks the language, inflates the layout and initializes analytics.
 * loginPressed opens the login screen, choosing its class by a stored flag.
 */
package com.pelmeria.leshop.registration;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.widgets.BaseActivity;
import com.pelmeria.leshop.LoginActivity;
import com.pelmeria.leshop.R;

import java.util.Locale;

public class RegistrationSuccessActivity
    extends BaseActivity
{
    private static final boolean LOG_DEBUG = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // Stops before App.getCurrentUser() is touched when the app is not ready.
        if(!App.assertAppReady(this))
        {
            return;
        }

        String uiLanguageCode = App.getCurrentUser().getLanguage();

        // A null or empty user language falls back to the device locale, e.g. "" becomes "de" on a
        // German device.
        if(uiLanguageCode == null || uiLanguageCode.length() == 0)
        {
            uiLanguageCode = Locale.getDefault().getLanguage();
        }

        // Runs before setContentView inflates the layout.
        App.setUILanguage(this, uiLanguageCode);
        setContentView(getView());
        GoogleAnalytics.initialize(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The readiness result is ignored here; the screen hit is sent either way.
        App.assertAppReady(this);
        GoogleAnalytics.send(this, GAScreen.REGISTRATION);
    }

    public void loginPressed(View v)
    {
        Intent loginIntent;
        SharedPreferences settingsMigros = App.getInstance().getSharedPreferences("Migros", 0);
        // A missing key reads as false, which selects the login class named by the
        // classLoginActivity string resource.
        boolean isMigrosEnabeld = settingsMigros.getBoolean("isMigrosEnabled", false);

        if(isMigrosEnabeld)
        {
            loginIntent = new ComponentIntent(this, LoginActivity.class);
        }

        else
        {
            loginIntent = new ComponentIntent(this, R.string.classLoginActivity);
        }

        startActivity(loginIntent);
    }

    protected View getView()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        View output = inflater.inflate(R.layout.registration_success, null);

        return output;
    }


}
