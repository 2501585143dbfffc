package com.pelmeria.android.resources.teaser;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

/** A teaser for a specific article. */
public class ArticleTeaser extends Teaser {

    //
    // Constants
    //

    private static final long serialVersionUID = 20120125L;


    //
    // Fields
    //

    /** <p>The id of the article.</p> */
    @IFXSerializableField(type = 6, position = 2)
    private int _articleId;


    //
    // Getters
    //

    /**
     * <p>The id of the article.</p>
     *
     * @return int
     */
    public int getArticleId() {
        return _articleId;
    }

    //
    // public methods
    //

    @Override
    public String toString() {
        // The class label comes first, then the superclass text after ' -> ', then the article id.
        final StringBuilder sb = new StringBuilder();
        sb.append("ArticleTeaser: -> ");
        sb.append(super.toString());
        sb.append(", articleId=");
        sb.append(_articleId);
        return sb.toString();
    }

    //
    // Setters
    //

    public void setArticleId(final int articleId) {
        // The article id is serialized at position 2, after AbstractTeaser's positions 0 and 1.
        _articleId = articleId;
    }

}
