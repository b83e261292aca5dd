/*
 * Maps Category objects to rows of the CATEGORY SQLite table for the greenDAO framework, keyed by
 * the string column CID. createTable and dropTable manage the schema, bindValues copies an
 * entity's fields into a prepared insert or update statement, and readKey and readEntity turn
 * cursor rows back into keys and entities. All of them rely on one fixed column order, the
 * ordinals in Properties: column n is read at cursor offset+n and bound at statement index n+1, so
 * adding or moving a column means changing every one of these places together.
 */
package cc.brabetia.ribao.chsn.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cc.brabetia.ribao.chsn.bean.Category;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class CategoryDao extends AbstractDao<Category, String> {

    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Cid is the only primary key, and ordinals 0 to 11 must stay in step with the CREATE
         * TABLE column order.
         */
        public final static Property Cid = new Property(0, String.class, "cid", true, "CID");
        public final static Property Gid = new Property(1, String.class, "gid", false, "GID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Pos = new Property(3, Integer.class, "pos", false, "POS");
        public final static Property Ename = new Property(4, String.class, "ename", false, "ENAME");
        /**
         * Articles and Orders are Long, while Pos, Isorder and IsInitial are Integer. All five are
         * INTEGER columns, and reads use getLong or getInt to match.
         */
        public final static Property Articles = new Property(5, Long.class, "articles", false, "ARTICLES");
        public final static Property Orders = new Property(6, Long.class, "orders", false, "ORDERS");
        public final static Property Isorder = new Property(7, Integer.class, "isorder", false, "ISORDER");
        public final static Property IsInitial = new Property(8, Integer.class, "isInitial", false, "IS_INITIAL");
        public final static Property Pic = new Property(9, String.class, "pic", false, "PIC");
        public final static Property Head = new Property(10, String.class, "head", false, "HEAD");
        public final static Property Icon = new Property(11, String.class, "icon", false, "ICON");
    }


    public CategoryDao(DaoConfig config) {
        super(config);
    }

    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "CATEGORY". The
        // same prefix is reused for the index, so a repeated call fails on neither statement.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" (" + //
                "\"CID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: cid
                "\"GID\" TEXT," + // 1: gid
                "\"NAME\" TEXT," + // 2: name
                "\"POS\" INTEGER," + // 3: pos
                "\"ENAME\" TEXT," + // 4: ename
                "\"ARTICLES\" INTEGER," + // 5: articles
                "\"ORDERS\" INTEGER," + // 6: orders
                "\"ISORDER\" INTEGER," + // 7: isorder
                "\"IS_INITIAL\" INTEGER," + // 8: isInitial
                "\"PIC\" TEXT," + // 9: pic
                "\"HEAD\" TEXT," + // 10: head
                "\"ICON\" TEXT);"); // 11: icon
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CATEGORY_CID ON CATEGORY" + " (\"CID\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Category entity) {
        // The statement is reused across entities and null fields are skipped below. Clearing
        // first makes any unbound slot NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // cid is bound without a null check, and Android's bindString rejects null, so every
        // entity needs a cid before it is written.
        stmt.bindString(1, entity.getCid());

        // Nullable fields are bound only when set, at index ordinal+1. A null field leaves its
        // column NULL because of the clearBindings call above.
        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Integer pos = entity.getPos();
        if (pos != null) {
            stmt.bindLong(4, pos);
        }

        String ename = entity.getEname();
        if (ename != null) {
            stmt.bindString(5, ename);
        }

        Long articles = entity.getArticles();
        if (articles != null) {
            stmt.bindLong(6, articles);
        }

        Long orders = entity.getOrders();
        if (orders != null) {
            stmt.bindLong(7, orders);
        }

        Integer isorder = entity.getIsorder();
        if (isorder != null) {
            stmt.bindLong(8, isorder);
        }

        Integer isInitial = entity.getIsInitial();
        if (isInitial != null) {
            stmt.bindLong(9, isInitial);
        }

        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(10, pic);
        }

        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(11, head);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(12, icon);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row, so the key is read
        // from CID even when other columns come before it.
        return cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // getInt and getLong return primitives, so each nullable column is checked with isNull
        // first; a NULL POS becomes a null pos instead of 0. The arguments follow column order 0
        // to 11.
        Category entity = new Category( //
                cursor.getString(offset + 0), // cid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // pos
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ename
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // articles
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // orders
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // isorder
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // isInitial
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pic
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // head
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // icon
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Fills an existing instance in place, using the same column mapping as the
        // constructor-based read. Every field is overwritten, and absent columns set their field
        // to null.
        entity.setCid(cursor.getString(offset + 0));
        entity.setGid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPos(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setEname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArticles(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setOrders(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setIsorder(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setIsInitial(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPic(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHead(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIcon(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(Category entity, long rowId) {
        // The key is the caller-assigned cid, not SQLite's rowid, so rowId is ignored and the
        // entity's own cid is returned unchanged.
        return entity.getCid();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(Category entity) {
        if (entity != null) {
            return entity.getCid();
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
