/*
 * Reads Category rows filtered by the initial flag, by channel id (Gid) or by the ordered flag,
 * each sorted by Pos descending. It also rewrites the Isorder flag. orderCategorys relies on
 * unOrderAll running first, so that afterwards only the requested categories carry Isorder = 1.
 */
package cc.brabetia.ribao.chsn.database;

import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.dao.CategoryDao;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.List;

public class CategoryManager extends DatabaseManager<Category, String> {

  @Override
  public AbstractDao<Category, String> getAbstractDao() {
    return DBCore.getDaoSession().getCategoryDao();
  }

  public List<Category> selectInitial() {
    return queryBuilder().where(CategoryDao.Properties.IsInitial.eq(1)).orderDesc(CategoryDao.Properties.Pos).list();
  }

  public List<Category> selectByChannelId(String channelid) {
    return queryBuilder().where(CategoryDao.Properties.Gid.eq(channelid)).orderDesc(CategoryDao.Properties.Pos).list();
  }

  public List<Category> selectOrderedCategorys() {
    return queryBuilder().where(CategoryDao.Properties.Isorder.eq(1)).orderDesc(CategoryDao.Properties.Pos).list();
  }

  /**
   * Loads every row with Isorder = 1, sets the flag to 0 in memory and writes them all back in one
   * updateInTx. With no ordered rows, an empty list is passed.
   */
  public void unOrderAll() {
    List<Category> ordered = selectOrderedCategorys();

    for (int i = 0; i < ordered.size(); i++) {
      ordered.get(i).setIsorder(0);
    }
    update(ordered);
  }

  /**
   * All ordered flags are cleared first, so only categories in toOrder end up ordered. A cid
   * with no row is skipped, and only rows whose flag changes are written.
   */
  public void orderCategorys(List<Category> toOrder) {
    unOrderAll();
    List<Category> changed = new ArrayList<Category>();
    Category category;
    for (Category item : toOrder) {
      // Items are matched only by cid, and the freshly loaded row is the one that gets written, so
      // other fields of the passed objects are ignored.
      category = query(item.getCid());
      if (null != category) {
        if (category.getIsorder() != 1) {
          category.setIsorder(1);
          changed.add(category);
        }
      }
    }

    if (changed.size() > 0) {
      update(changed);
    }
  }

  public boolean isEmpty() {
    // Reads at most one row instead of counting the whole table.
    return queryBuilder().offset(0).limit(1).unique() == null;
  }

}
