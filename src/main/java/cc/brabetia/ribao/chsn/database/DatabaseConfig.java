/*
 * Groups the database constants: DEFAULT_DB_NAME is the name DBCore.init uses when none is given,
 * and the T_ strings hold the table names.
 */
package cc.brabetia.ribao.chsn.database;

public final class DatabaseConfig {
  public static int DATABASE_VERSION = 1;
  public static final String DEFAULT_DB_NAME = "citydaily";
  public static final String T_BLOG_DAY = "BlogDay";
  public static final String T_MESSAGE = "Message";
  public static final String T_FEEDBACK = "Feedback";
  public static final String T_CHANNEL = "Channel";
  public static final String T_CATEGORY = "Category";
  public static final String T_CITY = "City";

}
