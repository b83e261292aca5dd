/*
 * Pages through Message rows, newest first by Msgid, optionally filtered by category (Top_type)
 * and by city code. Code holds a comma-separated list of city codes. A row matches a city when the
 * code is the whole value or its first, middle or last element, or when Code is exactly "0", which
 * matches every city. The same five-way condition is written out in four methods, so a change to
 * city matching must be made in each of them.
 */
package cc.brabetia.ribao.chsn.database;

import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.dao.MessageDao;
import cc.brabetia.ribao.chsn.utils.LogUtil;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public class MessageManager extends DatabaseManager<Message, String> {
  @Override
  public AbstractDao<Message, String> getAbstractDao() {
    return DBCore.getDaoSession().getMessageDao();
  }

  public List<Message> selectMessages(final int offset, final int limits) {
    // offset counts rows after ordering; for example, offset 20 with limits 10 returns the 21st to
    // 30th newest messages.
    return queryBuilder().distinct().orderDesc(MessageDao.Properties.Msgid).offset(offset).limit(limits).list();
  }

  public List<Message> selectMessagesByCategoryId(final int offset, final int limits, final String cid) {
    LogUtil.d("selectMessagesByCategoryId--->" + cid);
    return queryBuilder().where(MessageDao.Properties.Top_type.eq(cid)).distinct().orderDesc(MessageDao.Properties.Msgid).offset(offset).limit
        (limits).list();
  }

  public List<Message> selectMessagesByCityCode(final int offset, final int limits, final String citycode) {
    // count() runs a separate query over the whole table just for this log line.
    LogUtil.d("selectMessagesByCityCode--->" + citycode + "  count" + count());
    // Trace with citycode "12": Code "12" matches the first pattern, "12,34" the second, "5,12,34"
    // the third and "5,12" the fourth, while "112,3" matches none because each pattern needs a
    // comma or the string's end next to the code. A citycode containing % or _ acts as a LIKE
    // wildcard.
    return queryBuilder().whereOr(MessageDao.Properties.Code.like(citycode), MessageDao.Properties.Code.like(citycode + ",%"),
        MessageDao.Properties.Code.like("%," + citycode + ",%"), MessageDao.Properties.Code.like("%," + citycode), MessageDao.Properties.Code.eq("0")
    ).distinct().orderDesc(MessageDao.Properties.Msgid).offset(offset).limit(limits).list();
  }

  public List<Message> selectMessagesByCityAndCategory(final int offset, final int limits, final String citycode, final String cid) {
    LogUtil.d("selectMessagesByCategoryId--->" + cid);
    // where and whereOr are combined with AND, so a row needs this category and one of the five
    // city conditions.
    return queryBuilder().where(MessageDao.Properties.Top_type.eq(cid))
        .whereOr(MessageDao.Properties.Code.like(citycode), MessageDao.Properties.Code.like(citycode + ",%"),
            MessageDao.Properties.Code.like("%," + citycode + ",%"), MessageDao.Properties.Code.like("%," + citycode), MessageDao.Properties.Code.eq("0")
        ).distinct().orderDesc(MessageDao.Properties.Msgid).offset(offset).limit(limits).list();
  }

  public boolean isEmptyByCityCodeAndCategory(final String citycode, final String cid) {
    // Counts rather than fetching rows; true means no message has both this category and a
    // matching or "0" code.
    return queryBuilder().where(MessageDao.Properties.Top_type.eq(cid))
        .whereOr(MessageDao.Properties.Code.like(citycode), MessageDao.Properties.Code.like(citycode + ",%"),
            MessageDao.Properties.Code.like("%," + citycode + ",%"), MessageDao.Properties.Code.like("%," + citycode), MessageDao.Properties.Code.eq("0")
        ).count() == 0;
  }

  public boolean isEmptyByCityCode(final String citycode) {
    // Counts instead of loading rows. Because "0" codes match any city, this is true only when no
    // such rows exist either.
    return queryBuilder().whereOr(MessageDao.Properties.Code.like(citycode), MessageDao.Properties.Code.like(citycode + ",%"),
        MessageDao.Properties.Code.like("%," + citycode + ",%"), MessageDao.Properties.Code.like("%," + citycode), MessageDao.Properties.Code.eq("0")).count
        () == 0;
  }

  public boolean isEmpty() {
    // Tests the whole table, regardless of city or category.
    return count() == 0;
  }

}
