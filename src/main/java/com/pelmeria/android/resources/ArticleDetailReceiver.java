/*
 * Receives the outcome of loading article details: either the detail with a flag saying whether it
 * came from cache, or an error with an HTTP status code.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.IFXError;

public interface ArticleDetailReceiver {

    void setArticleDetail(ArticleDetail articleDetail, boolean fromCache);

    void loadArticleDetailError(IFXError error, int httpErrorCode);

}
