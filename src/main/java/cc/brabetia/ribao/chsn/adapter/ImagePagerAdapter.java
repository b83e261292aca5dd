/*
 * Maps each index of the URL array to a new ImageDetailFragment for that URL; the page count
 * follows the array length.
 */
package cc.brabetia.ribao.chsn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cc.brabetia.ribao.chsn.ui.fragments.ImageDetailFragment;

/**
 * One zoomable image page per URL for the large image browser.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private final String[] imageUrls;

    public ImagePagerAdapter(FragmentManager fm, String[] imageUrls) {
        super(fm);
        this.imageUrls = imageUrls;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the pager needs a page with no live fragment, and each call makes a new
        // instance.
        return ImageDetailFragment.newInstance(imageUrls[position]);
    }

    @Override
    public int getCount() {
        // A null array gives zero pages, so getItem is never asked for an index.
        return imageUrls == null ? 0 : imageUrls.length;
    }
}
