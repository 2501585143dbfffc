/*
 * Wraps one article position of a position list together with the article, price, stock and icon
 * needed to show it, and writes quantity changes back to the list. Each data part has a status
 * field. The asynchronous getters use shouldLoad so that a pending or finished load is not
 * repeated, and the callbacks set LOADED or FAILURE before posting updates. The synchronous
 * variants block on ResourceAccess but share the same fields and statuses, so a result from either
 * path is reused by the other. updateQuantity changes the position, attaches an origin, hands the
 * position to the list, optionally saves, and sends an analytics event.
 */
package com.pelmeria.android.model.aggregate;

import android.content.Context;
import android.util.Log;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAEventAction;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.ArticleReceiver;
import com.pelmeria.android.resources.IconReceiver;
import com.pelmeria.android.resources.Image;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.PriceReceiver;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.StockReceiver;
import com.pelmeria.android.resources.lists.Origin;
import com.pelmeria.android.resources.lists.OriginEnum;
import com.pelmeria.android.resources.lists.PositionList;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.resources.lists.position.Position;

import java.util.ArrayList;
import java.util.List;

public class AggregatePosition extends AggregateObject implements
        ArticleReceiver, IconReceiver, StockReceiver, PriceReceiver {

    /**
     * Load state of the article as one of the STATUS bit values, starting at INIT before any
     * request.
     */
    private int _articleStatus = STATUS_INIT;

    private int _priceStatus = STATUS_INIT;

    private int _stockStatus = STATUS_INIT;

    private int _iconStatus = STATUS_INIT;

    private Article _article;

    private Price _price;

    private Stock _stock;

    private Image _icon;

    private ImageSize _iconSize;

    private Position _position;

    /**
     * Null until set; the list-position constructor sets it to true.
     */
    private Boolean _isSelected;

    private PositionList _positionList;

    /**
     * Set to true by both argument constructors; the no-argument constructor leaves it false.
     */
    private boolean _isMutable;

    /**
     * Null means existence is not yet known; it is set by the article callbacks or by
     * articleExists.
     */
    private Boolean _articleExists;

    private int _availableQuantity;

    public AggregatePosition() {
        super();
    }

    public AggregatePosition(int articleId,ImageSize size) {
        super(articleId);
        _iconSize = size;
        _isMutable = true;
    }

    /**
     * A position built from a list entry starts selected and keeps its list, so that
     * updateQuantity can write back to it.
     */
    public AggregatePosition(ArticlePosition position, PositionList positionList, ImageSize size) {
        super(position.getArticleId());
        setPosition(position);
        setPositionList(positionList);
        setSelected(true);
        _iconSize = size;
        _isMutable = true;
    }

    public void setIconSize(ImageSize size) {
        _iconSize = size;
    }

    /**
     * A null article counts as a failed load: FAILURE stops getArticle from retrying, and
     * articleExists reports false.
     */
    @Override
    public void setArticle(Article article, boolean loadedExactEnoughFromCache) {
        _article = article;
        if (article != null) {
            _articleExists = true;
            _articleStatus = STATUS_LOADED;
        } else {
            _articleExists = false;
            _articleStatus = STATUS_FAILURE;
        }
        updateObserver(article);
    }

    @Override
    public void setIcon(Image icon, boolean loadedExactEnoughFromCache) {
        _iconStatus = STATUS_LOADED;
        _icon = icon;
        updateObserver(icon);
    }

    @Override
    public void setPrice(Price price, boolean loadedExactEnoughFromCache) {
        _priceStatus = STATUS_LOADED;
        _price = price;
        updateObserver(price);
    }

    public Article getArticle() {
        if (_article == null && shouldLoad(_articleStatus)) {
            _articleStatus = STATUS_LOADING;
            _ra.loadArticle(_id, this);
        }
        return _article;
    }
    
    /**
     * Skips only after a FAILURE, so it still fetches while an asynchronous load is pending. A
     * null result sets FAILURE, so later calls return null without another request.
     */
    public Article loadArticleSynchronously() {
        if (_article == null && _articleStatus != STATUS_FAILURE) {   
            _article = _ra.loadArticleSynchronously(_id);
            _articleStatus = (_article != null)? STATUS_LOADED : STATUS_FAILURE;
        }
        return _article;
    }

    public Image getIcon() {
        if (_icon == null) {
            // Nothing is requested until the article has been delivered, and after FAILURE the
            // icon is not requested again.
            if (_article != null && _article.getIconId() != null && shouldLoad(_iconStatus)) {
                _iconStatus = STATUS_LOADING;
                _ra.loadIcon(_article.getIconId(), this, _iconSize.width, _iconSize.height);
            }
        }
        return _icon;
    }

    public Price getPrice() {
        if (_price == null && shouldLoad(_priceStatus)) {
            _priceStatus = STATUS_LOADING;
            _ra.loadPrice(_id, this);
        }
        return _price;
    }
    
    public Price loadPriceSynchronously() {
        if (_price == null && _priceStatus != STATUS_FAILURE) {
            _price = _ra.loadPriceSynchronously(_id);
            _priceStatus = (_price != null)? STATUS_LOADED : STATUS_FAILURE;
        }
        return _price;
    }

    @Override
    public void loadArticleError(IFXError error, int id) {
        Log.w("IFXShop", "loadArticleError for id:" + id + ":" + error);
        _articleStatus = STATUS_FAILURE;
        _articleExists = false;
        updateObserver(null); // treat no retrievable article as article
                              // loaded
    }

    @Override
    public void loadIconError(IFXError error, int id) {
        // Icon and price errors only set FAILURE and post no update, so observers are not told of
        // them.
        Log.w("IFXShop", "loadIconError for id:" + id + ":" + error);
        _iconStatus = STATUS_FAILURE;
    }

    @Override
    public void loadPriceError(IFXError error, int id) {
        Log.w("IFXShop", "loadPriceError for id:" + id + ":" + error);
        _priceStatus = STATUS_FAILURE;
    }
    
    public Stock loadStockSynchronously() {
        if (_stock == null && _stockStatus != STATUS_FAILURE) {
            _stock = _ra.loadStockSynchronously(_id);
            _stockStatus = (_stock != null)? STATUS_LOADED : STATUS_FAILURE;
        }
        return _stock;
    }

    public Stock getStock() {
        if (_stock == null && shouldLoad(_stockStatus)) {
            _ra.loadStock(_id, this);
        }
        return _stock;
    }

    @Override
    public void loadStockError(IFXError error, int id) {
        Log.w("IFXShop", "loadStockError for id:" + id + ":" + error);
        _stockStatus = STATUS_FAILURE;
    }

    @Override
    public void setStock(Stock stock, boolean loadedExactEnoughFromCache) {
        _stockStatus = STATUS_LOADED;
        _stock = stock;
        updateObserver(stock);
    }

    public Position getPosition() {
        return _position;
    }

    public void setPosition(Position position) {
        _position = position;
    }

    public PositionList getPositionList() {
        return _positionList;
    }

    public void setPositionList(PositionList positionList) {
        _positionList = positionList;
    }

    public void setSelected(Boolean flag) {
        _isSelected = flag;
    }

    public Boolean isSelected() {
        return _isSelected;
    }

    public int getArticleStatus() {
        return _articleStatus;
    }
    
    public void setMutable(boolean isMutable){
    	_isMutable = isMutable;
    }
    
    /**
     * Decides existence once: if neither a callback nor an earlier call has settled it, this loads
     * the article synchronously and caches the answer. An article found here fills _article only
     * when none is held, and _articleStatus is left unchanged.
     */
    public boolean articleExists()
    {
    	if (_articleExists == null)
    	{
			Article article = _ra.loadArticleSynchronously(_id);
			if (article == null)
			{
				_articleExists = false;
			}
			else
			{
				_articleExists = true;
				if (_article == null)
				{
					_article = article;
				}
			}
    	}
    	return _articleExists;
    }
    
    public boolean isMutable(){
    	return _isMutable;
    }

    public int getAvailableQuantity() {
        return _availableQuantity;
    }

    public void setAvailableQuantity(int availableQuantity) {
        _availableQuantity = availableQuantity;
    }
    
    /**
     * Copies the list into an array in iteration order; an empty list gives an empty array.
     */
    public static String[] convertStrings(List<String> strs) {
        String[] result = new String[strs.size()];
        int i = 0;
        for (String st : strs) {
            result[i] = st;
            i++;
        }
    
        return result;
    }

    /**
     * Requires a position to be set, since the quantity is written to it first. proveniance
     * selects the origin code and reasons to record, and newQty is also sent as the analytics
     * value.
     */
    public void updateQuantity(Context context, int newQty, boolean save, int proveniance) {

        getPosition().setQuantity(newQty);

        String articleDescription = null;
        
        // Otherwise getArticle may only start an asynchronous load and return null, in which case
        // the description becomes the empty string.
        if (_article != null) {
           articleDescription = _article.getName();
        } else {
           Article article = getArticle();
           if (article == null)
           {
               articleDescription = "";
           }
           else
           {
               articleDescription = getArticle().getName();
           }
        }
        String reasons[];
        List<String> reasonList = new ArrayList<String>();

        // Codes 1, 2 and 11 record the description and App path, and code 3 records the search
        // text and a query link only when search text exists. Codes 4 and 5 record a fixed label,
        // and code 7 is rewritten to the shopping-list origin code with a fixed label added twice.
        // Any other code leaves the reasons empty.
        if (proveniance == 1 || proveniance == 2) {
            reasonList.add(articleDescription);
            reasonList.add(App.getPath());
        } else if (proveniance == 3) {
            if(App.getSearchText() != null){
                 reasonList.add(App.getSearchText());
                 reasonList.add("leshop://catalog/articlepage?query=" + App.getSearchText());
            }
        } else if (proveniance == 4) {
            reasonList.add("Shopping List");
        } else if (proveniance == 5) {
        	reasonList.add("Order");
        } else if(proveniance == 7){ 
        	proveniance = OriginEnum.SHOPPING_LIST.getOriginCode();
        	reasonList.add("what_i_order_most_App");
        	reasonList.add("what_i_order_most_App");
        } else if(proveniance == 11){
           reasonList.add(articleDescription);
           reasonList.add(App.getPath());
        }
        
        reasons = convertStrings(reasonList);

        // Without a list, the position is only changed locally, but the analytics event is still
        // sent.
        if (_positionList != null) {
            Origin origin = new Origin();
            origin.setOrigin(proveniance);
            origin.setReasons(reasons);
            
	            // An origin is attached only when none exists and the quantity is positive. A
	            // first call with 0 attaches nothing, a later call with 2 attaches one, and later
	            // calls keep that first origin.
	            if(_position.getOrigin() == null){
	            	if(newQty > 0){
	            		_position.setOrigin(origin);
	            	} 
	            }
            
            // The held position is replaced by the one the list returns, so later updates act on
            // that instance.
            _position = _positionList.updatePosition(_position);  
            
            // The list is saved only when asked, so several updates can be made before a single
            // save.
            if (save) {
                _positionList.save();
            }
        }
        
        /*
         * Log added to Google Analytics
         */ 
        GoogleAnalytics.event(context, articleDescription, GAEventAction.ADD_TO_BASKET, String.valueOf(_id), (long)newQty);
    }    
}
