/*
 * Reads BlogDay rows through the greenDAO session that DBCore opens, keyed by String. Callers can
 * page through days newest first, look up one or several days from a comma-separated string, get
 * the day of the row with the highest Msgid, or test whether the table holds any row.
 */
package org.bridalor.cityscape.database;

import android.text.TextUtils;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.dao.BlogDayDao;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.database.DatabaseManager;

public class BlogDayManager extends DatabaseManager<BlogDay, String> {

    @Override
    public AbstractDao<BlogDay, String> getAbstractDao() {
        return DBCore.getDaoSession().getBlogDayDao();
    }

    public List<BlogDay> selectBlogDaysByDays(String days) {
        // Null or empty input returns null rather than an empty list, so callers must handle both
        // results.
        if (TextUtils.isEmpty(days)) {
            return null;
        }
        // Each day costs one query, and a day with no row is skipped; for "a,b" with only b
        // stored, the result has one element.
        String[] dayArray = days.split(",");
        List<BlogDay> list = new ArrayList<BlogDay>();
        LogUtil.d("selectBlogDaysByDays "+Arrays.toString(dayArray));
        for (String day : dayArray) {
            BlogDay temp = selectBlogDayByDay(day);
            if (temp != null) {
                list.add(temp);
            }
        }
        LogUtil.d("selectBlogDaysByDays selectBlogDaysByDays");
        return list;
    }

    public List<BlogDay> selectBlogDays(int offset, int limit) {
        return queryBuilder().distinct().orderDesc(BlogDayDao.Properties.Day)
                .offset(offset).limit(limit).list();
    }

    /**
     * unique() throws if more than one row has that day.
     */
    public BlogDay selectBlogDayByDay(String day) {
        return queryBuilder().where(BlogDayDao.Properties.Day.eq(day)).build().unique();
    }

    public String selectNewestDate() {
        // The row is chosen by highest Msgid, not by Day, so this is the day of the latest message
        // row.
        BlogDay bd = queryBuilder().orderDesc(BlogDayDao.Properties.Msgid)
                .offset(0).limit(1).unique();
        return bd == null ? null : bd.getDay();
    }

    public boolean isEmpty() {
        return queryBuilder().count() == 0;
    }

}
