/*
 * Hands out one shared instance of each table manager. Each instance is created lazily on first
 * request and kept in a static field for the rest of the process. Each shown manager's
 * getAbstractDao asks DBCore for the session on every call, so DBCore.init must have run before a
 * manager is used.
 */
package org.bridalor.cityscape.database;

/**
 * 
 * DatabaseHelper<br/>
 */
public final class DBHelper {
	/**
	 * Each field stays null until its getter is first called.
	 */
	private static BlogDayManager blogDayManager;
	private static MessageManager messageManager;
    private static FeedbackManager feedbackManager;
    private static ChannelManager channelManager;
    private static CategoryManager categoryManager;
    private static CityManager cityManager;
	
	/**
	 * The private constructor leaves the static getters as the only way in.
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
