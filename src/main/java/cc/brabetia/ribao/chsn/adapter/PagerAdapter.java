/*
 * Supplies one MessageListFragment per category to a ViewPager, built from the category's cid and
 * the current city code, with the category name as the page title. Every change to the categories
 * or the city goes through notifyDataSetChanged, and since getItemPosition returns POSITION_NONE,
 * the pager drops its pages and calls getItem again, so new fragments pick up the new values.
 * Scroll queries and fling hand-offs go to the page the base class reports as its current primary
 * item.
 */
package cc.brabetia.ribao.chsn.adapter;

import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.ui.fragments.MessageListFragment;
import cc.brabetia.ribao.chsn.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends FragmentStatePagerAdapterExt {

    private List<Category> categories;

    private String cityCode;

    public PagerAdapter(FragmentManager fm, String cityCode) {
        super(fm);
        categories = new ArrayList<>();
        this.cityCode = cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
        notifyDataSetChanged();
    }

    @Override
    public MessageListFragment getItem(int position) {
        String cid = categories.get(position).getCid();
        // A cid holding a comma, e.g. "3,7", gives type 1; a single id gives type 2.
        int type = 2;
        if (cid.contains(",")) type = 1;

        return MessageListFragment.newInstance(cityCode, cid, type);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged discard and recreate all pages instead of
        // reusing them.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        LogUtil.d(categories.get(position).getName());
        return categories.get(position).getName();
    }

    public Category getItemData(int position) {
        return categories.get(position);
    }

    public void addAll(List<Category> categories) {
        this.categories.clear();
        // The empty state is published first, so the pager removes the old pages before the new
        // categories are announced.
        notifyDataSetChanged();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    public void removeItem(Category data) {
        int removePosition = findPosition(data);
        if (-1 != removePosition) {
            categories.remove(removePosition);
            notifyDataSetChanged();
        }
    }

    public void addItem(int position, Category data) {
        categories.add(position, data);
        notifyDataSetChanged();
    }

    public int findPosition(Category data) {
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            // Categories match by cid only; the first match is returned, or -1 if there is none.
            if (category.getCid().equals(data.getCid())) {
                return i;
            }
        }
        return -1;
    }

    public boolean isEmpty() {
        return 0 == getCount();
    }

    /**
     * position is not used; the fragment asked is the base class's current primary item, and with
     * no pages the answer is false.
     */
    public boolean canScrollVertically(int position, int direction) {
        if (getCount() > 0)
            return ((MessageListFragment) getCurrentPrimaryItem()).canScrollVertically(direction);
        return false;
    }

    /**
     * Does nothing when there are no pages; otherwise the fling goes to the current primary
     * fragment.
     */
    public void onFlingOver(int position, int y, long duration) {
        if (getCount() > 0)
            ((MessageListFragment) getCurrentPrimaryItem()).onFlingOver(y, duration);
    }
}
