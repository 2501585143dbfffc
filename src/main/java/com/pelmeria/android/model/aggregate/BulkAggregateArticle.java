/*
 * Loads articles, prices and stocks for a fixed array of article ids, with one synchronous call
 * per kind. Each load method fetches its kind the first time and caches the array, so later calls
 * return it without a new request. The get methods only return what is cached, and each gives null
 * before its matching load.
 */
package com.pelmeria.android.model.aggregate;

import com.pelmeria.android.App;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.Stock;

public class BulkAggregateArticle {
    private int[] _articleIds;

    private Article[] _articles;
    
    private Price[] _prices;
    
    private Stock[] _stocks;

    public BulkAggregateArticle(int[] articleIds) {
        _articleIds = articleIds;
    }


    public int[] getArticleIds() {
        return _articleIds;
    }

    public Article[] getArticles() {
        return _articles;
    }

    public Price [] getPrices() {
        return _prices;
    }

    public Stock [] getStocks() {
        return _stocks;
    }
    
    public Article[] loadArticles() {
        if (_articles == null) {
            _articles = App.getResourceAccess().loadArticlesSynchronously(_articleIds);
        }
        return _articles;
    }
    
    public Price [] loadPrices() {
        if (_prices == null) {
            _prices = App.getResourceAccess().loadPricesSynchronously(_articleIds);
        }
        return _prices;
    }
    
    public Stock[] loadStocks() {
        if (_stocks == null) {
            _stocks = App.getResourceAccess().loadStocksSynchronously(_articleIds);
        }
        return _stocks;
    }
}
