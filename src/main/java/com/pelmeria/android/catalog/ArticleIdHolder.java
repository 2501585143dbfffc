/*
 * Lets callers ask an object for the article id it currently shows.
 */
package com.pelmeria.android.catalog;

public interface ArticleIdHolder {

    Integer getArticleId();

}
