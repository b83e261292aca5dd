/*
 * Reads Message rows through the DBCore session, keyed by String, with the highest Msgid first and
 * offset and limit paging. Rows can be filtered by category through Top_type and by city through
 * Code, which the LIKE patterns treat as a comma-separated list of city codes. A Code of "0"
 * matches every city. The isEmpty variants apply the same filters but count the matches instead of
 * loading them.
 */
package org.bridalor.cityscape.database;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.dao.MessageDao;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.database.DatabaseManager;

public class MessageManager extends DatabaseManager<Message, String> {

    @Override
    public AbstractDao<Message, String> getAbstractDao() {
        return DBCore.getDaoSession().getMessageDao();
    }

    public List<Message> selectMessages(int offset, int limit) {
        // offset and limit page the result: offset 20 with limit 10 returns the 21st to 30th rows
        // by Msgid.
        return queryBuilder().distinct().orderDesc(MessageDao.Properties.Msgid)
                .offset(offset).limit(limit).list();
    }

    public List<Message> selectMessagesByCategoryId(int offset, int limit, String categoryId) {
        LogUtil.d("selectMessagesByCategoryId--->" + categoryId);
        return queryBuilder().where(MessageDao.Properties.Top_type.eq(categoryId)).distinct()
                .orderDesc(MessageDao.Properties.Msgid)
                .offset(offset).limit(limit).list();
    }

    public List<Message> selectMessagesByCityCode(int offset, int limit, String cityCode) {
        // count() here runs an extra query only to build the log line.
        LogUtil.d("selectMessagesByCityCode--->" + cityCode + "  count" + count());
        // The four patterns accept the code as the whole value, the first item, a middle item or
        // the last item. For 12 they accept "12", "12,34", "5,12,34" and "5,12" but not "123". A
        // city code containing % or _ would act as a LIKE wildcard.
        return queryBuilder().whereOr(
                MessageDao.Properties.Code.like(cityCode),
                MessageDao.Properties.Code.like(cityCode + ",%"),
                MessageDao.Properties.Code.like("%," + cityCode + ",%"),
                MessageDao.Properties.Code.like("%," + cityCode),
                MessageDao.Properties.Code.eq("0"))
                .distinct()
                .orderDesc(MessageDao.Properties.Msgid)
                .offset(offset).limit(limit).list();
    }

    public List<Message> selectMessagesByCityAndCategory(int offset, int limit, String cityCode, String categoryId) {
        LogUtil.d("selectMessagesByCategoryId--->" + categoryId);
        // Top_type must match and, combined with it by AND, at least one of the city conditions
        // must hold.
        return queryBuilder()
                .where(MessageDao.Properties.Top_type.eq(categoryId))
                .whereOr(
                MessageDao.Properties.Code.like(cityCode),
                MessageDao.Properties.Code.like(cityCode + ",%"),
                MessageDao.Properties.Code.like("%," + cityCode + ",%"),
                MessageDao.Properties.Code.like("%," + cityCode),
                MessageDao.Properties.Code.eq("0"))
                .distinct()
                .orderDesc(MessageDao.Properties.Msgid)
                .offset(offset).limit(limit).list();
    }

    public boolean isEmptyByCityCodeAndCategory(String cityCode, String categoryId) {
        return queryBuilder()
                .where(MessageDao.Properties.Top_type.eq(categoryId))
                .whereOr(
                MessageDao.Properties.Code.like(cityCode),
                MessageDao.Properties.Code.like(cityCode + ",%"),
                MessageDao.Properties.Code.like("%," + cityCode + ",%"),
                MessageDao.Properties.Code.like("%," + cityCode),
                MessageDao.Properties.Code.eq("0")).count() == 0;
    }

    public boolean isEmptyByCityCode(String cityCode) {
        return queryBuilder()
                .whereOr(
                MessageDao.Properties.Code.like(cityCode),
                MessageDao.Properties.Code.like(cityCode + ",%"),
                MessageDao.Properties.Code.like("%," + cityCode + ",%"),
                MessageDao.Properties.Code.like("%," + cityCode),
                MessageDao.Properties.Code.eq("0")).count() == 0;
    }

    public boolean isEmpty() {
        return count() == 0;
    }

}
