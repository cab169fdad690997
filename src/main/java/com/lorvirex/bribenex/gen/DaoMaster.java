/*
 * Ties the DIYMenuBean and AKBean DAOs to one database at schema version 7 and creates DaoSession
 * objects for it. The constructor registers both DAO classes, which fills the config map that
 * every new session copies. OpenHelper creates both tables on a fresh database. DevOpenHelper
 * handles any version change by dropping and recreating the tables, so stored rows are lost on
 * upgrade.
 */
package com.lorvirex.bribenex.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
	
    /**
     * Raising this number makes the open helper call onUpgrade on existing databases; with
     * DevOpenHelper that empties both tables.
     */
    public static final int SCHEMA_VERSION = 7;

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's Database interface so that both constructors
        // share one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DIYMenuBeanDao.class);
        registerDaoClass(AKBeanDao.class);
    }
    
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DIYMenuBeanDao.createTable(db, ifNotExists);
        AKBeanDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DIYMenuBeanDao.dropTable(db, ifExists);
        AKBeanDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passing false makes the CREATE statements fail if a table already exists; onCreate
            // runs only for a database that has no schema yet.
            createAllTables(db, false);
        }
    }
    
    public static DaoSession newDevSession(Context context, String name) {
        // Opens or creates the named database for writing, running onCreate or onUpgrade as the
        // stored version requires.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    @Override
    public DaoSession newSession() {
        // With the default Session scope, loading the same row twice within one session returns
        // the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            dropAllTables(db, true);
            onCreate(db);
        }
    }


}
