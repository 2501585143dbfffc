/*
 * Collects an article, its detail, its price and its stock for one article id and relays each
 * arrival to observers. Getters start an asynchronous load through ResourceAccess when their field
 * is null and return the current value. Set callbacks store the value and post it with
 * updateObserver. Most error callbacks here also set a shared error flag and post a null update,
 * so an observer waiting for all parts is still woken and can check hasError. Only the article
 * detail keeps a load status.
 */
package com.pelmeria.android.model.aggregate;

import android.util.Log;

import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.ArticleDetail;
import com.pelmeria.android.resources.ArticleDetailReceiver;
import com.pelmeria.android.resources.ArticleReceiver;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.PriceReceiver;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.StockReceiver;

public class AggregateArticleDetail extends AggregateObject implements
        ArticleReceiver,ArticleDetailReceiver, StockReceiver, PriceReceiver {

    private static final boolean LOG_DEBUG = false;

    private Article _article;

    private ArticleDetail _articleDetail;

    /**
     * Holds 0, which matches no STATUS constant, until getArticleDetail first requests a load. It
     * then moves to LOADING, and to LOADED or FAILURE once a callback arrives.
     */
    private int _articleDetailStatus;

    private Stock _stock;

    private Price _price;

    private long _start;

    private boolean _hasError;

    public AggregateArticleDetail() {
        super();
    }

    public AggregateArticleDetail(int articleId) {
        super(articleId);
    }

    public Article getArticle() {
        if (_article == null) {
            _ra.loadArticle(_id, this);
        }
        return _article;
    }

    public ArticleDetail getArticleDetail() {
        if (_articleDetail == null) {
            _articleDetailStatus = STATUS_LOADING;
            _ra.loadArticleDetail(_id, this);
        }
        return _articleDetail;
    }

    /**
     * True once any article, detail, price or stock load has failed; nothing here resets it.
     */
    public boolean hasError() {
        return _hasError;
    }

    public int getArticleDetailStatus() {
        return _articleDetailStatus;
    }

    public Price getPrice() {
        if (_price == null) {
            _ra.loadPrice(_id, this);
        }
        return _price;
    }

    public Stock getStock() {
        if (_stock == null) {
            _ra.loadStock(_id, this);
        }
        return _stock;
    }

    @Override
    public void setStock(Stock stock, boolean loadedExactEnoughFromCache) {
        _stock = stock;
        updateObserver(stock);
    }

    /**
     * A stock error is ignored when stock has already been received, so a late failure cannot set
     * the error flag or send a null update over a valid value.
     */
    @Override
    public void loadStockError(IFXError error, int id) {
        if (_stock == null) {
            Log.w("IFXShop", "loadStockError for id:" + id + ":" + error);
            _hasError = true;
            updateObserver(null); // treat no retrievable stock as stock loaded
        }
    }

    @Override
    public void setArticle(Article article, boolean loadedExactEnoughFromCache) {
        _article = article;
        updateObserver(article);
    }

    @Override
    public void loadArticleError(IFXError error, int id) {
        Log.w("IFXShop", "loadArticleError for id:" + id + ":" + error);
        _hasError = true;
        updateObserver(null); // treat no retrievable article as article loaded
    }

    @Override
    public void setPrice(Price price, boolean loadedExactEnoughFromCache) {
        _price = price;
        updateObserver(price);
    }

    @Override
    public void loadPriceError(IFXError error, int id) {
        Log.w("IFXShop", "loadPriceError for id:" + id + ":" + error);
        _hasError = true;
        updateObserver(null); // treat no retrievable price as price loaded
    }

    @Override
    public void setArticleDetail(ArticleDetail articleDetail, boolean loadedExactEnoughFromCache) {
        _articleDetail = articleDetail;
        _articleDetailStatus = STATUS_LOADED;
        updateObserver(articleDetail);
    }

    @Override
    public void loadArticleDetailError(IFXError error, int id) {
        Log.w("IFXShop", "loadArticleDetailError for id:" + id + ":" + error);
        // FAILURE lets callers tell a failed load from one still in progress, since the detail is
        // null in both cases.
        _articleDetailStatus = STATUS_FAILURE;
        _hasError = true;
        updateObserver(null); // treat no retrievable article detail as article detail loaded
    }
}
