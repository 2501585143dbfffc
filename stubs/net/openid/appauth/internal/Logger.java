// Stand-in for AppAuth's internal Logger: warnings go to the Android log.
package net.openid.appauth.internal;

import android.util.Log;

public final class Logger {

    public static void warn(String format, Object... args) {
        Log.w("AppAuth", String.format(format, args));
    }
}
