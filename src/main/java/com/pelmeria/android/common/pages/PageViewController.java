/*
 * Screen controller that takes a serialized Page and an optional article id from its intent. It
 * titles itself with the page's title and shows the page as a PageView inside a scroll view.
 * onCreate must run before getTitle or getView, because both use the page it reads.
 */
package com.pelmeria.android.common.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelmeria.android.catalog.ArticleIdHolder;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.widgets.CustomScrollView;
import com.pelmeria.android.resources.page.Page;

public class PageViewController extends ViewController implements ArticleIdHolder {

    public static final boolean LOG_DEBUG = false;

    public static final String EXTRA_PAGE = "page";

    public static final String EXTRA_ARTICLE_ID = "articleId";

    protected PageView _pageView;

    protected Page _page;

    protected Integer _articleId;

    @Override
    public void onCreate() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            _page = (Page) extras.getSerializable(EXTRA_PAGE);
            // The article id is optional; it stays null when the extra is absent, and getArticleId
            // returns it unchanged.
            _articleId = (Integer) extras.getSerializable(EXTRA_ARTICLE_ID);
        }

        // A missing page, whether the extras are absent or the entry is missing, stops creation
        // here rather than failing later.
        if (_page == null) {
            throw new IllegalArgumentException("Page must be passed with the intent");
        }
    }

    @Override
    public String getTitle() {
        return _page.getTitle();
    }

    @Override
    public View getView() {
        Context context = getContext();
        ScrollView scrollView = new CustomScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        _pageView = new PageView(context, getNavigationController(), this, _page);
        scrollView.addView(_pageView);

        return scrollView;
    }

    @Override
    public Integer getArticleId() {
        return _articleId;
    }
}
