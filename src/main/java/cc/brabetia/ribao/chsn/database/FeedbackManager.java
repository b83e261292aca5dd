package cc.brabetia.ribao.chsn.database;

import cc.brabetia.ribao.chsn.bean.Feedback;
import cc.brabetia.ribao.chsn.dao.FeedbackDao;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public class FeedbackManager extends DatabaseManager<Feedback, Long> {

  @Override
  public AbstractDao<Feedback, Long> getAbstractDao() {
    return DBCore.getDaoSession().getFeedbackDao();
  }

  /**
   * Oldest SendTime comes first, the reverse of the newest-first order used for messages.
   */
  public List<Feedback> selectFeedbacks() {
    return queryBuilder().orderAsc(FeedbackDao.Properties.SendTime).list();
  }

}
