/*
 * Shows article detail pages in a swipeable pager. onCreate reads the intent extras and keeps only
 * the article ids whose filter flag is set. Unless EXACT is set, it also moves the starting
 * position into the filtered list, then hands the ids and ORIGIN mode to a CatalogPagerAdapter.
 * Back simply finishes the activity.
 */
package com.pelmeria.leshop.catalog.swipepager;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelmeria.leshop.R;

import java.util.Arrays;

public class CatalogPagerActivity extends FragmentActivity {

    int[] articles;
    ViewPager vpPager;
    FragmentStatePagerAdapter adapterViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        int mode = 0;
        boolean[] filter;
        boolean exact = false;
        int position = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_swipe);

        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            mode = extras.getInt("ORIGIN");
            exact = extras.getBoolean("EXACT");
            int[] all = extras.getIntArray("articles");
            filter = extras.getBooleanArray("articlesFilter");
            position = extras.getInt("position");
            // With no extras or an empty id array, articles stays null and the adapter reports
            // zero pages. filter must be at least as long as all.
            if (all.length > 0) {
                articles = new int[all.length];
                int index = 0;
                for (int i = 0; i < all.length; i++) {
                    if (filter[i]) {
                        // Example: all {10,20,30}, filter {true,false,true}, position 2 gives
                        // articles {10,30} and position 1. With EXACT the position stays 2.
                        if (i == position && !exact) {
                            position = index;
                        }
                        articles[index++] = all[i];
                    }
                }
                // Trims the unused tail so the array length equals the number of kept ids.
                articles = Arrays.copyOfRange(articles, 0, index);
            }
        }
        // ViewPager
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        adapterViewPager = new CatalogPagerAdapter(getSupportFragmentManager(), this, articles, mode);
        vpPager.setAdapter(adapterViewPager);
        // Runs after setAdapter, so the pager already knows the page count when it jumps.
        vpPager.setCurrentItem(position);
    }

    @Override
    public void onBackPressed() {
        CatalogPagerActivity.this.finish();
    }
}
