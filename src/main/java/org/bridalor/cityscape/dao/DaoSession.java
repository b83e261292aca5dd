package org.bridalor.cityscape.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.bean.Channel;
import cc.brabetia.ribao.chsn.bean.City;
import cc.brabetia.ribao.chsn.bean.Feedback;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.dao.BlogDayDao;
import cc.brabetia.ribao.chsn.dao.ChannelDao;
import cc.brabetia.ribao.chsn.dao.CityDao;
import cc.brabetia.ribao.chsn.dao.FeedbackDao;
import cc.brabetia.ribao.chsn.dao.MessageDao;

/**
 * Holds one DAO per entity type. All of them share this session's database and identity-scope
 * setting.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig blogDayConfig;
    private final DaoConfig messageConfig;
    private final DaoConfig feedbackConfig;
    private final DaoConfig channelConfig;
    private final DaoConfig categoryConfig;
    private final DaoConfig cityConfig;

    private final BlogDayDao blogDayDao;
    private final MessageDao messageDao;
    private final FeedbackDao feedbackDao;
    private final ChannelDao channelDao;
    private final CategoryDao categoryDao;
    private final CityDao cityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session gets its own identity scope rather than sharing one through
        // daoConfigMap. The map must hold all six DAO classes, or get() returns null and clone()
        // throws.
        blogDayConfig = daoConfigMap.get(BlogDayDao.class).clone();
        blogDayConfig.initIdentityScope(type);

        messageConfig = daoConfigMap.get(MessageDao.class).clone();
        messageConfig.initIdentityScope(type);

        feedbackConfig = daoConfigMap.get(FeedbackDao.class).clone();
        feedbackConfig.initIdentityScope(type);

        channelConfig = daoConfigMap.get(ChannelDao.class).clone();
        channelConfig.initIdentityScope(type);

        categoryConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryConfig.initIdentityScope(type);

        cityConfig = daoConfigMap.get(CityDao.class).clone();
        cityConfig.initIdentityScope(type);

        // Configs are set up above because each DAO is built from its config.
        blogDayDao = new BlogDayDao(blogDayConfig, this);
        messageDao = new MessageDao(messageConfig, this);
        feedbackDao = new FeedbackDao(feedbackConfig, this);
        channelDao = new ChannelDao(channelConfig, this);
        categoryDao = new CategoryDao(categoryConfig, this);
        cityDao = new CityDao(cityConfig, this);

        // Maps each entity class to its DAO for the session's class-based operations.
        registerDao(BlogDay.class, blogDayDao);
        registerDao(Message.class, messageDao);
        registerDao(Feedback.class, feedbackDao);
        registerDao(Channel.class, channelDao);
        registerDao(Category.class, categoryDao);
        registerDao(City.class, cityDao);
    }
    
    /**
     * Empties only the in-memory identity caches; database rows are untouched, and later loads
     * read them again.
     */
    public void clear() {
        blogDayConfig.getIdentityScope().clear();
        messageConfig.getIdentityScope().clear();
        feedbackConfig.getIdentityScope().clear();
        channelConfig.getIdentityScope().clear();
        categoryConfig.getIdentityScope().clear();
        cityConfig.getIdentityScope().clear();
    }

    public BlogDayDao getBlogDayDao() {
        return blogDayDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public FeedbackDao getFeedbackDao() {
        return feedbackDao;
    }

    public ChannelDao getChannelDao() {
        return channelDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

}
