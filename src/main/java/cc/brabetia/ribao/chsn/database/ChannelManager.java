/*
 * Gives access to Channel rows through DBCore's shared session. listChannel returns all channels
 * by Pos ascending, while categories and cities are listed by Pos descending.
 */
package cc.brabetia.ribao.chsn.database;

import cc.brabetia.ribao.chsn.bean.Channel;
import cc.brabetia.ribao.chsn.dao.ChannelDao;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public class ChannelManager extends DatabaseManager<Channel, String> {

  @Override
  public AbstractDao<Channel, String> getAbstractDao() {
    return DBCore.getDaoSession().getChannelDao();
  }

  public List<Channel> listChannel() {
    return queryBuilder().orderAsc(ChannelDao.Properties.Pos).list();
  }
}
