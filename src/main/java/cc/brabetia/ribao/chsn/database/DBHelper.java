/*
 * Hands out one manager per table, each created on its first request and returned unchanged
 * afterwards. The managers keep no fields of their own and reach the database through DBCore's
 * session, so using the same instance only saves repeated construction.
 */
package cc.brabetia.ribao.chsn.database;

public final class DBHelper {

  private static BlogDayManager blogDayManager;
  private static MessageManager messageManager;
  private static FeedbackManager feedbackManager;
  private static ChannelManager channelManager;
  private static CategoryManager categoryManager;
  private static CityManager cityManager;

  /**
   * A private constructor leaves only the static getters.
   */
  private DBHelper() {

  }

  public static BlogDayManager getBlogDayManager() {
    if (blogDayManager == null) {
      blogDayManager = new BlogDayManager();
    }
    return blogDayManager;
  }

  public static MessageManager getMessageManager() {
    if (messageManager == null) {
      messageManager = new MessageManager();
    }
    return messageManager;
  }

  public static FeedbackManager getFeedbackManager() {
    if (feedbackManager == null) {
      feedbackManager = new FeedbackManager();
    }
    return feedbackManager;
  }

  public static ChannelManager getChannelManager() {
    if (channelManager == null) {
      channelManager = new ChannelManager();
    }
    return channelManager;
  }

  public static CategoryManager getCategoryManager() {
    if (categoryManager == null) {
      categoryManager = new CategoryManager();
    }
    return categoryManager;
  }

  public static CityManager getCityManager() {
    if (cityManager == null) {
      cityManager = new CityManager();
    }
    return cityManager;
  }
}
