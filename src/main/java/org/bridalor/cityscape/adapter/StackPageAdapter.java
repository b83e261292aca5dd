/*
 * Shows one LargeItemFragment page for each BlogDay in a list the caller passes in, and titles
 * each page with that entry's title. addAll swaps in new entries, and getItemPosition makes the
 * pager rebuild every page afterwards.
 */
package org.bridalor.cityscape.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import cc.brabetia.ribao.chsn.bean.BlogDay;
import org.bridalor.cityscape.ui.fragments.LargeItemFragment;
import cc.brabetia.ribao.chsn.utils.LogUtil;

public class StackPageAdapter extends FragmentStatePagerAdapter {

    private List<BlogDay> blogDays;

    public StackPageAdapter(FragmentManager manager, List<BlogDay> blogDays) {
        super(manager);
        this.blogDays = blogDays;
    }

    /**
     * Return the Fragment associated with a specified position.<br/>
     */
    @Override
    public LargeItemFragment getItem(int position) {
        return LargeItemFragment.newInstance(blogDays.get(position));
    }

    /**
     * Return the number of views available.<br/>
     */
    @Override
    public int getCount() {
        // A null list counts as zero pages, but getItem, getPageTitle and addAll all use the list
        // directly.
        return blogDays == null ? 0 : blogDays.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the pager drop and recreate all fragments
        // on notifyDataSetChanged, so pages never keep showing stale BlogDay data after addAll.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        LogUtil.d(blogDays.get(position).getTitle());
        return blogDays.get(position).getTitle();
    }

    public void addAll(List<BlogDay> list) {
        LogUtil.d("addAll--->" + list.size());
        // Clears and refills the list object given to the constructor rather than replacing the
        // field, so the caller's list changes too.
        blogDays.clear();
        blogDays.addAll(list);
        notifyDataSetChanged();
    }
}
