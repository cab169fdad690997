/*
 * Opens the menu database once per process and keeps its handle on the singleton. The same
 * database holds two tables built from MenuModule's field types: one named after the database name
 * and a fixed local table. Both are created together and migrated together when the version rises.
 * getDatabase opens the handle on first use, and closeDatabase clears it so the next call reopens.
 */
package com.ixvatia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Utils;

import java.util.Map;

public class MenuDBHelper extends SQLiteOpenHelper {

    public static MenuDBHelper instance;
    public   SQLiteDatabase database;
    public   String tag="DBHelper";
    public   String tableName= "menu_db";
    public static final String localTableName= "localMenu_db";

    /**
     * Not synchronized. The first call fixes name and version, and later arguments are ignored.
     * context must be non-null, because its application context is taken.
     */
    public static MenuDBHelper getInstance(Context context, String name, int version){
        if (instance == null) {
            instance = new MenuDBHelper(context.getApplicationContext(), name, null, version);
        }
        return instance;
    }

    public MenuDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.tableName=name;
    }
    /**
     * With version 1, onUpgrade never runs, because no stored version can be lower.
     */
    public MenuDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, 1);
        this.tableName=name;
    }

    /**
     * Returns null if both opens throw, and a later call tries again.
     */
    public  SQLiteDatabase getDatabase() {

        if (database == null) {
            try {
                database = super.getWritableDatabase();
            } catch (Exception e) {
                // fall back to a read-only database
                try {
                    database = super.getReadableDatabase();
                } catch (Exception e2) {
                    database = null;
                }
            }
             }
        return database;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Map<String,Object> map = Utils.getFieldTypes(MenuModule.class);
        DBHelper helper= DBHelper.init(db);
        helper.createTable(map, tableName);
        helper.createTable(map, localTableName);

    }

    /**
     * Both tables are migrated against the same MenuModule fields, which keeps their columns
     * alike.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion>oldVersion) {
            DBHelper helper= DBHelper.init(db);
            helper.migrateTable(tableName,MenuModule.class,null);
            helper.migrateTable(localTableName,MenuModule.class,null);
        }
    }

    public void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
         }
    }











}
