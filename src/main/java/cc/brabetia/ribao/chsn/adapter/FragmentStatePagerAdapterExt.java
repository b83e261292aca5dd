/*
 * Records the object the ViewPager last marked as its current page, so callers can reach the
 * showing fragment through getCurrentPrimaryItem; subclasses still supply the pages.
 */
package cc.brabetia.ribao.chsn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * FragmentStatePagerAdapter that remembers the fragment the pager shows now.
 */
public abstract class FragmentStatePagerAdapterExt extends FragmentStatePagerAdapter {

    private Fragment currentPrimaryItem;

    public FragmentStatePagerAdapterExt(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The object is what instantiateItem returned, which for a FragmentStatePagerAdapter is
        // the page's Fragment, so the cast holds.
        currentPrimaryItem = (Fragment) object;
    }

    /**
     * Null until the pager first calls setPrimaryItem.
     */
    public Fragment getCurrentPrimaryItem() {
        return currentPrimaryItem;
    }
}
