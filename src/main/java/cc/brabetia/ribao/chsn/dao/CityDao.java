/*
 * Maps City objects to rows of the CITY table for greenDAO. citycode is the text primary key,
 * followed by cityname, ename, images and the two integer columns isHot and pos. createTable and
 * dropTable manage the schema, bindValues fills the reused insert or update statement, and the
 * readEntity methods rebuild a City from a cursor row. The six columns keep one order everywhere,
 * so ordinal n in Properties is cursor offset n and bind position n plus one. For example, isHot,
 * ordinal 4, binds at 5 and is read from offset + 4.
 */
package cc.brabetia.ribao.chsn.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cc.brabetia.ribao.chsn.bean.City;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO mapping between City and the CITY table. The key is the String citycode, stored in the
 * CITYCODE column.
 */
public class CityDao extends AbstractDao<City, String> {

    public static final String TABLENAME = "CITY";

    /**
     * Properties of entity City.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Citycode is the only key property, so it is what readKey, getKey and
         * updateKeyAfterInsert return.
         */
        public final static Property Citycode = new Property(0, String.class, "citycode", true, "CITYCODE");
        public final static Property Cityname = new Property(1, String.class, "cityname", false, "CITYNAME");
        public final static Property Ename = new Property(2, String.class, "ename", false, "ENAME");
        public final static Property Images = new Property(3, String.class, "images", false, "IMAGES");
        /**
         * The field isHot maps to the column IS_HOT; SQL and QueryBuilder conditions use the
         * column name, not the field name.
         */
        public final static Property IsHot = new Property(4, Integer.class, "isHot", false, "IS_HOT");
        public final static Property Pos = new Property(5, Integer.class, "pos", false, "POS");
    }


    public CityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Takes either package's DaoSession; this DAO keeps no relation that needs the session's type.
     */
    public CityDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing CITY table is left untouched instead of causing an
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CITY\" (" + //
                "\"CITYCODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: citycode
                "\"CITYNAME\" TEXT," + // 1: cityname
                "\"ENAME\" TEXT," + // 2: ename
                "\"IMAGES\" TEXT," + // 3: images
                "\"IS_HOT\" INTEGER," + // 4: isHot
                "\"POS\" INTEGER);"); // 5: pos
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping removes every stored city. With ifExists false, a missing table makes execSQL
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, City entity) {
        // The statement is reused across entities, so old values are cleared first; otherwise a
        // city with null images would inherit the previous city's images.
        stmt.clearBindings();

        // citycode is bound unchecked, and bindString rejects null, so a City without a code
        // cannot be saved; the key must be set first.
        stmt.bindString(1, entity.getCitycode());

        String cityname = entity.getCityname();
        if (cityname != null) {
            stmt.bindString(2, cityname);
        }

        String ename = entity.getEname();
        if (ename != null) {
            stmt.bindString(3, ename);
        }

        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(4, images);
        }

        // isHot and pos are boxed Integers. A null one is left unbound and stored as NULL, while a
        // set one is widened to long for bindLong.
        Integer isHot = entity.getIsHot();
        if (isHot != null) {
            stmt.bindLong(5, isHot);
        }

        Integer pos = entity.getPos();
        if (pos != null) {
            stmt.bindLong(6, pos);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block in the cursor, at offset.
        return cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public City readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 5 in schema order. Each nullable column is checked
        // with isNull, so a NULL isHot or pos stays null instead of becoming a number from getInt.
        City entity = new City( //
                cursor.getString(offset + 0), // citycode
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cityname
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ename
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // images
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // isHot
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // pos
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, City entity, int offset) {
        // Overwrites all six fields of an existing City, in the same order as the constructor
        // above.
        entity.setCitycode(cursor.getString(offset + 0));
        entity.setCityname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImages(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsHot(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPos(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(City entity, long rowId) {
        // CITY is keyed by citycode, not rowid, so the inserted row id is not copied into the
        // entity.
        return entity.getCitycode();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(City entity) {
        // Returns null for a null city instead of throwing.
        if (entity != null) {
            return entity.getCitycode();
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
