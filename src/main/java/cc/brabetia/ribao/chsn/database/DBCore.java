/*
 * Holds the process-wide greenDAO master and session, both built lazily on first use from the
 * context and name stored by init. init must therefore run before any getDaoMaster or
 * getDaoSession call, or the open helper gets a null context. The query logging switches change
 * greenDAO's global QueryBuilder flags.
 */
package cc.brabetia.ribao.chsn.database;

import android.content.Context;

import cc.brabetia.ribao.chsn.dao.DaoMaster;
import cc.brabetia.ribao.chsn.dao.DaoSession;

import de.greenrobot.dao.query.QueryBuilder;

public class DBCore {

  private static Context context;
  private static DaoSession daoSession;
  private static DaoMaster daoMaster;
  private static String dbName;

  public static void init(final Context pContext) {
    init(pContext, DatabaseConfig.DEFAULT_DB_NAME);
  }

  public static void init(final Context context, final String dbName) {
    if (context == null) {
      throw new IllegalArgumentException("context can't be null");
    } else {
      // Stores the application context so that the static field does not hold a shorter-lived
      // context.
      DBCore.context = context.getApplicationContext();
      DBCore.dbName = dbName;
    }
  }

  public static DaoMaster getDaoMaster() {
    if (daoMaster == null) {
      // greenDAO's DevOpenHelper drops and recreates all tables when the schema version changes,
      // so stored data is lost on upgrade.
      final DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, dbName, null);
      daoMaster = new DaoMaster(helper.getWritableDatabase());
    }
    return daoMaster;
  }


  public static DaoSession getDaoSession() {
    if (daoSession == null) {
      if (daoMaster == null) {
        daoMaster = getDaoMaster();
      }
      // Every manager uses this one session, so they share its entity cache.
      daoSession = daoMaster.newSession();
    }
    return daoSession;
  }

  public static void enableQueryBuilderLog() {
    QueryBuilder.LOG_SQL = true;
    QueryBuilder.LOG_VALUES = true;
  }

  public static void unableQueryBuilderLog() {
    QueryBuilder.LOG_SQL = false;
    QueryBuilder.LOG_VALUES = false;
  }

  /**
   * Both flags take the same value; a null Boolean throws on unboxing.
   */
  public static void setQueryBuilderLog(final Boolean isLog) {
    QueryBuilder.LOG_SQL = isLog;
    QueryBuilder.LOG_VALUES = isLog;
  }

}
