// Part of the AppAuth stand-in: reads optional values of the JSON forms of its classes.
package net.openid.appauth;

import android.net.Uri;

import org.json.JSONObject;

final class Json {

    static String string(JSONObject json, String name) {
        return json.isNull(name) ? null : json.optString(name);
    }

    static Uri uri(JSONObject json, String name) {
        String value = string(json, name);
        return value == null ? null : Uri.parse(value);
    }
}
