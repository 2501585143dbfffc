/*
 * Supplies one CatalogPagerFragment per article id. getItem wraps the id in an ArticlePosition and
 * an AggregatePosition, sized with the app's article icon size, to get the article model. It then
 * passes id, article, context and origin to the fragment.
 */
package com.pelmeria.leshop.catalog.swipepager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.resources.lists.position.ArticlePosition;

public class CatalogPagerAdapter extends SmartFragmentStatePagerAdapter {

    int[] _articleIds;
    private Context context;
    int origin;

    public CatalogPagerAdapter(FragmentManager fm, Context context, int[] articleIds, int origin) {
        super(fm);
        this._articleIds = articleIds;
        this.context = context;
        this.origin = origin;
    }

    @Override
    // Returns the total number of pages
    public int getCount() {
        // A null id array, as passed when the activity received no ids, yields zero pages.
        return _articleIds != null ? _articleIds.length : 0;
    }

    @Override
    // Returns the fragment to display for that page
    public Fragment getItem(int position) {
    	ArticlePosition ap = new ArticlePosition();
    	ap.setArticleId(_articleIds[position]);
    	ImageSize articleIconSize = App.getImageSizeManager().getArticleIconSize(context, 0);
        return new CatalogPagerFragment(_articleIds[position], new AggregatePosition(ap, null, articleIconSize).getArticle(), context, origin);
    }

    @Override
    // Returns the page title
    public CharSequence getPageTitle(int position) {
        // Titles use the zero-based index, for example "Page 0".
        return "Page " + position;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // fragments are recreated rather than kept.
        return POSITION_NONE;
    }
}
