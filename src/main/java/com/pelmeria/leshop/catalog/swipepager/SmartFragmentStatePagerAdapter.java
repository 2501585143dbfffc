/*
 * Extends FragmentStatePagerAdapter to track the fragment that currently exists at each position.
 * instantiateItem records each fragment and destroyItem drops it. getRegisteredFragment therefore
 * returns a live page or null for a position not currently instantiated.
 */
package com.pelmeria.leshop.catalog.swipepager;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
	  private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

	  public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
	    super(fragmentManager);
	  }

	  @Override
	  public Object instantiateItem(ViewGroup container, int position) {
	    Fragment fragment = (Fragment) super.instantiateItem(container, position);
	    registeredFragments.put(position, fragment);
	    return fragment;
	  }

	  @Override
	  public void destroyItem(ViewGroup container, int position, Object object) {
	    // The entry is removed before the super call tears the fragment down, so a lookup no
	    // longer finds a fragment that is being destroyed.
	    registeredFragments.remove(position);
	    super.destroyItem(container, position, object);
	  }

	  public Fragment getRegisteredFragment(int position) {
	    return registeredFragments.get(position);
	  }
	}
