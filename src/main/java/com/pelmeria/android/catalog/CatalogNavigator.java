/*
 * Opens article and department screens by pushing a ComponentIntent onto the caller's navigation
 * controller. Article extras use the detail controller's key constants, while department extras
 * use literal keys. Both intents set a "search" flag to true.
 */
package com.pelmeria.android.catalog;

import android.content.Intent;

import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.Department;
import com.pelmeria.ifxshop.R;

public class CatalogNavigator {

    /**
     * Values for the origin argument of navigateToArticle, which the detail screen stores in
     * _origin.
     */
    public static final int CATALOG = 0;
    public static final int SEARCH = 1;
    public static final int POSITION_LIST = 2;
    public static final int SCANNER = 3;
    public static final int EXTERNAL = 4;

    public void navigateToArticle(ViewController fromViewController, int origin, int articleId, Article article) {
        NavigationController navigationController = fromViewController.getNavigationController();
        // The target controller class is identified by a string resource rather than by a class
        // literal.
        Intent intent = new ComponentIntent(navigationController.getContext(), R.string.classArticleDetailViewController);
        intent.putExtra(ArticleDetailViewController.EXTRA_ARTICLE, article);
        intent.putExtra(ArticleDetailViewController.EXTRA_ARTICLE_ID, articleId);
        intent.putExtra(ArticleDetailViewController.EXTRA_ORIGIN, origin);
        intent.putExtra("search", true);
        navigationController.addViewController(fromViewController, intent);
    }

    public void navigateToDepartment(ViewController fromViewController, int origin, int departmentId, Department department, String toptitle, String catalogID, int category, int depColor) {
        NavigationController navigationController = fromViewController.getNavigationController();
        Intent intent = new ComponentIntent(navigationController.getContext(), R.string.classDepartmentViewController);
        intent.putExtra("department", department);
        intent.putExtra("departmentId", departmentId);
        intent.putExtra("toptitle", toptitle);
        // Here "origin" holds the catalogID string, unlike the int origin passed to article
        // screens.
        intent.putExtra("origin", catalogID);
        intent.putExtra("level", category);
        intent.putExtra("depColor", depColor);
        intent.putExtra("search", true);
        navigationController.addViewController(fromViewController, intent);
    }

}
