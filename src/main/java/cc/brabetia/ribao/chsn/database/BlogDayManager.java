/*
 * Reads BlogDay rows through the greenDAO session from DBCore, and every query starts from the
 * inherited queryBuilder. selectBlogDaysByDays turns a comma-separated string into one lookup per
 * day. selectBlogDays pages through the table by Day, newest first.
 */
package cc.brabetia.ribao.chsn.database;

import android.text.TextUtils;

import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.dao.BlogDayDao;
import cc.brabetia.ribao.chsn.utils.LogUtil;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlogDayManager extends DatabaseManager<BlogDay, String> {

  @Override
  public AbstractDao<BlogDay, String> getAbstractDao() {
    return DBCore.getDaoSession().getBlogDayDao();
  }

  /**
   * Returns null, not an empty list, when days is null or empty. Days with no stored row are
   * dropped, so "a,b" with only b stored gives a one-element list; results keep the input order.
   */
  public List<BlogDay> selectBlogDaysByDays(String days) {
    List<BlogDay> blogDays = null;

    if (!TextUtils.isEmpty(days)) {
      BlogDay blogDay;
      String[] array = days.split(",");
      blogDays = new ArrayList<BlogDay>();
      LogUtil.d("selectBlogDaysByDays " + Arrays.toString(array));
      for (String item : array) {
        blogDay = selectBlogDayByDay(item);
        if (blogDay != null) {
          blogDays.add(blogDay);
        }
      }
      LogUtil.d("selectBlogDaysByDays selectBlogDaysByDays");
    }

    return blogDays;
  }

  public List<BlogDay> selectBlogDays(final int offset, final int limits) {
    return queryBuilder().distinct().orderDesc(BlogDayDao.Properties.Day).offset(offset).limit(limits).list();
  }

  public BlogDay selectBlogDayByDay(String day) {
    // greenDAO's unique() returns null when no row has this day and fails when several rows do.
    return queryBuilder().where(BlogDayDao.Properties.Day.eq(day)).build().unique();
  }

  public String selectNewestDate() {
    // Newest is chosen by the highest Msgid, not by Day; on an empty table this returns null.
    BlogDay blogDay = queryBuilder().orderDesc(BlogDayDao.Properties.Msgid).offset(0).limit(1).unique();
    return blogDay == null ? null : blogDay.getDay();
  }


  public boolean isEmpty() {
    return queryBuilder().count() == 0;
  }
}
