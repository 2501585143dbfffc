package com.pelmeria.android.resources.teaser;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

/** A teaser for a URL. */
public class URLTeaser extends Teaser {

    //
    // Constants
    //

    private static final long serialVersionUID = 20120125L;


    //
    // Fields
    //

    /** <p>The URL to link.</p> */
    @IFXSerializableField(type = 11, position = 2)
    private String _url;


    //
    // Getters
    //

    /**
     * <p>The URL to link.</p>
     *
     * @return String
     */
    public String getUrl() {
        return _url;
    }

    //
    // public methods
    //

    @Override
    public String toString() {
        // The class label comes first, then the superclass text after ' -> ', then the URL.
        final StringBuilder sb = new StringBuilder();
        sb.append("URLTeaser: -> ");
        sb.append(super.toString());
        sb.append(", url=");
        sb.append(_url);
        return sb.toString();
    }

    //
    // Setters
    //

    public void setUrl(final String url) {
        // The URL is a required string at position 2, after AbstractTeaser's name and image id.
        _url = url;
    }

}
