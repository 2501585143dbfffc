// Stand-in for AppAuth's RedirectUriReceiverActivity: the activity that the login's redirect URI opens; the app's subclass handles it.
package net.openid.appauth;

import android.app.Activity;

public class RedirectUriReceiverActivity extends Activity {
}
