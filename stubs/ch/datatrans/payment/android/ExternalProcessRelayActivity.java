// Stand-in for the Datatrans payment SDK: the screen that relays Google Pay and browser payments; the stand-in starts neither.
package ch.datatrans.payment.android;

import android.app.Activity;

public class ExternalProcessRelayActivity extends Activity {
}
