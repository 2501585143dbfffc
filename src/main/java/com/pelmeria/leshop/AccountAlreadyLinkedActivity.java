/*
 * Shows a screen whose cover image follows the current user's language and has a button that opens
 * the web login with cookies cleared. Closing it or pressing back replaces this screen with one of
 * two login activities, chosen from a stored boolean flag.
 */
package com.pelmeria.leshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.widgets.BaseActivity;
import com.pelmeria.leshop.login.LeShopLoginActivity;
import com.pelmeria.leshop.login.MLoginWebViewActivity;

public class AccountAlreadyLinkedActivity extends BaseActivity {

    ImageView close, cover;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_already_linked);

        findViewById(R.id.migrosLogin).setOnClickListener(v-> startMlogin());

        close = findViewById(R.id.close_button);
        close.setOnClickListener(v-> onBackPressed());

        cover = findViewById(R.id.coverImage);
        String lang = App.getCurrentUser().getLanguage();
        // Language codes are compared case-sensitively, so only exactly "fr" or "de" get their own
        // cover; anything else, such as "FR" or "it", falls back to the default image.
        if (lang.equals("fr")) cover.setBackgroundResource(R.drawable.leshop_migros_fr);
        else if (lang.equals("de"))cover.setBackgroundResource(R.drawable.leshop_migros_de);
        else cover.setBackgroundResource(R.drawable.leshop_migros);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent;
        // The flag defaults to false when it was never written, so the LeShopLoginActivity path is
        // taken until something stores true.
        Boolean enabled = App.getInstance().getSharedPreferences("Migros", Context.MODE_PRIVATE).getBoolean("isMigrosEnabled",false);
        if (enabled)
            intent = new ComponentIntent(this, LoginActivity.class);
        else
            intent = new ComponentIntent(this, LeShopLoginActivity.class);
        startActivity(intent);
        finish();
    }

    protected void startMlogin() {
        Intent intent = new Intent(this, MLoginWebViewActivity.class);
        intent.putExtra("cookieClear", true);
        startActivity(intent);
    }


}
