/*
 * Loads shop settings from an XML asset chosen by user group, language and country. If that file
 * cannot be opened or parsed, it loads a file chosen by user group alone. If both fail, the error
 * is logged and no properties are loaded.
 */
package com.pelmeria.android.model.config;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class ShopConfig extends Properties {
    private static final long serialVersionUID = 1L;

    public ShopConfig(Context context, String userGroup, String userLanguage, String userCountry) {
        try {
            InputStream is = context.getAssets().open("config/" + userGroup + "_" + userLanguage + "_" + userCountry + ".xml");
            loadFromXML(is);
        } catch (Exception e) {
            // try fallback properties for country independent data
            try {
                InputStream is = context.getAssets().open("config/" + userGroup + ".xml");
                loadFromXML(is);
            } catch (Exception e1) {
                // The message comes from the first failure, and the attached throwable is the
                // fallback's failure.
                Log.e("IFXShop", e.getMessage(), e1);
            }
        }
    }

}
