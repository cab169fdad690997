/*
 * Maps AKBean entities to the AKBEAN SQLite table through greenDAO. Properties, createTable, the
 * bindValues overloads and both readEntity variants all follow one column order, from _id at
 * position 0 to BLUE_TYPE at position 11. Changing a column means changing it in each of these
 * places together. The Long _id is the key: it is left unbound on insert so SQLite assigns it, and
 * updateKeyAfterInsert then copies the new row id back into the entity.
 */
package com.lorvirex.bribenex.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixvatia.data.AKBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AKBEAN": the AK oven Bluetooth devices seen by the app.
 */
public class AKBeanDao extends AbstractDao<AKBean, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "AKBEAN";

    /**
     * Properties of entity AKBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position, which also serves as the cursor
         * offset in readEntity. Id is the only primary key, and it is stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Address = new Property(1, String.class, "address", false, "ADDRESS");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Alias = new Property(5, String.class, "alias", false, "ALIAS");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property HardVersion = new Property(7, String.class, "hardVersion", false, "HARD_VERSION");
        public final static Property SoftVersion = new Property(8, String.class, "softVersion", false, "SOFT_VERSION");
        public final static Property Desc = new Property(9, String.class, "desc", false, "DESC");
        /**
         * ConnectTime is a nullable Long. BlueType is a primitive int, which is why its column is
         * NOT NULL.
         */
        public final static Property ConnectTime = new Property(10, Long.class, "connectTime", false, "CONNECT_TIME");
        public final static Property BlueType = new Property(11, int.class, "blueType", false, "BLUE_TYPE");
    }

    public AKBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * This variant ties the DAO to a DaoSession.
     */
    public AKBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns here follow the Property order exactly. Every TEXT column and CONNECT_TIME
        // may hold NULL, while BLUE_TYPE may not.
        db.execSQL("CREATE TABLE " + constraint + "\"AKBEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ADDRESS\" TEXT," +
                "\"DEVICE_ID\" TEXT," +
                "\"STATUS\" TEXT," +
                "\"NAME\" TEXT," +
                "\"ALIAS\" TEXT," +
                "\"TYPE\" TEXT," +
                "\"HARD_VERSION\" TEXT," +
                "\"SOFT_VERSION\" TEXT," +
                "\"DESC\" TEXT," +
                "\"CONNECT_TIME\" INTEGER," +
                "\"BLUE_TYPE\" INTEGER NOT NULL );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a table that is missing does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AKBEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AKBean entity) {
        // greenDAO reuses statements from one entity to the next. Clearing first means a null
        // field here leaves its parameter NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so on insert AUTOINCREMENT supplies the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(2, address);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(6, alias);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
        String hardVersion = entity.getHardVersion();
        if (hardVersion != null) {
            stmt.bindString(8, hardVersion);
        }
        String softVersion = entity.getSoftVersion();
        if (softVersion != null) {
            stmt.bindString(9, softVersion);
        }
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(10, desc);
        }
        Long connectTime = entity.getConnectTime();
        if (connectTime != null) {
            stmt.bindLong(11, connectTime);
        }
        // BlueType is always bound, because a primitive cannot be null.
        stmt.bindLong(12, entity.getBlueType());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AKBean entity) {
        // Same mapping as the DatabaseStatement overload above; keep both in step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(2, address);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(6, alias);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
        String hardVersion = entity.getHardVersion();
        if (hardVersion != null) {
            stmt.bindString(8, hardVersion);
        }
        String softVersion = entity.getSoftVersion();
        if (softVersion != null) {
            stmt.bindString(9, softVersion);
        }
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(10, desc);
        }
        Long connectTime = entity.getConnectTime();
        if (connectTime != null) {
            stmt.bindLong(11, connectTime);
        }
        // Same always-bound primitive as position 12 in the other overload.
        stmt.bindLong(12, entity.getBlueType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the entity's first column. A NULL there is returned as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean hasKey(AKBean entity) {
        // Entities that have never been inserted have a null id, so they count as keyless.
        return entity.getId() != null;
    }

    @Override
    public AKBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity, with constructor arguments in column order starting at offset,
        // which is where this entity's columns begin in the cursor row. Nullable columns are
        // checked with isNull so that NULL stays null instead of turning into 0.
        return new AKBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10),
            cursor.getInt(offset + 11)
        );
    }

    @Override
    public void readEntity(Cursor cursor, AKBean entity, int offset) {
        // The in-place variant overwrites every field of an existing entity, including setting
        // fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlias(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHardVersion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSoftVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDesc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setConnectTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        // No isNull check is needed here, because the column is NOT NULL.
        entity.setBlueType(cursor.getInt(offset + 11));
    }

    @Override
    public final Long updateKeyAfterInsert(AKBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the row id is the _id itself, so later updates and
        // deletes can find this entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AKBean entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Allows update() to write changed entities back to their rows.
        return true;
    }
}
