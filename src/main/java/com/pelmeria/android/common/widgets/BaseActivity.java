package com.pelmeria.android.common.widgets;

import android.app.Activity;

/**
 * Base class of the app's activities.
 */
public class BaseActivity extends Activity {
}
