/*
 * Supplies a pager with one LargeItemFragment per BlogDay in a list shared with the caller, and
 * titles each page with that day's title. Because getItemPosition always returns POSITION_NONE,
 * each notifyDataSetChanged, as addAll fires, makes the pager discard and rebuild every page
 * instead of reusing existing fragments.
 */
package cc.brabetia.ribao.chsn.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.ui.fragments.LargeItemFragment;
import cc.brabetia.ribao.chsn.utils.LogUtil;

import java.util.List;

public class StackPageAdapter extends FragmentStatePagerAdapter {
    private List<BlogDay> blogDays;

    public StackPageAdapter(FragmentManager fm, List<BlogDay> blogDays) {
        super(fm);
        this.blogDays = blogDays;
    }

    @Override
    public LargeItemFragment getItem(int position) {
        return LargeItemFragment.newInstance(blogDays.get(position));
    }

    @Override
    public int getCount() {
        return blogDays == null ? 0 : blogDays.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        LogUtil.d(blogDays.get(position).getTitle());
        return blogDays.get(position).getTitle();
    }

    /**
     * Replaces the contents in place, so the constructor's list must be non-null and modifiable,
     * while getCount alone treats a null list as zero pages.
     */
    public void addAll(List<BlogDay> blogDays) {
        LogUtil.d("addAll--->" + blogDays.size());
        this.blogDays.clear();
        this.blogDays.addAll(blogDays);
        notifyDataSetChanged();
    }
}
