/*
 * Maps BlogDay objects to rows of the BLOG_DAY table for greenDAO. createTable and dropTable
 * manage the schema, and bindValues turns an entity into the parameters of greenDAO's prepared
 * insert or update. The two readEntity methods turn a cursor row back into an entity. All of them
 * rely on one column order, msgid through sendtime as numbered in Properties, and the SQL column
 * list, the 1-based bind positions and the 0-based cursor offsets must all follow it. msgid is the
 * text primary key, so a plain insert of a second row with the same msgid violates the PRIMARY KEY
 * constraint.
 */
package cc.brabetia.ribao.chsn.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cc.brabetia.ribao.chsn.bean.BlogDay;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO mapping between BlogDay and the BLOG_DAY table. The key is the String msgid, stored in
 * the MSGID column.
 */
public class BlogDayDao extends AbstractDao<BlogDay, String> {

    /**
     * Must match the table name written into the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "BLOG_DAY";

    /**
     * Properties of entity BlogDay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, key flag and column name. The
         * ordinal is the cursor offset and one less than the bind position. Msgid is the only
         * property flagged as key.
         */
        public final static Property Msgid = new Property(0, String.class, "msgid", true, "MSGID");
        public final static Property Channelid = new Property(1, String.class, "channelid", false, "CHANNELID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Images = new Property(4, String.class, "images", false, "IMAGES");
        public final static Property Docid = new Property(5, String.class, "docid", false, "DOCID");
        public final static Property Author = new Property(6, String.class, "author", false, "AUTHOR");
        public final static Property Source = new Property(7, String.class, "source", false, "SOURCE");
        public final static Property Tags = new Property(8, String.class, "tags", false, "TAGS");
        public final static Property Url = new Property(9, String.class, "url", false, "URL");
        public final static Property Day = new Property(10, String.class, "day", false, "DAY");
        /**
         * Sendtime is the only numeric column: a Long stored as INTEGER, bound with bindLong and
         * read with getLong.
         */
        public final static Property Sendtime = new Property(11, Long.class, "sendtime", false, "SENDTIME");
    }


    public BlogDayDao(DaoConfig config) {
        super(config);
    }

    /**
     * Takes either package's DaoSession; this DAO keeps no relation that needs the session's type.
     */
    public BlogDayDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has BLOG_DAY keeps the table and its rows instead of throwing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only MSGID is NOT NULL; every other column accepts NULL, which is what bindValues leaves
        // for a null field.
        db.execSQL("CREATE TABLE " + constraint + "\"BLOG_DAY\" (" + //
                "\"MSGID\" TEXT PRIMARY KEY NOT NULL ," + // 0: msgid
                "\"CHANNELID\" TEXT," + // 1: channelid
                "\"TITLE\" TEXT," + // 2: title
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"IMAGES\" TEXT," + // 4: images
                "\"DOCID\" TEXT," + // 5: docid
                "\"AUTHOR\" TEXT," + // 6: author
                "\"SOURCE\" TEXT," + // 7: source
                "\"TAGS\" TEXT," + // 8: tags
                "\"URL\" TEXT," + // 9: url
                "\"DAY\" TEXT," + // 10: day
                "\"SENDTIME\" INTEGER);"); // 11: sendtime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOG_DAY\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, BlogDay entity) {
        // greenDAO reuses one compiled statement across entities, so the previous entity's values
        // are cleared first. Without this step, a null field here would keep the last entity's
        // value instead of becoming NULL.
        stmt.clearBindings();

        // msgid is bound with no null check, and SQLiteStatement.bindString rejects null, so every
        // BlogDay must carry its key before it is saved.
        stmt.bindString(1, entity.getMsgid());

        // Each nullable field is bound only when it is set; a skipped position stays NULL after
        // clearBindings. The position is the ordinal plus one: channelid, ordinal 1, binds at 2.
        String channelid = entity.getChannelid();
        if (channelid != null) {
            stmt.bindString(2, channelid);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(5, images);
        }

        String docid = entity.getDocid();
        if (docid != null) {
            stmt.bindString(6, docid);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(7, author);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(8, source);
        }

        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(9, tags);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(10, url);
        }

        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(11, day);
        }

        Long sendtime = entity.getSendtime();
        if (sendtime != null) {
            // bindLong unboxes the Long, and the null check above keeps a null sendtime from
            // throwing NullPointerException.
            stmt.bindLong(12, sendtime);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain query on
        // BLOG_DAY, higher when other columns come first. The key is the first of them.
        return cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public BlogDay readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first because getLong on a NULL column does
        // not return null, so a missing sendtime would otherwise come back as a number. With
        // offset 3, sendtime is read from column 14.
        BlogDay entity = new BlogDay( //
                cursor.getString(offset + 0), // msgid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channelid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // images
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // docid
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // author
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // source
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tags
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // url
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // day
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // sendtime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, BlogDay entity, int offset) {
        // Refills an existing BlogDay from the row in the same order as the constructor above,
        // overwriting every field, msgid included.
        entity.setMsgid(cursor.getString(offset + 0));
        entity.setChannelid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImages(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDocid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAuthor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSource(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTags(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDay(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSendtime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(BlogDay entity, long rowId) {
        // The key is the text msgid, not SQLite's rowid, so the row id from the insert is ignored
        // and the entity's own msgid is returned.
        return entity.getMsgid();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(BlogDay entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
        return true;
    }

}
