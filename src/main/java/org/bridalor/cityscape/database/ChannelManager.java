/*
 * Gives access to Channel rows, keyed by String, through the DBCore session and lists every
 * channel in ascending Pos order.
 */
package org.bridalor.cityscape.database;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

import cc.brabetia.ribao.chsn.bean.Channel;
import cc.brabetia.ribao.chsn.dao.ChannelDao;
import cc.brabetia.ribao.chsn.database.DatabaseManager;

public class ChannelManager extends DatabaseManager<Channel, String> {

	@Override
	public AbstractDao<Channel, String> getAbstractDao() {
		return DBCore.getDaoSession().getChannelDao();
	}

	public List<Channel> listChannel() {
		return queryBuilder().orderAsc(ChannelDao.Properties.Pos).list();
	}

}
