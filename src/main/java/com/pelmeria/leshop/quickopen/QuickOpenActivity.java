/*
 * Opens the screen that a push message or deep-link intent points to. onCreate first stores push
 * extras in the message inbox unless the messaging service already did. With a connected network
 * it runs a forced sync whose syncFinished or syncFailed callback calls openDeepLink; offline it
 * calls openDeepLink at once. openDeepLink reads the intent URI or "deeplink" extra, or else the
 * "url" extra. It then opens the dashboard, searches articles on an AsyncTask and pushes a detail
 * or list view controller, or shows an external URL; anything unrecognised falls back to the
 * dashboard.
 */
package com.pelmeria.leshop.quickopen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelmeria.android.App;
import com.pelmeria.android.MessageInboxHandler;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.MessageItem;
import com.pelmeria.android.common.NavigationActivity;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.ifxcore.IFXSearchResult;
import com.pelmeria.android.ifxcore.IFXSyncListener;
import com.pelmeria.android.model.User;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.SearchResultListener;
import com.pelmeria.android.resources.ShopSpecifierUtil;
import com.pelmeria.android.sync.SyncRequest;
import com.pelmeria.leshop.LeShopStartActivity;
import com.pelmeria.leshop.R;

import java.util.ArrayList;
import java.util.List;

public class QuickOpenActivity extends NavigationActivity implements IFXSyncListener {

    private static final boolean LOG_DEBUG = false;

    /**
     * Modes for isIncluded: MODE_EAN matches by GTIN prefix, MODE_PRODUCT_ID by exact article
     * number, and MODE_QUERY accepts every hit.
     */
    private static final int MODE_EAN = 1;
    private static final int MODE_PRODUCT_ID = 2;
    private static final int MODE_QUERY = 3;

    /**
     * Kept from onCreate so that openDeepLink, which may run later from a sync callback, still
     * reads the launching intent.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();


        // App's flag is true only when MyFirebaseMessagingService built a deeplink or url tap
        // intent and already saved the message. This block therefore stores extras only for
        // launches that did not go through that path.
        if(!App.getMessageReceived() && intent.getExtras() != null) {

            String deeplink = (String) intent.getExtras().get("deeplink");
            String body = (String) intent.getExtras().get("body");
            String title = (String) intent.getExtras().get("title");
            String url = (String) intent.getExtras().get("url");
            long sentTime = System.currentTimeMillis();

            // The extras carry neither a sent time nor a TTL, so the sent time is taken as now and
            // the TTL is fixed at 604800.
            MessageItem messageItem = new MessageItem(body, title, sentTime, 604800, deeplink, false, url);
            ArrayList<MessageItem> notifications = MessageInboxHandler.getNotifications(getApplicationContext());
            notifications.add(messageItem);
            MessageInboxHandler.saveNotification(getApplicationContext(), notifications);

        }

             // Reset so that the next launch decides again whether its extras still need storing.
             App.setMessageReceived(false);

        // Both branches end in openDeepLink: online it runs from syncFinished or syncFailed after
        // the sync, offline it runs right away.
        if(isNetworkAvailable())
        {
            startSync();
        }
        else
        {
            openDeepLink();
        }

        setNavigationControllerEnabled(true);
    }

    private void openDashboard() {
        // finish removes this activity, so Back from the dashboard does not return to it.
        Intent intent = new Intent(this, LeShopStartActivity.class);
        startActivity(intent);
        finish();
    }

    private void startSync() {
        boolean forced = true;
        // This activity receives the sync callbacks as the IFXSyncListener passed here.
        new SyncRequest(getApplicationContext(), this, forced).execute();
    }

    /**
     * Opens the first matching article for the given search parameter and mode.
     */
    private void searchAndOpenArticle(String searchParam, final int mode) {

        // The search runs in doInBackground because searchBlocking waits for a search callback
        // that is posted to the UI thread. Waiting on the UI thread itself would block the very
        // thread that has to deliver that callback.
        new AsyncTask<String, Void, ArticleWithId[]>() {

            @Override
            protected ArticleWithId[] doInBackground(String... params) {
                return new ArticleSearcher().searchBlocking(params[0]);
            }

            protected void onPostExecute(ArticleWithId[] articles) {

                // The first article passing isIncluded wins. For example, pid "123" skips a hit
                // numbered "1234" and opens the first one numbered "123". With no match, the
                // not-found dialog appears and its OK button finishes the activity.
                ArticleWithId firstArticle = null;
                for (ArticleWithId article : articles) {
                    if (isIncluded(article, searchParam, mode)) {
                        firstArticle = article;
                        break;
                    }
                }

                if (firstArticle != null) {
                    openArticleDetail(firstArticle.id, firstArticle.article);
                } else {
                    showArticleNotFoundDialog();
                }
            }

        }.execute(searchParam);
    }

