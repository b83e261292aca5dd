/*
 * Maps Message objects to rows of the MESSAGE table for greenDAO. Seventeen columns keep one order
 * across the Properties ordinals, the CREATE statement, the 1-based bindings in bindValues and the
 * 0-based cursor reads, so a column added or moved has to change in all four places together. The
 * key is the msgid string, which the caller must set before insert. Apart from msgid, every field
 * may be null, and the NULL and null values pass through unchanged in both directions.
 */
package cc.brabetia.ribao.chsn.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cc.brabetia.ribao.chsn.bean.Message;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO mapping between Message and the MESSAGE table. The key is the String msgid, stored in
 * the MSGID column.
 */
public class MessageDao extends AbstractDao<Message, String> {

    /**
     * Table name as used in the SQL below.
     */
    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The boolean true marks msgid as the primary key; every other property passes false.
         */
        public final static Property Msgid = new Property(0, String.class, "msgid", true, "MSGID");
        public final static Property Channelid = new Property(1, String.class, "channelid", false, "CHANNELID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Summary = new Property(3, String.class, "summary", false, "SUMMARY");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Images = new Property(5, String.class, "images", false, "IMAGES");
        public final static Property Docid = new Property(6, String.class, "docid", false, "DOCID");
        public final static Property Author = new Property(7, String.class, "author", false, "AUTHOR");
        public final static Property Tags = new Property(8, String.class, "tags", false, "TAGS");
        public final static Property Top_type = new Property(9, String.class, "top_type", false, "TOP_TYPE");
        public final static Property Top_name = new Property(10, String.class, "top_name", false, "TOP_NAME");
        public final static Property Top_head = new Property(11, String.class, "top_head", false, "TOP_HEAD");
        public final static Property Code = new Property(12, String.class, "code", false, "CODE");
        /**
         * St is the only Integer column; the three after it are Long.
         */
        public final static Property St = new Property(13, Integer.class, "st", false, "ST");
        public final static Property Sendtime = new Property(14, Long.class, "sendtime", false, "SENDTIME");
        public final static Property Mtime = new Property(15, Long.class, "mtime", false, "MTIME");
        public final static Property Number = new Property(16, Long.class, "number", false, "NUMBER");
    }


    public MessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * Takes either package's DaoSession; this DAO keeps no relation that needs the session's type.
     */
    public MessageDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MSGID is a TEXT primary key declared NOT NULL, so each row needs a distinct, non-null
        // msgid and a second insert of the same msgid is rejected by SQLite. The table still has
        // its own hidden row id, separate from MSGID.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"MSGID\" TEXT PRIMARY KEY NOT NULL ," + // 0: msgid
                "\"CHANNELID\" TEXT," + // 1: channelid
                "\"TITLE\" TEXT," + // 2: title
                "\"SUMMARY\" TEXT," + // 3: summary
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"IMAGES\" TEXT," + // 5: images
                "\"DOCID\" TEXT," + // 6: docid
                "\"AUTHOR\" TEXT," + // 7: author
                "\"TAGS\" TEXT," + // 8: tags
                "\"TOP_TYPE\" TEXT," + // 9: top_type
                "\"TOP_NAME\" TEXT," + // 10: top_name
                "\"TOP_HEAD\" TEXT," + // 11: top_head
                "\"CODE\" TEXT," + // 12: code
                "\"ST\" INTEGER," + // 13: st
                "\"SENDTIME\" INTEGER," + // 14: sendtime
                "\"MTIME\" INTEGER," + // 15: mtime
                "\"NUMBER\" INTEGER);"); // 16: number
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // The statement is reused, and every field except msgid skips its bind when null; clearing
        // first makes those columns NULL instead of carrying over the previous message's values.
        stmt.clearBindings();

        // msgid is bound with no null check; Android's bindString throws IllegalArgumentException
        // on null, so a message without a msgid fails here before any SQL runs.
        stmt.bindString(1, entity.getMsgid());

        // Each optional String follows the same pattern: ordinal n binds at index n + 1, and null
        // leaves the column NULL.
        String channelid = entity.getChannelid();
        if (channelid != null) {
            stmt.bindString(2, channelid);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(4, summary);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }

        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(6, images);
        }

        String docid = entity.getDocid();
        if (docid != null) {
            stmt.bindString(7, docid);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(8, author);
        }

        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(9, tags);
        }

        String top_type = entity.getTop_type();
        if (top_type != null) {
            stmt.bindString(10, top_type);
        }

        String top_name = entity.getTop_name();
        if (top_name != null) {
            stmt.bindString(11, top_name);
        }

        String top_head = entity.getTop_head();
        if (top_head != null) {
            stmt.bindString(12, top_head);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(13, code);
        }

        Integer st = entity.getSt();
        if (st != null) {
            // st is an Integer widened to long for bindLong; the three Long fields below bind the
            // same way.
            stmt.bindLong(14, st);
        }

        Long sendtime = entity.getSendtime();
        if (sendtime != null) {
            stmt.bindLong(15, sendtime);
        }

        Long mtime = entity.getMtime();
        if (mtime != null) {
            stmt.bindLong(16, mtime);
        }

        Long number = entity.getNumber();
        if (number != null) {
            // number is ordinal 16, so it binds at the last index, 17.
            stmt.bindLong(17, number);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // There is no isNull check because MSGID is NOT NULL; offset is where this entity's
        // columns begin within the cursor row.
        return cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Column 0 is read directly as the key. Each other column goes through isNull first, so
        // NULL stays null; getInt and getLong would give 0 for those columns.
        Message entity = new Message( //
                cursor.getString(offset + 0), // msgid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channelid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // summary
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // images
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // docid
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // author
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tags
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // top_type
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // top_name
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // top_head
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // code
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // st
                cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // sendtime
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // mtime
                cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // number
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Overwrites every field of an existing instance, in the same order and with the same null
        // handling as the constructor form above.
        entity.setMsgid(cursor.getString(offset + 0));
        entity.setChannelid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImages(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDocid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAuthor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTags(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTop_type(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTop_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTop_head(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSt(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setSendtime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setMtime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setNumber(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(Message entity, long rowId) {
        // rowId is ignored: SQLite's hidden row id is not the key here, so the msgid the caller
        // supplied is returned as the key.
        return entity.getMsgid();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(Message entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getMsgid();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // True lets AbstractDao run updates and refreshes for this entity, matched by MSGID.
        return true;
    }

}
