/*
 * Builds and owns one greenDAO session over a SQLite database, holding a DAO for each of six
 * entity types: blog days, messages, feedback, channels, categories and cities. The constructor
 * clones each DAO class's shared config so this session gets its own identity scope of the
 * requested type. It then builds each DAO against that config and this session, and registers it
 * under its entity class so generic session calls can find it. clear empties every identity scope,
 * and the getters return the DAOs built once in the constructor.
 */
package cc.brabetia.ribao.chsn.dao;

import android.database.sqlite.SQLiteDatabase;

import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.bean.Channel;
import cc.brabetia.ribao.chsn.bean.City;
import cc.brabetia.ribao.chsn.bean.Feedback;
import cc.brabetia.ribao.chsn.bean.Message;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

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

    /**
     * daoConfigMap must hold an entry for each of the six DAO classes. A missing key makes get
     * return null, and the clone call then throws NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope that initIdentityScope sets up private to this session,
        // instead of writing it into the config shared through the map.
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

        blogDayDao = new BlogDayDao(blogDayConfig, this);
        messageDao = new MessageDao(messageConfig, this);
        feedbackDao = new FeedbackDao(feedbackConfig, this);
        channelDao = new ChannelDao(channelConfig, this);
        categoryDao = new CategoryDao(categoryConfig, this);
        cityDao = new CityDao(cityConfig, this);

        // registerDao maps each entity class to its DAO, which the base session uses to route
        // entity-level calls such as insert or delete.
        registerDao(BlogDay.class, blogDayDao);
        registerDao(Message.class, messageDao);
        registerDao(Feedback.class, feedbackDao);
        registerDao(Channel.class, channelDao);
        registerDao(Category.class, categoryDao);
        registerDao(City.class, cityDao);
    }

    /**
     * Empties the cached entity instances of all six DAOs, so later loads read fresh rows from the
     * database instead of returning earlier objects.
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
