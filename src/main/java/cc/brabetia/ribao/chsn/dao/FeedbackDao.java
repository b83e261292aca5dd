/*
 * Maps Feedback objects to rows of the FEEDBACK table for greenDAO. Four columns keep one fixed
 * order (_id, CONTENT, SEND_TIME, TYPE) that is shared by the Properties ordinals, the CREATE
 * statement, the 1-based statement bindings and the 0-based cursor reads. DaoMaster calls
 * createTable and dropTable. AbstractDao calls bindValues when writing, readKey and readEntity
 * when loading, and updateKeyAfterInsert to copy the new row id back into the entity.
 */
package cc.brabetia.ribao.chsn.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cc.brabetia.ribao.chsn.bean.Feedback;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO mapping between Feedback and the FEEDBACK table. The key is the Long row id, stored in
 * the _id column and set on insert.
 */
public class FeedbackDao extends AbstractDao<Feedback, Long> {

    public static final String TABLENAME = "FEEDBACK";

    /**
     * Properties of entity Feedback.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's 0-based position in a loaded row; the boolean marks
         * the primary key, and the last argument is the column name used in queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property SendTime = new Property(2, Long.class, "sendTime", false, "SEND_TIME");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
    }


    public FeedbackDao(DaoConfig config) {
        super(config);
    }

    /**
     * Takes either package's DaoSession; this DAO keeps no relation that needs the session's type.
     */
    public FeedbackDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so it is the SQLite row id: inserting with a
        // null id lets SQLite choose one, and ids of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"FEEDBACK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"SEND_TIME\" INTEGER," + // 2: sendTime
                "\"TYPE\" INTEGER);"); // 3: type
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEEDBACK\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Feedback entity) {
        // The statement is reused across entities, and a null field skips its bind; clearing first
        // makes such a column NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so the column at ordinal n binds at n + 1; an unbound id
            // stays NULL, and SQLite then assigns the row id.
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }

        Long sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindLong(3, sendTime);
        }

        Integer type = entity.getType();
        if (type != null) {
            // The Integer is widened to long, since SQLite binds every integer through bindLong.
            stmt.bindLong(4, type);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start within the cursor row; the key is the first
        // of them, and a NULL _id reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Feedback readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps a NULL column as null; getLong and getInt alone would return 0
        // for it.
        Feedback entity = new Feedback( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // sendTime
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // type
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Feedback entity, int offset) {
        // Refreshes an existing instance in place with the same column order as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSendTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Feedback entity, long rowId) {
        // Because _id is the row id, the value from the insert becomes the key; an insert that
        // yields rowId 7 leaves getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Feedback entity) {
        // A null entity gives a null key rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // True lets AbstractDao run updates and refreshes for this entity.
        return true;
    }

}
