package org.bridalor.cityscape.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import cc.brabetia.ribao.chsn.bean.Category;

/**
 * DAO for table "CATEGORY".
 */
public class CategoryDao extends AbstractDao<Category, String> {

    /**
     * DAO mapping Category to table CATEGORY, keyed by the text column CID.
     */
    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0..11 follow the CREATE TABLE column order and the cursor offsets used in
         * readEntity; reordering any of them breaks both.
         */
        public final static Property Cid = new Property(0, String.class, "cid", true, "CID");
        public final static Property Gid = new Property(1, String.class, "gid", false, "GID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Pos = new Property(3, Integer.class, "pos", false, "POS");
        public final static Property Ename = new Property(4, String.class, "ename", false, "ENAME");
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

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix applies to the table and the index, so ifNotExists=true makes both
        // statements safe to repeat.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" (" +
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
        db.execSQL("CREATE INDEX " + constraint + "IDX_CATEGORY_CID" +
                " ON CATEGORY" +
                " (\"CID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Category entity) {
        // The statement is reused across rows. A null field below is left unbound, and clearing
        // first makes it NULL instead of the previous row's value.
        stmt.clearBindings();
 
        // SQLite bind indexes are 1-based, so column ordinal n binds at n+1. Cid is bound
        // unchecked, and Android's bindString rejects null, so cid must be non-null.
        stmt.bindString(1, entity.getCid());
 
        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        // Integer and Long values are stored through bindLong.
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

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway into a wider row; cid is the first of
        // them.
        return cursor.getString(offset + 0);
    }    

    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // cid is read without an isNull check because the column is NOT NULL. Every other column
        // maps SQL NULL to a Java null.
        Category entity = new Category(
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
     
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Fills an existing entity using the same column offsets as the constructor form.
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
    
    @Override
    protected String updateKeyAfterInsert(Category entity, long rowId) {
        // The key is the text cid, not the SQLite rowid, so rowId is ignored.
        return entity.getCid();
    }
    
    @Override
    public String getKey(Category entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getCid();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Lets loaded Category entities be updated in place.
        return true;
    }
    
}
