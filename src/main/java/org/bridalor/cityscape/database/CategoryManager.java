/*
 * Reads and updates Category rows through the DBCore session; the selections filter on an integer
 * flag or on Gid and sort by Pos descending. orderCategorys replaces the set of rows whose Isorder
 * is 1. unOrderAll first clears every flagged row, then each given category is looked up by its
 * Cid and flagged again, so only given categories that exist in the table end up flagged.
 */
package org.bridalor.cityscape.database;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.List;

import cc.brabetia.ribao.chsn.bean.Category;
import org.bridalor.cityscape.dao.CategoryDao;
import cc.brabetia.ribao.chsn.database.DatabaseManager;

public class CategoryManager extends DatabaseManager<Category, String> {

    @Override
    public AbstractDao<Category, String> getAbstractDao() {
        return DBCore.getDaoSession().getCategoryDao();
    }

    public List<Category> selectInitial() {
        return queryBuilder().where(CategoryDao.Properties.IsInitial.eq(1))
                .orderDesc(CategoryDao.Properties.Pos).list();
    }

    public List<Category> selectByChannelId(String channelId) {
        return queryBuilder().where(CategoryDao.Properties.Gid.eq(channelId))
                .orderDesc(CategoryDao.Properties.Pos).list();
    }

    public List<Category> selectOrderedCategorys() {
        return queryBuilder().where(CategoryDao.Properties.Isorder.eq(1))
                .orderDesc(CategoryDao.Properties.Pos).list();
    }

    public void unOrderAll() {
        List<Category> list = selectOrderedCategorys();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsorder(0);
        }
        update(list);
    }

    public void orderCategorys(List<Category> categorys) {
        // Clearing first is what unflags categories missing from the new list; without it they
        // would stay flagged.
        unOrderAll();
        List<Category> list = new ArrayList<Category>();
        Category temp = null;
        for (Category category : categorys) {
            // The row is reloaded by Cid so the stored record is what gets written; a Cid with no
            // row is ignored.
            temp = query(category.getCid());
            if (temp != null && temp.getIsorder() != 1) {
                temp.setIsorder(1);
                list.add(temp);
            }
        }
        if (list.size() > 0)
        update(list);
    }

    public boolean isEmpty() {
        // Fetches at most one row instead of counting the whole table.
        return queryBuilder().offset(0).limit(1).unique() == null;
    }

}
