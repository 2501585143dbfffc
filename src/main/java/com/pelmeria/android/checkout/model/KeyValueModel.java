/*
 * Declares path-based access to nested values: typed getters and setters plus string-converting
 * ones, as done here over reflected bean fields and over kXML elements.
 */
package com.pelmeria.android.checkout.model;

public interface KeyValueModel {
    public String getString(String path);

    public String[] getStrings(String path);

    public void setString(String path, String value);

    public String getValueAsString(String path);

    public void setValueFromString(String path, String value);

    public boolean getBoolean(String path);

    public int getInteger(String path);

    public void setBoolean(String path, boolean value);

    public void setInteger(String path, int value);
}
