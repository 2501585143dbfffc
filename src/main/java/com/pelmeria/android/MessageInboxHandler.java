/*
 * Stores a list of MessageItem as one JSON string under "NOTIFICATIONS" in the private
 * "com.pelmeria.preferences" preferences. getNotifications parses it back, or gives an empty list
 * when nothing is stored. saveNotification overwrites the whole list, so callers read the full
 * list, change it and save it back.
 */
package com.pelmeria.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.pelmeria.android.common.MessageItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MessageInboxHandler {

    private static final String KEY = "NOTIFICATIONS";

    public static ArrayList<MessageItem> getNotifications(Context context) {
        ArrayList<MessageItem> notifications;

        SharedPreferences sharedPreferences = context.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);

        String data = sharedPreferences.getString(KEY, "");

        //check if it is empty
        if(!data.isEmpty()) {
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds MessageItem
            // elements and not plain maps.
            Type type = new TypeToken<ArrayList<MessageItem>>() {
            }.getType();
            Gson gson = new Gson();
            notifications = gson.fromJson(data, type);
        } else { //initialize a new array
            notifications = new ArrayList<>();
        }

        return notifications;
    }

    public static void saveNotification(Context context, ArrayList<MessageItem> list) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();

        String data = gson.toJson(list);

        editor.putString(KEY, data);

        // commit writes the preferences synchronously before returning.
        editor.commit();

    }
}
