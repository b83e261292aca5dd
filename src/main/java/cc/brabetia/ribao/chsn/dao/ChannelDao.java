/*
 * Maps Channel objects to rows of the CHANNEL table for greenDAO. It creates and drops the table,
 * binds an entity to a reused prepared statement, and reads a cursor row back into a Channel. The
 * four columns id, name, ename and pos keep one order across Properties, the CREATE TABLE text,
 * bind positions 1 to 4 and cursor offsets 0 to 3. id is the text primary key.
 */
package cc.brabetia.ribao.chsn.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cc.brabetia.ribao.chsn.bean.Channel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO mapping between Channel and the CHANNEL table. The key is the String id, stored in the
 * ID column; the channel's categories are not stored here.
 */
public class ChannelDao extends AbstractDao<Channel, String> {

    public static final String TABLENAME = "CHANNEL";

    /**
     * Properties of entity Channel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as key, and it is also the value readKey and getKey
         * return.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Ename = new Property(2, String.class, "ename", false, "ENAME");
        /**
         * Pos is an Integer stored in an INTEGER column: bindLong widens it on write and getInt
         * reads it back.
         */
        public final static Property Pos = new Property(3, Integer.class, "pos", false, "POS");
    }


    public ChannelDao(DaoConfig config) {
        super(config);
    }

    /**
     * Takes either package's DaoSession; this DAO keeps no relation that needs the session's type.
     */
    public ChannelDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing CHANNEL table and its rows are kept instead of
        // causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ENAME\" TEXT," + // 2: ename
                "\"POS\" INTEGER);"); // 3: pos
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing CHANNEL table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Channel entity) {
        // Clears the values the previous entity left on this reused statement, so a position
        // skipped below is written as NULL.
        stmt.clearBindings();

        // id must be non-null: it is bound without a check, and SQLiteStatement.bindString rejects
        // null.
        stmt.bindString(1, entity.getId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String ename = entity.getEname();
        if (ename != null) {
            stmt.bindString(3, ename);
        }

        // A null pos is left unbound, so it is stored as NULL, not 0.
        Integer pos = entity.getPos();
        if (pos != null) {
            stmt.bindLong(4, pos);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block, at offset.
        return cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Channel readEntity(Cursor cursor, int offset) {
        // The isNull guards keep a NULL name, ename or pos as null. getInt on a NULL pos would
        // return a number instead of null.
        Channel entity = new Channel( //
                cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ename
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // pos
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Channel entity, int offset) {
        // Overwrites all four fields of an existing Channel, in the same order as the constructor
        // above.
        entity.setId(cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPos(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(Channel entity, long rowId) {
        // The key is the id text, so SQLite's row id from the insert is not used.
        return entity.getId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(Channel entity) {
        // Returns null for a null channel instead of throwing.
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
        return true;
    }

}
