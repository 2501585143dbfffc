/*
 * Lazily assembles an article, its price and its icon for the observers registered on the
 * inherited AggregateObject. Each getter returns whatever has arrived so far. While its field is
 * still null, a getter asks ResourceAccess to load that part, with this object as the receiver.
 * The matching set callback stores the result and posts it to observers through updateObserver.
 * The icon id comes from the article, so getIcon only works after the article has arrived, and
 * load errors are only logged and send no update.
 */
package com.pelmeria.android.model.aggregate;

import android.util.Log;

import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.ArticleReceiver;
import com.pelmeria.android.resources.IconReceiver;
import com.pelmeria.android.resources.Image;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.PriceReceiver;
import com.pelmeria.android.util.PriceUtil;

public class AggregateArticle extends AggregateObject implements
        ArticleReceiver, IconReceiver, PriceReceiver {

    private static final boolean LOG_DEBUG = false;

    private Article _article;

    private Price _price;

    private Image _icon;

    private ImageSize _iconSize;

    public AggregateArticle() {
        super();
    }

    public AggregateArticle(int id, ImageSize iconSize) {
        super(id);
        _iconSize = iconSize;
    }

    @Override
    public void setArticle(Article article, boolean loadedExactEnoughFromCache) {
        this._article = article;
        updateObserver(article);
    }

    @Override
    public void setIcon(Image icon, boolean loadedExactEnoughFromCache) {
        this._icon = icon;
        updateObserver(icon);
    }

    @Override
    public void setPrice(Price price, boolean loadedExactEnoughFromCache) {
        this._price = price;
        updateObserver(price);
    }

    /**
     * Returns null until setArticle has run, and every call made in the meantime starts another
     * load request.
     */
    public Article getArticle() {
        if (_article == null) {
            _ra.loadArticle(_id, this);
        }
        return _article;
    }

    /**
     * The icon request needs both the article's icon id and the size passed to the two-argument
     * constructor.
     */
    public Image getIcon() {
        if (_icon == null) {
            if (_article != null && _article.getIconId() != null) {
                _ra.loadIcon(_article.getIconId(), this, _iconSize.width, _iconSize.height);
            }
        }
        return _icon;
    }

    public Price getPrice() {
        if (_price == null) {
            _ra.loadPrice(_id, this);
        }
        return _price;
    }

    @Override
    public void loadArticleError(IFXError error, int id) {
        Log.w("IFXShop", "loadArticleError for id:" + id + ":" + error);
    }

    @Override
    public void loadIconError(IFXError error, int id) {
        Log.w("IFXShop", "loadIconError for id:" + id + ":" + error);
    }

    @Override
    public void loadPriceError(IFXError error, int id) {
        Log.w("IFXShop", "loadPriceError for id:" + id + ":" + error);
    }

    /**
     * Returns the unit price for a quantity of one via PriceUtil, or 0 when no price has arrived
     * yet; it does not itself start a price load.
     */
    public float getCalculatedPrice() {
        float price = 0;
        if (_price != null) {
            price = PriceUtil.getPriceForQuantity(1, _price);
        }
        return price;
    }
}