    /**
     * Performs searches for the matching articles for the given search parameters and mode. All
     * articles found are combined and displayed in a list.
     */
    private void searchAndOpenArticles(List<String> searchParams, final int mode) {

        // One background task runs all searches in turn and appends ids in parameter order, so an
        // article found by two parameters appears twice.
        new AsyncTask<String, Void, int[]>() {

            @Override
            protected int[] doInBackground(String... params) {
                ArticleSearcher articleSearcher = new ArticleSearcher();
                List<Integer> articleIdList = new ArrayList<Integer>();
                for (String searchParam : params) {
                    ArticleWithId[] foundArticles = articleSearcher.searchBlocking(searchParam);
                    for (ArticleWithId article : foundArticles) {
                        if (isIncluded(article, searchParam, mode)) {
                            articleIdList.add(article.id);
                            // In product-id mode only the first exact match per parameter is kept,
                            // so pid=1&pid=2 gives at most two ids. EAN and query modes keep every
                            // match.
                            if (mode == MODE_PRODUCT_ID) {
                                break;
                            }
                        }
                    }
                }

                // The boxed list is copied into an int[] for the "articleIds" extra that
                // openArticles passes on.
                int size = articleIdList.size();
                int[] articleIds = new int[size];
                for (int i = 0; i < size; i++) {
                    articleIds[i] = articleIdList.get(i);
                }

                return articleIds;
            }

            protected void onPostExecute(int[] articleIds) {
                if (articleIds.length > 0) {
                    openArticles(articleIds);
                } else {
                    showArticleNotFoundDialog();
                }
            }

        }.execute(searchParams.toArray(new String[searchParams.size()]));
    }

    /**
     * EAN mode uses startsWith, so a partial code "7610" matches GTIN "7610123456789". A null
     * article or a null field never matches.
     */
    private boolean isIncluded(ArticleWithId article, String searchParam, int mode) {
        switch (mode) {
            case MODE_PRODUCT_ID:
                if (article.article != null && article.article.getNumber() != null) {
                    return article.article.getNumber().equals(searchParam);
                } else {
                    return false;
                }
            case MODE_EAN:
                if (article.article != null && article.article.getGtin() != null) {
                    return article.article.getGtin().startsWith(searchParam);
                } else {
                    return false;
                }
            case MODE_QUERY:
                return true;
            default:
                return false;
        }
    }

    private void openArticleDetail(int articleId, Article article) {
        ComponentIntent intent = new ComponentIntent(this, QuickOpenArticleDetailViewController.class);
        intent.putExtra("article", article);
        intent.putExtra("articleId", articleId);
        intent.putExtra("origin", 4);
        // The view controller is pushed onto this activity's navigation controller instead of
        // starting a new activity.
        _navigationController.addViewController(intent);
    }

    private void openArticles(int[] articleIds) {
        ComponentIntent intent = new ComponentIntent(this, QuickOpenDepartmentViewController.class);
        intent.putExtra("articleIds", articleIds);
        intent.putExtra("title", getString(R.string.app_name));
        _navigationController.addViewController(intent);
    }

