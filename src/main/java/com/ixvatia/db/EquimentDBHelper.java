/*
 * Opens the SQLite file whose name is also used as the table name. It creates or migrates that
 * table from ModuleInfo's field types and keeps one open handle in a static field shared by all
 * instances. getDatabase opens that handle on first use, and closeDatabase closes it and clears
 * the field so the next getDatabase reopens it.
 */
package com.ixvatia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.util.Utils;

import java.util.Map;

public class EquimentDBHelper extends SQLiteOpenHelper {
    public static SQLiteDatabase sharedDatabase = null;
    public static String tableName = "equi_db";
    public static String tag = "DBHelper";

    public EquimentDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // The field is static, so the most recently constructed helper decides which table
        // onCreate and onUpgrade use.
        EquimentDBHelper.tableName = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Map<String, Object> map = Utils.getFieldTypes(ModuleInfo.class);
        DBHelper.init(db).createTable(map, tableName);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            DBHelper.init(db).migrateTable(tableName, ModuleInfo.class, null);
        }
    }

    public void closeDatabase() {
        if (sharedDatabase != null) {
            sharedDatabase.close();
            sharedDatabase = null;
        }
    }

    /**
     * If both opens throw, the method returns null and the next call tries again.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (sharedDatabase == null) {
            try {
                sharedDatabase = super.getWritableDatabase();
            } catch (Exception e) {
                e.getMessage();
                // fall back to a read-only database
                try {
                    sharedDatabase = super.getReadableDatabase();
                } catch (Exception e2) {
                    sharedDatabase = null;
                    e.getMessage();
                }

            }
        }

        return sharedDatabase;
    }

}
