/*
 * Action of type URL_ACTION holding a single required URL, stored as a plain string.
 */
package com.pelmeria.android.resources.action;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

public class URLAction extends Action {

    private static final long serialVersionUID = 1L;

    @IFXSerializableField(position = 0, type = 11)
    private String _url;

    /** @return url. */
    public String getUrl() {
        return _url;
    }

    /** @see Object#hashCode() */
    public int hashCode() {
        int hashCode = 23;
        // Seeds 23 and folds in the URL string through HashCodeUtil.
        hashCode = HashCodeUtil.hash(hashCode, _url);
        return hashCode;
    }

    /** @see Object#toString() */
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Prints null when no URL has been set.
        result.append("URLAction: url=").append(_url);
        return result.toString();
    }

    public void setUrl(String url) {
        _url = url;
    }

    /** @see Action#getType(). */
    public int getType() {
        return URL_ACTION;
    }
}
