/*
 * Base controller for a screen that shows one catalog article. It reads the article id, an
 * optional article object and the origin from the launching intent. On every appearance it builds
 * a fresh AggregateArticleDetail, observes it and shows a loading dialog. Both setupView and the
 * objectUpdated callback go through shouldUpdate, which only passes once the data is ready and
 * either a sync has happened since the last render or the detail's hash has changed; subclasses
 * then draw in updateView. A load failure sets _hasError, which ignores further callbacks until
 * the screen disappears.
 */
package com.pelmeria.android.catalog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.pelmeria.android.App;
import com.pelmeria.android.common.AlertDialogBuilder;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.fontwidgets.FontLoadDialog;
import com.pelmeria.android.common.positionlists.AddToListDialog;
import com.pelmeria.android.model.aggregate.AggregateArticleDetail;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.ArticleDetail;
import com.pelmeria.android.resources.ResourceObserver;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.socialmedia.Email;
import com.pelmeria.android.socialmedia.MessageComposer;
import com.pelmeria.android.util.CommunicationUtil;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

public abstract class AbstractArticleDetailViewController extends ViewController
        implements ResourceObserver, ArticleIdHolder {

    private static final boolean LOG_DEBUG = false;

    /**
     * Keys of the launching intent's extras, written by CatalogNavigator.navigateToArticle and
     * read in onCreate.
     */
    public static final String EXTRA_ARTICLE = "article";
    public static final String EXTRA_ARTICLE_ID = "articleId";
    public static final String EXTRA_ORIGIN = "origin";

    /**
     * onPrepareOptionsMenu adds MENU_ADD_TO_LIST and MENU_SHARE, and onOptionsItemSelected
     * dispatches on them; email and SMS are chosen inside the share dialog by item position.
     */
    protected static final int MENU_ADD_TO_LIST = 100;
    protected static final int MENU_SEND_AS_EMAIL = 101;
    protected static final int MENU_SEND_AS_SMS = 102;
    protected static final int MENU_SHARE = 103;

    protected Article _article;
    protected int _articleId;
    protected int _origin;
    protected AggregateArticleDetail _articleDetail;
    /**
     * Set by the first failure reported in objectUpdated so that the error dialog appears once;
     * onDisappear clears it.
     */
    protected boolean _hasError;
    /**
     * Wall-clock millis of the last render decision; it starts at 0, so the first ready check
     * passes against any sync time.
     */
    private long _lastUpdated;
    /**
     * Hash of the ArticleDetail last seen by shouldUpdate; a different hash forces a re-render
     * even without a new sync.
     */
    private int _articleDetailHashCode;

    @Override
    public void onCreate() {
        Bundle extras = getIntent().getExtras();
        // Unboxing cast: the extras must hold EXTRA_ARTICLE_ID, or this throws a
        // NullPointerException. Without EXTRA_ORIGIN (Goes with) the origin is 0, the catalog.
        _articleId = (Integer) extras.get(EXTRA_ARTICLE_ID);
        _article = (Article) extras.get(EXTRA_ARTICLE);
        _origin = extras.getInt(EXTRA_ORIGIN);
        // The article object in the extras is optional; without it, the article is loaded by id
        // through the resource access before the screen is used.
        if (_article == null)
            _article = App.getResourceAccess().loadArticleSynchronously(_articleId);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.description);
    }

    @Override
    public void onAppear() {
        // Each appearance discards the previous aggregate and starts the load and render cycle
        // again.
        setupView();
    }

    @Override
    public void onDisappear() {
        // Clearing the flag lets the next appearance report load errors again.
        _hasError = false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu
        .add(Menu.NONE, MENU_ADD_TO_LIST, Menu.NONE, R.string.with_list)
        .setIcon(R.drawable.ic_menu_add_to_list);
        
        // Sharing is offered only when the canRecommendArticle config flag is set; add-to-list is
        // always present.
        if (App.getConfigBool(R.bool.canRecommendArticle)) {
               menu
            .add(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.share)
            .setIcon(android.R.drawable.ic_menu_share);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
        case MENU_ADD_TO_LIST:
            showAddToListDialog();
            break;
        case MENU_SHARE:
            shareArticle(); 
            break;
        }
        // Returns false even for a handled item, so the selection is not reported as consumed.
        return false;
    }

    @Override
    public Integer getArticleId() {
        return _articleId;
    }

    /**
     * Builds one list position for this article using the article's quantity step. It relies on
     * setupView having created _articleDetail, and returns null while the aggregate has no article
     * yet, in which case showAddToListDialog shows nothing.
     */
    protected Position createArticlePositionForListDialog() {
        final int id = _articleId;
        Article article = _articleDetail.getArticle();
        if (article != null) {
            final int quantity = article.getQuantityStep();
            return App.getResourceAccess().getResourceFactory().createArticlePosition(id, quantity);
        }
        return null;
    }

    protected void showAddToListDialog() {
        ArrayList<Position> positionList = new ArrayList<Position>();
        Position newPosition = createArticlePositionForListDialog();
        if (newPosition != null){
            positionList.add(newPosition);
            new AddToListDialog(getContext(), positionList, 1024).show();
        }
    }

    protected void shareArticle() {
        final Context context = getContext();
        // Sharing needs the loaded ArticleDetail to compose the text; without it, only a
        // no-connection toast is shown.
        if (_articleDetail.getArticleDetail() != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            CharSequence[] items = { 
                context.getString(R.string.with_mail), 
                context.getString(R.string.with_sms)
            };
            dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index into items, so the order of the items array decides the
                    // mapping: 0 is mail, 1 is SMS.
                    switch (which) {
                    case 0:
                        sendAsEmail();
                        break;
                    case 1:
                        sendAsSMS();
                        break;
                    }
                }
            });
            
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }
        else {
            Toast.makeText(context, R.string.no_network_connection, Toast.LENGTH_SHORT).show();
        }
    }

    protected void sendAsEmail() {
        final Context context = getContext();
        ArticleDetail articleDetail = _articleDetail.getArticleDetail();
        // The composer is obtained from ComponentUtil using the R.string.classMessageComposer
        // resource and cast to MessageComposer. This method is reached from the share dialog,
        // which opens only when the detail is loaded.
        MessageComposer messageComposer = (MessageComposer) ComponentUtil.getComponentInstance(context, R.string.classMessageComposer);
        Email email = messageComposer.composeArticleRecommendationEmail(context, articleDetail);
        // No recipient is passed, so only the subject and body are prefilled.
        CommunicationUtil.sendEmail(context, null, email.getSubject(), email.getBody());
    }

    protected void sendAsSMS() {
        final Context context = getContext();
        ArticleDetail articleDetail = _articleDetail.getArticleDetail();
        MessageComposer messageComposer = (MessageComposer) ComponentUtil.getComponentInstance(context, R.string.classMessageComposer);
        String message = messageComposer.composeArticleRecommendationSMS(context, articleDetail);
        CommunicationUtil.sendText(context, message);
    }

    protected void setupView() {
        _articleDetail = new AggregateArticleDetail(_articleId);
        _articleDetail.addObserver(this);
        // The loader is shown first; it is hidden by a subclass's updateView, by the error paths
        // in objectUpdated, or here when the ready article is unchanged.
        showLoader();
        // The data may already be cached when the aggregate is created. If it is ready and
        // changed, the view renders now; if it is ready but unchanged, only the loader is removed;
        // otherwise objectUpdated finishes the job later.
        if (shouldUpdate())
            updateView();
        else if (isReadyToDisplay())
            hideLoader();
    }

    /**
     * The check has side effects: a true result records the current time and the new hash, so a
     * second call right after usually returns false. Call it once per render decision.
     */
    protected boolean shouldUpdate() {
        if(!isReadyToDisplay()){
            return false;
        }
        boolean update = false;
        // Example: with _lastUpdated at 0 the first ready check is true. After a render at time T,
        // only a sync at or after T, or a new detail hash, triggers another render.
        if (App.getLastSyncTime() >= _lastUpdated) {
            update = true;
        }
        if (_articleDetail.getArticleDetail() != null) {
            // check article detail hash code.
            final int hashCode = _articleDetail.getArticleDetail().hashCode();
            if (hashCode != _articleDetailHashCode) {
                _articleDetailHashCode = hashCode;
                update = true;
            }
        }
        if (update) {
            _lastUpdated = System.currentTimeMillis();
        }
        return update;
    }

    /**
     * Article, price and stock are always required; the detail is required only when the subclass
     * does not allow an early render.
     */
    protected boolean isReadyToDisplay() {
        return (_articleDetail.getArticle() != null)
            && (canDisplayBeforeArticleDetailIsLoaded() || _articleDetail.getArticleDetail() != null)
            && (_articleDetail.getPrice() != null)
            && (_articleDetail.getStock() != null);
    }

    /**
     * Subclasses return true to render before the ArticleDetail arrives and re-render when its
     * hash changes.
     */
    protected boolean canDisplayBeforeArticleDetailIsLoaded() {
        return false;
    }

    @Override
    public void objectUpdated(Object object, int id) {
        if (_hasError)
            return;
        // A detail status of 8 is handled as a network failure and is checked before hasError, so
        // it wins when both hold.
        if (_articleDetail.getArticleDetailStatus() == 8) {
            Log.d("IFXShop", "article detail status failure");
            _hasError = true;
            hideLoader();
            showNetworkErrorView();
        }
        else if (_articleDetail.hasError()) {
            Log.d("IFXShop", "article detail error");
            _hasError = true;
            hideLoader();
            showArticleErrorView();
        }
        else if (shouldUpdate()) {
            updateView();
        }
        // else object is unchanged.
    }

    /**
     * The base version only stamps the time; subclasses override it to draw the content.
     */
    protected void updateView() {
        _lastUpdated = System.currentTimeMillis();
    }

    protected void showNetworkErrorView() {
        Context context = getContext();
        showErrorView(
            context.getString(R.string.no_network_connection),
            context.getString(R.string.no_network_connection_msg)
        );
    }

    protected void showArticleErrorView() {
        Context context = getContext();
        showErrorView(
            context.getString(R.string.error),
            context.getString(R.string.article_no_longer_available_f, _articleDetail.getId())
        );
    }

    protected void showErrorView(String title, String message) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        // The back key acts like OK, so either way the screen pops.
        builder.setBackKeyAsButtonClick(DialogInterface.BUTTON_POSITIVE);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(
            R.string.ok, 
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getNavigationController().back();
                }
            }
        );
        builder.create().show();
    }

    /**
     * Requires a loaded ArticleDetail; with no image ids nothing is started, otherwise the ids go
     * to ImageActivity under the "imageIds" extra.
     */
    protected void showImageDialog() {
        ArticleDetail articleDetail = _articleDetail.getArticleDetail();
        int[] imageIds = articleDetail.getImageIds();
        if (imageIds.length > 0) {
            Context context = getContext();
            Intent intent = new Intent(context, ImageActivity.class);
            intent.putExtra("imageIds", imageIds);
            context.startActivity(intent);
        }
    }

    /**
     * Message codes for _handler. postShowLoader and postHideLoader let other threads run
     * showLoader and hideLoader on the thread whose looper was current when this controller was
     * constructed.
     */
    private final int SHOW_LOADER = 10;
    private final int HIDE_LOADER = 11;
    private Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOW_LOADER:
                showLoader();
                break;
            case HIDE_LOADER:
                hideLoader();
                break;
            }
        }
    };
    
    protected void postShowLoader() {
        Message message = new Message();
        message.what = SHOW_LOADER;
        _handler.sendMessage(message);
    }

    protected void postHideLoader() {
        Message message = new Message();
        message.what = HIDE_LOADER;
        _handler.sendMessage(message);
    }

    protected void showLoader() {
        // The listener is reinstalled before every show. Cancelling stops observing the aggregate
        // and leaves the screen.
        FontLoadDialog.setOnCancelListener(
            new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    _articleDetail.removeObserver(AbstractArticleDetailViewController.this);
                    getNavigationController().back();
                }
            }
        );
        FontLoadDialog.show(getContext(), 1500);
    }

    protected void hideLoader() {
        FontLoadDialog.finalDismiss();
    }
}
