/*
 * Shows the synced user's getCumulus value if one exists, or else offers to link or create one
 * through an in-app web view. Opening the screen resets the firstOpenAfterMigrate preference to
 * false, while both web flows pass firstOpenAfterMigrate=true to the web view as an extra.
 * Leaving, by the start-shopping button or by back, always goes through startSync, which restarts
 * the main activity in a cleared task.
 */
package com.pelmeria.leshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.resources.LSSyncedUser;

public class CumulusLinkActivity extends Activity {

    private Button btnStartShopping;
private  TextView cumulusLabel, cumulusNumber , cumulusDesc, cumulusDesc2;
    View cumulusView;
    Button cumulusButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cumulus_link);

        btnStartShopping = findViewById(R.id.startShoppingBtn);
        cumulusLabel = findViewById(R.id.lblCumulus);
        cumulusView = findViewById(R.id.ViewCumulus);
        cumulusNumber = findViewById(R.id.cumulusNumberLbl);
        cumulusDesc = findViewById(R.id.cumulusDesc);
        cumulusDesc2 = findViewById(R.id.cumulusDesc2);
        cumulusButton = findViewById(R.id.cumulusBtn);

        btnStartShopping.setOnClickListener(v-> startSync());
        cumulusButton.setOnClickListener(v-> startCumulusLink());
        cumulusDesc2.setOnClickListener(v-> startCumulusCreate());

        Context context = getApplicationContext();
        // apply() writes asynchronously, and the flag is cleared as soon as the screen is created,
        // before the user picks any action.
        SharedPreferences prefs = context.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("firstOpenAfterMigrate", false);
        edit.apply();

        // The cast assumes the current user's synced user is an LSSyncedUser; any other type
        // throws ClassCastException here.
        LSSyncedUser user = (LSSyncedUser) App.getCurrentUser().getSyncedUser();
        String cumulusNumberString = user.getCumulus();
        // Null and empty are treated alike: both hide the number row and show the two description
        // texts and the link button instead.
        if (cumulusNumberString == null || cumulusNumberString.isEmpty()){
            cumulusLabel.setVisibility(View.GONE);
            cumulusView.setVisibility(View.GONE);
            cumulusDesc.setVisibility(View.VISIBLE);
            cumulusDesc2.setVisibility(View.VISIBLE);
            cumulusButton.setVisibility(View.VISIBLE);
        } else {
            cumulusLabel.setVisibility(View.VISIBLE);
            cumulusView.setVisibility(View.VISIBLE);
            cumulusNumber.setText(cumulusNumberString);
            cumulusDesc.setVisibility(View.GONE);
            cumulusDesc2.setVisibility(View.GONE);
            cumulusButton.setVisibility(View.GONE);
        }


    }
    private void startCumulusLink() {
        Intent intent = new Intent(getApplicationContext(), migrosWebviewActivity.class);
        String toptitle = getString(R.string.titleBackToLeshop);
        String lang = App.getCurrentUser().getLanguage();
        // The language is appended as a query parameter; for example, a user with language "de"
        // gets the link URL followed by ?hl=de.
        intent.putExtra("source_link", getApplicationContext().getString(R.string.cumulusLinkUrl)+ "?hl=" + lang);
        intent.putExtra("catch_link", "");
        intent.putExtra("title", toptitle);
        intent.putExtra("cookieClear", false);
        intent.putExtra("firstOpenAfterMigrate", true);

        startActivity(intent);
 }
    private void startCumulusCreate(){
        Intent intent = new Intent(getApplicationContext(), migrosWebviewActivity.class);
        String lang = App.getCurrentUser().getLanguage();
        String source_link = getApplicationContext().getString(R.string.cumulusCreateEnUrl);
        String toptitle = getString(R.string.titleBackToLeshop);

        // Unlike the link flow, the create flow picks a whole per-language URL, compared
        // case-insensitively, and keeps the English URL for any other language.
        if(lang.toLowerCase().equals("fr")){
            source_link = getApplicationContext().getString(R.string.cumulusCreateFrUrl);

        }else if(lang.toLowerCase().equals("de")){
            source_link = getApplicationContext().getString(R.string.cumulusCreateDeUrl);

        }
        intent.putExtra("source_link", source_link);
        intent.putExtra("catch_link", "");
        intent.putExtra("title", toptitle);
        intent.putExtra("cookieClear", false);
        intent.putExtra("firstOpenAfterMigrate", true);

        startActivity(intent);

    }

    protected void startSync() {
        ComponentIntent intent = new ComponentIntent(getApplicationContext(), R.string.classMainActivity);
        // NEW_TASK plus CLEAR_TASK drops every activity in the current task, so back from the main
        // screen cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }
    @Override
    public void onBackPressed() {
        startSync();
      }

}
