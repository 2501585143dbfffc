/*
 * Receives the outcome of loading an article: either the article with a cache flag, or an error
 * with an HTTP status code.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.IFXError;

public interface ArticleReceiver {

    void setArticle(Article article, boolean fromCache);

    void loadArticleError(IFXError error, int httpErrorCode);

}
