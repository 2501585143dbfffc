/*
 * Action of type ARTICLES_ACTION holding a title and an array of article ids, annotated for the
 * IFX serializer in that order.
 */
package com.pelmeria.android.resources.action;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

import java.util.Arrays;

public class ArticlesAction extends Action {

    private static final long serialVersionUID = 1L;

    @IFXSerializableField(position = 0, type = 11)
    private String _title;
    @IFXSerializableField(position = 1, type = 17, lengthType = 0)
    private int[] _articleIds;

    /** @return article identifiers. */
    public int[] getArticleIds() {
        return _articleIds;
    }

    public String getTitle() {
        return _title;
    }

    /** @see Object#hashCode() */
    public int hashCode() {
        // Seeds 23 and folds in the title, then the article ids, through HashCodeUtil.
        int hashCode = 23;
        hashCode = HashCodeUtil.hash(hashCode, _title);
        hashCode = HashCodeUtil.hash(hashCode, _articleIds);
        return hashCode;
    }

    /** @see Object#toString() */
    public String toString() {
        StringBuilder result = new StringBuilder();
        // The text shows only the article ids and leaves out the title; Arrays.toString prints
        // null for an unset array.
        result.append("ArticleDetailAction: id=").append(Arrays.toString(_articleIds));
        return result.toString();
    }

    public void setTitle(String title) {
        _title = title;
    }

    public void setArticleIds(int[] articleIds) {
        _articleIds = articleIds;
    }

    /** @see Action#getType() */
    public int getType() {
        return ARTICLES_ACTION;
    }
}
