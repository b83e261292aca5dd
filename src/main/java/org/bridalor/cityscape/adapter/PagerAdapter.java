/*
 * Creates one MessageListFragment page per Category, passing the current city code, the category
 * cid and a type derived from the cid. getItemPosition always answers POSITION_NONE. As a result,
 * each notifyDataSetChanged, whether from addAll, addItem, removeItem or setCityCode, makes the
 * ViewPager drop its pages and rebuild them from current data. Vertical scroll checks and fling
 * hand-offs go to the current primary page fragment.
 */
package org.bridalor.cityscape.adapter;

import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.adapter.FragmentStatePagerAdapterExt;
import org.bridalor.cityscape.ui.fragments.MessageListFragment;
import cc.brabetia.ribao.chsn.utils.LogUtil;

public class PagerAdapter extends FragmentStatePagerAdapterExt {
   private List<Category> categories;
   private String cityCode;

   public PagerAdapter(FragmentManager fm, String code) {
      super(fm);
      categories = new ArrayList<>();
      cityCode = code;
   }

   public void setCityCode(String code) {
      // Fragments receive cityCode only when they are created, so this refresh, together with
      // POSITION_NONE, is what gives the pages the new city.
      cityCode = code;
      notifyDataSetChanged();
   }


   @Override
   public MessageListFragment getItem(int position) {
      String cid = categories.get(position).getCid();
      // A cid containing a comma gets type 1; any other cid gets type 2.
      int type = cid.contains(",") ? 1 : 2;
      return MessageListFragment.newInstance(cityCode,cid,type);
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
      // Reporting every page as gone forces recreation on each data change instead of reusing
      // fragments at their old positions.
      return POSITION_NONE;
   }

   @Override
   public CharSequence getPageTitle(int position) {
      LogUtil.d(categories.get(position).getName());
      return categories.get(position).getName();
   }

   public Category getItemData(int currentItem) {
      return categories.get(currentItem);
   }

   public void addAll(List<Category> categories) {
      // The list is emptied and announced, then refilled and announced again.
      this.categories.clear();
      notifyDataSetChanged();
      this.categories.addAll(categories);
      notifyDataSetChanged();
   }

   public void removeItem(Category item) {
      int position = findPosition(item);
      // A result of -1 means no category with that cid, so nothing is removed or refreshed.
      if (-1 != position) {
         categories.remove(position);
         notifyDataSetChanged();
      }
   }

   public void addItem(int position, Category item) {
      categories.add(position, item);
      notifyDataSetChanged();
   }

   public int findPosition(Category item) {
      int position = -1;
      for (int i = 0; i < categories.size(); i++) {
         Category category = categories.get(i);
         // Matching is by cid only and stops at the first hit; equals is called on the stored
         // category's cid, so that cid must not be null.
         if (category.getCid().equals(item.getCid())) {
            position = i;
            break;
         }
      }
      return position;
   }

   public boolean isEmpty() {
      return getCount() == 0;
   }

   public boolean canScrollVertically(int position, int direction) {
      if (getCount() > 0) {
         // position is not used; the check goes to the primary fragment, which is cast to
         // MessageListFragment.
         MessageListFragment curFragment = (MessageListFragment) getCurrentPrimaryItem();
         return curFragment.canScrollVertically(direction);
      }
      return false;
   }

   public void onFlingOver(int position, int y, long duration) {
      // Skipped while there are no pages; otherwise y and duration are forwarded to the primary
      // fragment, and position is unused.
      if (getCount() > 0) {
         MessageListFragment curFragment = (MessageListFragment) getCurrentPrimaryItem();
         curFragment.onFlingOver(y, duration);
      }
   }
}
