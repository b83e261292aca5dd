/*
 * Holds one process-wide greenDAO DaoMaster and DaoSession over a database opened with
 * DevOpenHelper. init must run first and stores the application context and database name.
 * getDaoSession then opens the writable database lazily on its first call, and every manager here
 * reuses that session. The remaining methods switch QueryBuilder SQL logging and value logging on
 * or off together.
 */
package org.bridalor.cityscape.database;

import android.content.Context;

import de.greenrobot.dao.query.QueryBuilder;

import cc.brabetia.ribao.chsn.dao.DaoMaster;
import cc.brabetia.ribao.chsn.dao.DaoSession;

public class DBCore {
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static Context context;
    private static String dbName;

    public static void init(Context context) {
        init(context, DatabaseConfig.DEFAULT_DB_NAME);
    }

    public static void init(Context context, String databaseName) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }

        // Keeping the application context means the static field does not hold on to a short-lived
        // Activity.
        DBCore.context = context.getApplicationContext();
        DBCore.dbName = databaseName;
    }

	/**
	 * 取得DaoMaster
	 */
	public static DaoMaster getDaoMaster() {
		if (daoMaster == null) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context,
					dbName, null);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

	/**
	 * 取得DaoSession
	 */
	public static DaoSession getDaoSession() {
		if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
			// The session is built only once, so calling init again later with another name does
			// not reopen anything.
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
	 * Open Sql Log
	 *
	 * @param isLog
	 *            true-open,false-close
	 */
	public static void setQueryBuilderLog(Boolean isLog) {
        QueryBuilder.LOG_SQL = isLog;
        QueryBuilder.LOG_VALUES = isLog;
	}
}
