/*
 * Shows the login screen: tabs are bound to a ViewPager filled by SectionsPagerAdapter. The UI
 * language comes from the current user, or from the device locale when the user has none. The
 * "isMigrosEnabled" preference is also read. cancelPressed is debounced by acceptButtonClick, logs
 * the user out and hands over to SyncActivity.
 */
package com.pelmeria.leshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelmeria.android.App;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.leshop.ui.main.SectionsPagerAdapter;

import java.util.Locale;

public class LoginActivity extends AppCompatActivity {


    private static final boolean LOG_DEBUG = false;
    private static final String PREFERENCES_DISCLAIMER_ACCEPTED = "leshop_disclaimer_accepted";
    public static final String EXTRA_APP_ALREADY_OPEN = "appAlreadyOpen";

    protected long _timestamp;
    public Boolean isMigrosEnabled;
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        String language = App.getCurrentUser().getLanguage();
        // A null or empty language falls back to the device locale.
        if (language == null || language.length() == 0) {
            language = Locale.getDefault().getLanguage();
        }
        App.setUILanguage(this, language);

        isMigrosEnabled=App.getInstance().getSharedPreferences("Migros", 0)
                .getBoolean("isMigrosEnabled",false);

    }


    public void cancelPressed(View view) {
        if (acceptButtonClick()) {

            App.getCurrentUser().logout(false);
            startSync();
        }
    }

    // ignores clicks that come within one second of the previous accepted click
    protected boolean acceptButtonClick() {
        // A _timestamp of 0 means nothing has been accepted yet. Only accepted clicks move the
        // timestamp, so with an accept at 5000 ms a click at 5800 ms is rejected and one at 6001
        // ms is accepted.
        if (_timestamp != 0 && (SystemClock.elapsedRealtime() - _timestamp) <= 1000) {
            return false;
        }
        _timestamp = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Forwards the appAlreadyOpen extra when it is present, and sets appAlreadyOpenFromLogin
     * otherwise, then closes this screen.
     */
    protected void startSync() {
        Intent intent = new Intent(this, SyncActivity.class);
        if (getIntent().hasExtra(EXTRA_APP_ALREADY_OPEN))
            intent.putExtra(EXTRA_APP_ALREADY_OPEN, getIntent().getBooleanExtra(EXTRA_APP_ALREADY_OPEN, false));
        else
            intent.putExtra("appAlreadyOpenFromLogin", true);

        startActivity(intent);

            finish();
    }







}
