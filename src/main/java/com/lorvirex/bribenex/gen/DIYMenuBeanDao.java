/*
 * Maps DIYMenuBean objects to rows of a 16-column SQLite table through greenDAO, keyed by a
 * nullable Long row id. Writes go through one of the two bindValues methods, which copy the
 * entity's fields into statement parameters in column order. Reads go through readEntity, which
 * either builds a new entity or refreshes an existing one from a cursor, starting at a given
 * column offset. After an insert, updateKeyAfterInsert stores the new row id back on the entity so
 * later updates and deletes can find the row. The Properties ordinals, the CREATE TABLE column
 * order, the bind indexes and the cursor offsets all describe one layout and must change together.
 */
package com.lorvirex.bribenex.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lorvirex.y18.bean.DIYMenuBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DIYMENU_BEAN".
 */
public class DIYMenuBeanDao extends AbstractDao<DIYMenuBean, Long> {

    /**
     * createTable and dropTable write this name out literally in their SQL, so renaming the table
     * means editing those strings as well.
     */
    public static final String TABLENAME = "DIYMENU_BEAN";

    /**
     * Properties of entity DIYMenuBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key and maps to column _id. Each
         * ordinal equals the cursor offset read in readEntity and is one less than the bind index,
         * because SQLite parameters count from 1: ddmSpeed has ordinal 5, is read at offset+5 and
         * is bound with bindLong(6).
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ddmId = new Property(1, String.class, "ddmId", false, "DDM_ID");
        public final static Property ddmType = new Property(2, int.class, "ddmType", false, "DDM_TYPE");
        public final static Property ddmCreateTime = new Property(3, String.class, "ddmCreateTime", false, "DDM_CREATE_TIME");
        public final static Property ddmCreateDate = new Property(4, String.class, "ddmCreateDate", false, "DDM_CREATE_DATE");
        public final static Property ddmSpeed = new Property(5, int.class, "ddmSpeed", false, "DDM_SPEED");
        public final static Property ddmTime = new Property(6, int.class, "ddmTime", false, "DDM_TIME");
        public final static Property ddmWorkType = new Property(7, int.class, "ddmWorkType", false, "DDM_WORK_TYPE");
        public final static Property ddMtemperature = new Property(8, int.class, "ddMtemperature", false, "DD_MTEMPERATURE");
        public final static Property ddMtast = new Property(9, int.class, "ddMtast", false, "DD_MTAST");
        public final static Property ddMfirepower = new Property(10, int.class, "ddMfirepower", false, "DD_MFIREPOWER");
        public final static Property ddMkeepTemp = new Property(11, int.class, "ddMkeepTemp", false, "DD_MKEEP_TEMP");
        public final static Property ddmStartParm = new Property(12, String.class, "ddmStartParm", false, "DDM_START_PARM");
        public final static Property ddmImagerPath = new Property(13, String.class, "ddmImagerPath", false, "DDM_IMAGER_PATH");
        public final static Property mddProduct = new Property(14, String.class, "mddProduct", false, "MDD_PRODUCT");
        /**
         * Stored as an INTEGER holding 1 or 0, since SQLite has no boolean column type.
         */
        public final static Property checked = new Property(15, boolean.class, "checked", false, "CHECKED");
    }


    public DIYMenuBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor that DaoSession uses, passing its own cloned config.
     */
    public DIYMenuBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of raising an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT columns allow NULL and back nullable String fields. INTEGER columns are NOT NULL
        // because they back primitive int and boolean fields, which is why readEntity reads them
        // without null checks. AUTOINCREMENT on _id stops SQLite from reusing the ids of deleted
        // rows.
        db.execSQL("CREATE TABLE " + constraint + "\"DIYMENU_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DDM_ID\" TEXT," + // 1: ddmId
                "\"DDM_TYPE\" INTEGER NOT NULL ," + // 2: ddmType
                "\"DDM_CREATE_TIME\" TEXT," + // 3: ddmCreateTime
                "\"DDM_CREATE_DATE\" TEXT," + // 4: ddmCreateDate
                "\"DDM_SPEED\" INTEGER NOT NULL ," + // 5: ddmSpeed
                "\"DDM_TIME\" INTEGER NOT NULL ," + // 6: ddmTime
                "\"DDM_WORK_TYPE\" INTEGER NOT NULL ," + // 7: ddmWorkType
                "\"DD_MTEMPERATURE\" INTEGER NOT NULL ," + // 8: ddMtemperature
                "\"DD_MTAST\" INTEGER NOT NULL ," + // 9: ddMtast
                "\"DD_MFIREPOWER\" INTEGER NOT NULL ," + // 10: ddMfirepower
                "\"DD_MKEEP_TEMP\" INTEGER NOT NULL ," + // 11: ddMkeepTemp
                "\"DDM_START_PARM\" TEXT," + // 12: ddmStartParm
                "\"DDM_IMAGER_PATH\" TEXT," + // 13: ddmImagerPath
                "\"MDD_PRODUCT\" TEXT," + // 14: mddProduct
                "\"CHECKED\" INTEGER NOT NULL );"); // 15: checked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQL error; DaoMaster's
        // upgrade path passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIYMENU_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity into a prepared insert or update statement in createTable's column order.
     * The SQLiteStatement overload below repeats these bindings, so the two methods must be edited
     * together.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, DIYMenuBean entity) {
        // Null fields are skipped below, which leaves their parameters unbound and therefore NULL.
        // Without clearing first, a value bound for a previous entity would carry over into this
        // row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id binds nothing, so _id receives NULL and SQLite assigns the next row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ddmId = entity.getDdmId();
        if (ddmId != null) {
            stmt.bindString(2, ddmId);
        }
        // Primitive fields cannot be null and are always bound.
        stmt.bindLong(3, entity.getDdmType());
 
        String ddmCreateTime = entity.getDdmCreateTime();
        if (ddmCreateTime != null) {
            stmt.bindString(4, ddmCreateTime);
        }
 
        String ddmCreateDate = entity.getDdmCreateDate();
        if (ddmCreateDate != null) {
            stmt.bindString(5, ddmCreateDate);
        }
        stmt.bindLong(6, entity.getDdmSpeed());
        stmt.bindLong(7, entity.getDdmTime());
        stmt.bindLong(8, entity.getDdmWorkType());
        stmt.bindLong(9, entity.getDdMtemperature());
        stmt.bindLong(10, entity.getDdMtast());
        stmt.bindLong(11, entity.getDdMfirepower());
        stmt.bindLong(12, entity.getDdMkeepTemp());
 
        String ddmStartParm = entity.getDdmStartParm();
        if (ddmStartParm != null) {
            stmt.bindString(13, ddmStartParm);
        }
 
        String ddmImagerPath = entity.getDdmImagerPath();
        if (ddmImagerPath != null) {
            stmt.bindString(14, ddmImagerPath);
        }
 
        String mddProduct = entity.getMddProduct();
        if (mddProduct != null) {
            stmt.bindString(15, mddProduct);
        }
        // true is written as 1 and false as 0.
        stmt.bindLong(16, entity.getChecked() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload above, here for the platform SQLiteStatement
     * type.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DIYMenuBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ddmId = entity.getDdmId();
        if (ddmId != null) {
            stmt.bindString(2, ddmId);
        }
        stmt.bindLong(3, entity.getDdmType());
 
        String ddmCreateTime = entity.getDdmCreateTime();
        if (ddmCreateTime != null) {
            stmt.bindString(4, ddmCreateTime);
        }
 
        String ddmCreateDate = entity.getDdmCreateDate();
        if (ddmCreateDate != null) {
            stmt.bindString(5, ddmCreateDate);
        }
        stmt.bindLong(6, entity.getDdmSpeed());
        stmt.bindLong(7, entity.getDdmTime());
        stmt.bindLong(8, entity.getDdmWorkType());
        stmt.bindLong(9, entity.getDdMtemperature());
        stmt.bindLong(10, entity.getDdMtast());
        stmt.bindLong(11, entity.getDdMfirepower());
        stmt.bindLong(12, entity.getDdMkeepTemp());
 
        String ddmStartParm = entity.getDdmStartParm();
        if (ddmStartParm != null) {
            stmt.bindString(13, ddmStartParm);
        }
 
        String ddmImagerPath = entity.getDdmImagerPath();
        if (ddmImagerPath != null) {
            stmt.bindString(14, ddmImagerPath);
        }
 
        String mddProduct = entity.getMddProduct();
        if (mddProduct != null) {
            stmt.bindString(15, mddProduct);
        }
        stmt.bindLong(16, entity.getChecked() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the column where this entity's data begins in the cursor row, so offset+0 is
        // _id. A NULL id comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public boolean hasKey(DIYMenuBean entity) {
        // hasKey is false while id is null, for example before the first insert assigns one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public DIYMenuBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its all-arguments constructor. The argument order must
        // follow the column order, because swapping two int or two String arguments would still
        // compile and would silently mix up values.
        DIYMenuBean entity = new DIYMenuBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ddmId
            cursor.getInt(offset + 2), // ddmType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ddmCreateTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ddmCreateDate
            cursor.getInt(offset + 5), // ddmSpeed
            cursor.getInt(offset + 6), // ddmTime
            cursor.getInt(offset + 7), // ddmWorkType
            cursor.getInt(offset + 8), // ddMtemperature
            cursor.getInt(offset + 9), // ddMtast
            cursor.getInt(offset + 10), // ddMfirepower
            cursor.getInt(offset + 11), // ddMkeepTemp
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // ddmStartParm
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // ddmImagerPath
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mddProduct
            cursor.getShort(offset + 15) != 0 // checked
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DIYMenuBean entity, int offset) {
        // Refreshes an existing instance in place, overwriting every field, id included, with the
        // values from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDdmId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDdmType(cursor.getInt(offset + 2));
        entity.setDdmCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDdmCreateDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDdmSpeed(cursor.getInt(offset + 5));
        entity.setDdmTime(cursor.getInt(offset + 6));
        entity.setDdmWorkType(cursor.getInt(offset + 7));
        entity.setDdMtemperature(cursor.getInt(offset + 8));
        entity.setDdMtast(cursor.getInt(offset + 9));
        entity.setDdMfirepower(cursor.getInt(offset + 10));
        entity.setDdMkeepTemp(cursor.getInt(offset + 11));
        entity.setDdmStartParm(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDdmImagerPath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMddProduct(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Any nonzero stored value reads as true, not only 1.
        entity.setChecked(cursor.getShort(offset + 15) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(DIYMenuBean entity, long rowId) {
        // rowId is the value SQLite assigned to _id on insert. Writing it back makes hasKey return
        // true for this entity from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DIYMenuBean entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true allows update calls to rewrite existing rows of this table.
        return true;
    }
    
}
