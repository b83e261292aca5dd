/*
 * Holds the default database name that DBCore.init(Context) uses, a string table name for each
 * entity, and a schema version number.
 */
package org.bridalor.cityscape.database;

/**
 * 
 * DatabaseConfig<br/>
 */
public final class DatabaseConfig {
    public final static String DEFAULT_DB_NAME = "citydaily";
	
	public final static String T_BLOG_DAY = "BlogDay";
	public final static String T_MESSAGE = "Message";
    public final static String T_FEEDBACK = "Feedback";
    public final static String T_CHANNEL = "Channel";
    public final static String T_CATEGORY = "Category";
    public final static String T_CITY = "City";
	
    public static int DATABASE_VERSION = 1;
}
