// Stand-in for androidx.fragment.app.FragmentStatePagerAdapter: a FragmentPagerAdapter that removes the fragment of a page the ViewPager leaves, so getItem makes it anew when the page comes back.
package androidx.fragment.app;

import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends FragmentPagerAdapter {

    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().remove((Fragment) object);
    }
}
