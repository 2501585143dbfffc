/*
 * Receives the login redirect through AppAuth's RedirectUriReceiverActivity and lets the base
 * class handle it first. It then starts SyncActivity marked as opened from login and finishes
 * itself.
 */
package com.pelmeria.leshop.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pelmeria.android.sync.SyncActivity;

import net.openid.appauth.RedirectUriReceiverActivity;

public class RedirectUriActivity extends RedirectUriReceiverActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(getApplicationContext(), "HIIIIIIII", Toast.LENGTH_LONG).show();

        Intent intent = new Intent(getApplicationContext(), SyncActivity.class);
        intent.putExtra("appAlreadyOpenFromLogin", true);
        startActivity(intent);
        finish();
    }
}
