package com.pelmeria.android.socialmedia;

import android.content.Context;

import com.pelmeria.android.resources.ArticleDetail;
import com.pelmeria.ifxshop.R;

/**
 * Writes the messages with which a user recommends an article: the link to the article's page.
 * The app names its composer in R.string.classMessageComposer.
 */
public class MessageComposer {

	/**
	 * Subject: the app's name; body: the article's link.
	 */
	public Email composeArticleRecommendationEmail(Context context, ArticleDetail articleDetail) {
		return new Email(context.getString(R.string.app_name), getLink(articleDetail));
	}

	public String composeArticleRecommendationSMS(Context context, ArticleDetail articleDetail) {
		return getLink(articleDetail);
	}

	/**
	 * @return the article's URL, or "" when it has none
	 */
	private String getLink(ArticleDetail articleDetail) {
		String url = articleDetail.getUrl();
		return url != null ? url : "";
	}
}