    private void showArticleNotFoundDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.error);
        alertDialogBuilder.setMessage(R.string.article_not_found);
        alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> finish());
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Clears translucency, asks for dark status-bar icons and paints the bar in leshop_color. It
     * runs at the start of each openDeepLink.
     */
    public void setStatusBarColor() {
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(getApplicationContext().getColor(R.color.leshop_color));
    }

    protected Intent getViewControllerIntent() {
        return null;
    }

    // IFXSyncListener ------------

    public void doesSync(int arg0) {

    }

    public void setSyncProgress(float arg0) {

    }

    public void syncDataAvailable() {
    }

    /**
     * After a no-network toast, a failed sync still opens the link, which is then resolved without
     * fresh sync data.
     */
    public void syncFailed(IFXError error) {
        String message = "Sync failed: code="+error.getCode() + " message=" + error.getMessage();

        Log.e("IFXShop", message);

        Context context = getApplicationContext();
        CharSequence text = getApplicationContext().getString(R.string.no_network_connection);
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();

        openDeepLink();
    }

    /**
     * Before the link opens, the user is reset, given the hash of the current selectable shop
     * specifiers and saved, and App is told the sync finished.
     */
    public void syncFinished() {

        User user = App.getCurrentUser();
        user.reset();
        user.setShopSpecifierHash(ShopSpecifierUtil.getShopSpecifierHash(App.getResourceAccess().loadShopSpecifierList().getSelectableShopSpecifiers()));
        user.save();
        App.setPreviousShopSpecifier(null);
        App.onSyncFinished();

        openDeepLink();
    }

    public void willSync(int arg0, int arg1) {
    }

    // --------------------------------

    public void openDeepLink() {

        //Set Statusbar Color
        setStatusBarColor();

        // Stays true unless a branch below actually opens something. A recognised path without its
        // parameters, such as /detail with neither pid nor ean, still ends at the dashboard.
        boolean urlInvalid = true;
        Uri uri = null;
        if (intent != null) {
            // The intent's data URI takes precedence over a "deeplink" extra; the "url" extra is
            // used only when neither gives a URI.
            if (intent.getData() != null) {
                uri = intent.getData();
            } else if (intent.getExtras() != null && intent.getExtras().get("deeplink") != null) {
                uri = Uri.parse(intent.getExtras().get("deeplink").toString());
            }

            if (uri != null) {
                String path = uri.getPath();
                if (path != null) {
                    // Paths are matched with contains and checked in this order, so
                    // "/shop/home/detail" opens the dashboard.
                    if (path.contains("/home")) {
                        openDashboard();
                        urlInvalid = false;
                    } else if (path.contains("/detail")) {
                        // pid takes precedence over ean: "/detail?pid=5&ean=76" searches for "5"
                        // in product-id mode.
                        String searchParam = uri.getQueryParameter("pid");
                        int mode = MODE_PRODUCT_ID;
                        if (searchParam == null) {
                            searchParam = uri.getQueryParameter("ean");
                            mode = MODE_EAN;
                        }

                        if (searchParam != null) {
                            searchAndOpenArticle(searchParam, mode);
                            urlInvalid = false;
                        }
                    } else if (path.contains("/articlepage")) {
                        // Parameters may repeat: "/articlepage?ean=761&ean=762" runs two EAN
                        // searches and lists all matches. "?query=milk" runs a single search in
                        // query mode, and only the first query value is read.
                        List<String> searchParams = null;
                        int mode = -1;
                        searchParams = uri.getQueryParameters("pid");
                        if (searchParams.isEmpty()) {
                            searchParams = uri.getQueryParameters("ean");
                            if (!searchParams.isEmpty()) {
                                mode = MODE_EAN;
                            } else {
                                String searchParam = uri.getQueryParameter("query");
                                if (searchParam != null) {
                                    searchParams = new ArrayList<String>();
                                    searchParams.add(searchParam);
                                    mode = MODE_QUERY;
                                }
                            }
                        } else {
                            mode = MODE_PRODUCT_ID;
                        }

                        if (searchParams != null && !searchParams.isEmpty()) {
                            searchAndOpenArticles(searchParams, mode);
                            urlInvalid = false;
                        }
                    }
                }
            } else if (intent.getExtras() != null && intent.getExtras().get("url") != null){
                // The external URL is shown in QuickOpenExternalUrl, pushed as a view controller
                // like the article screens.
                Intent openUrl = new ComponentIntent(this, QuickOpenExternalUrl.class);
                openUrl.putExtra("url", intent.getExtras().get("url").toString());
                _navigationController.addViewController(openUrl);
                urlInvalid = false;
            }
        }

        if (urlInvalid) {
            Log.w("IFXShop", "QuickOpenActivity: invalid url '" + uri + "' -> opening dashboard");
            openDashboard();
        }
    }

    private boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    /**
     * Pairs an article with its id, because the search yields ids and the loaded articles are
     * matched to them by position.
     */
    private static class ArticleWithId {
        public int id;
        public Article article;

        public ArticleWithId(int id, Article article) {
            this.id = id;
            this.article = article;
        }
    }

    /**
     * Blocking adapter over the callback-based search. searchBlocking starts the search on the UI
     * thread and waits on this object's monitor until searchResult stores the ids and notifies.
     */
    private class ArticleSearcher implements SearchResultListener {

        private int[] _articleIds;

        private boolean _isDone;

        /**
         * Synchronized, so one searcher runs one search at a time. A null or empty query returns
         * an empty array without searching.
         */
        public synchronized ArticleWithId[] searchBlocking(final String query) {
            _isDone = false;
            _articleIds = null;

            if (query != null && query.length() > 0) {

                (new Thread() {

                    public void run() {
                        synchronized (this) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    App.getResourceAccess().search(query, ArticleSearcher.this);
                                }
                            });
                        }
                    }

                }).start();

                // Block until searchResult delivers the article ids
                while (!_isDone) {
                    try {
                        // wait gives up this monitor so that the synchronized searchResult can
                        // enter. An interrupt is swallowed and the loop waits again until _isDone
                        // is set.
                        wait();
                    } catch (InterruptedException e) {}
                }
            }

            // Articles are loaded in one synchronous call and paired by index: ids [11, 42] yield
            // (11, result[0]) and (42, result[1]).
            ArticleWithId[] articles = new ArticleWithId[_articleIds != null ? _articleIds.length : 0];
            if (articles.length > 0) {
                Article[] result = App.getResourceAccess().loadArticlesSynchronously(_articleIds);

                for (int i = 0; i < articles.length; i++) {
                    articles[i] = new ArticleWithId(_articleIds[i], result[i]);
                }
            }

            return articles;
        }

        @Override
        public void searchFinished(int state) {
            // ignore
        }

        @Override
        public void searchCompleteResult(IFXSearchResult result) {
            // ignore
        }

        @Override
        public synchronized void searchResult(IFXSearchResult result) {
            // Only a result with resource id 2 finishes the search; any other result just wakes
            // the waiter, which sees _isDone still false and waits again.
            if (result.getResourceId() == 2) {
                _articleIds = result.getObjectIds();
                _isDone = true;
            }
            notify();
        }
    }

}
