/*
 * Gives access to Feedback rows, keyed by Long, through the DBCore session and lists all of them
 * in ascending SendTime order.
 */
package org.bridalor.cityscape.database;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

import cc.brabetia.ribao.chsn.bean.Feedback;
import cc.brabetia.ribao.chsn.dao.FeedbackDao;
import cc.brabetia.ribao.chsn.database.DatabaseManager;

public class FeedbackManager extends DatabaseManager<Feedback, Long> {

	@Override
	public AbstractDao<Feedback, Long> getAbstractDao() {
		return DBCore.getDaoSession().getFeedbackDao();
	}
	
	public List<Feedback> selectFeedbacks() {
		return queryBuilder().orderAsc(FeedbackDao.Properties.SendTime).list();
	}
	
}
