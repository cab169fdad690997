/*
 * Manages tables in one shared SQLiteDatabase, building their shapes from map keys or from the
 * field map that Utils.getFieldTypes returns for a class. init() must run first: it stores the
 * database in a static field and returns the single shared instance, and tableExists reports false
 * while no database is set. Every other method checks tableExists first. Query methods return null
 * for a missing table and otherwise row maps or objects filled by Utils.populateFields. Inserts,
 * updates, batch deletes and migrateTable are synchronized on the instance. migrateTable chains
 * queryRows, renameTable, createTable, insertRow and dropTable to rebuild a table with a new
 * column set.
 */
package com.ixvatia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorvirex.ricecooker.util.L;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Creates tables on the fly from map keys and writes values as their toString() text, byte arrays in insertRow excepted.
 */
public final class DBHelper {
    /**
     * Static, so every caller works on whichever database the most recent init() call supplied.
     */
    public static SQLiteDatabase database;
    public static DBHelper instance;
    /**
     * Holds a copy of the rows read by the latest migrateTable call. It is cleared at the start of
     * each migration, so its contents always refer to the last table migrated.
     */
    public List<Map<String, Object>> cachedRows = new ArrayList<>();

    /**
     * Creates the instance only once, but replaces the database on every call.
     */
    public static DBHelper init(SQLiteDatabase db) {
        if (instance == null) {
            instance = new DBHelper();
        }
        database = db;
        return instance;
    }

    /**
     * Returns true only when the insert yields a positive row id. Android's insert returns -1 on
     * an SQL error, for example a key with no matching column in an existing table, so such rows
     * give false rather than an exception.
     */
    public synchronized boolean insertRow(Map<String, Object> map, String tableName) {
        if (map == null) {
            throw new NullPointerException("save() source==null");
        }
        if (TextUtils.isEmpty(tableName)) {
            throw new NullPointerException("save() tableName==empty");
        }
        // The table is created only when it is missing, with one untyped column per key in sorted
        // key order. For example, keys {name, id} on table T give "create table if not exists T(
        // id,name)". An existing table is never altered, so later maps with new keys need
        // migrateTable.
        if (!tableExists(tableName)) {
            StringBuilder sb = new StringBuilder("create table if not exists %t( ");
            Iterator it = new TreeSet<>(map.keySet()).iterator();
            while (it.hasNext()) {
                sb.append(((String) it.next()) + ",");
            }
            // The last character, the trailing comma, is cut before ")" is appended, and only then
            // is the %t placeholder replaced with the table name.
            database.execSQL(sb.replace(sb.length() - 1, sb.length(), "").append(")").toString().replace("%t", tableName));
        }
        ContentValues contentValues = new ContentValues();
        for (String key : new TreeSet<>(map.keySet())) {
            // Byte arrays are stored as blobs. Numbers and other objects are stored as text. Null
            // values stay SQL NULL.
            Object value = map.get(key);
            if (value instanceof byte[]) {
                contentValues.put(key, (byte[]) value);
            } else {
                contentValues.put(key, value == null ? null : value.toString());
            }
        }
        int rowId;
        try {
            database.beginTransaction();
            rowId = (int) database.insert(tableName, "emptyclumon", contentValues);
            // The row commits only because this runs before endTransaction. On the exception path
            // the transaction ends unmarked and is rolled back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            database.endTransaction();
            return false;
        } catch (Throwable th) {
            database.endTransaction();
            throw th;
        }
        if (rowId > 0) {
            database.endTransaction();
            return true;
        }
        database.endTransaction();
        return false;
    }

    /**
     * whereClause is required: it is appended after "where 1=1 and ", and its ? placeholders are
     * bound from whereArgs. Every column is read as a string, whatever its storage type.
     */
    public List<Map<String, String>> queryMaps(String tableName, String whereClause, String[] whereArgs) {
        if (!tableExists(tableName)) {
            return null;
        }
        if (TextUtils.isEmpty(tableName)) {
            throw new NullPointerException("queryList() table==null");
        }
        Cursor cursor = database.rawQuery("select * from " + tableName + " where 1=1 and " + whereClause, whereArgs);
        List<Map<String, String>> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            Map<String, String> row = new HashMap<>();
            for (String column : cursor.getColumnNames()) {
                row.put(column, cursor.getString(cursor.getColumnIndex(column)));
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    /**
     * Inserts every map in one transaction, converting all values to text with toString().
     */
    public synchronized boolean insertRows(List<Map<String, Object>> list, String tableName) {
        if (list == null) {
            throw new NullPointerException("save() source==null");
        }
        if (TextUtils.isEmpty(tableName)) {
            throw new NullPointerException("save() tableName==empty");
        }
        if (!tableExists(tableName)) {
            StringBuilder sb = new StringBuilder("create table if not exists %t( ");
            // The schema comes from the first map's keys only. With a missing table and an empty
            // list this get(0) throws IndexOutOfBoundsException, and keys that appear only in
            // later maps have no column.
            Iterator it = new TreeSet<>(list.get(0).keySet()).iterator();
            while (it.hasNext()) {
                sb.append(((String) it.next()) + ",");
            }
            database.execSQL(sb.replace(sb.length() - 1, sb.length(), "").append(")").toString().replace("%t", tableName));
        }
        database.beginTransaction();
        long rowIdSum = 0;
        boolean failed = false;
        for (Map<String, Object> map : list) {
            ContentValues contentValues = new ContentValues();
            for (String key : new TreeSet<>(map.keySet())) {
                contentValues.put(key, map.get(key) == null ? null : map.get(key).toString());
            }
            // Sums row ids. A failed insert returns -1 and makes the result false.
            long rowId = database.insert(tableName, "emptyclumon", contentValues);
            if (rowId == -1) {
                failed = true;
            } else {
                rowIdSum += rowId;
            }
        }
        // The transaction is marked successful even if some inserts failed, so the rows that did
        // insert stay committed when the method returns false.
        database.setTransactionSuccessful();
        database.endTransaction();
        // Example: inserts returning ids 5 and 6 give a sum of 11 and no failure, so the result is
        // true. One insert returning -1 makes it false. An empty list on an existing table sums to
        // 0, also false.
        return rowIdSum > 0 && !failed;
    }

    /**
     * Creates the table only if it is missing and never changes an existing one. Each column gets
     * COLLATE NOCASE, so text comparisons on it ignore case. The key "$change" is skipped. Keys
     * {$change, id, name} give "create table if not exists T( id COLLATE NOCASE,name COLLATE
     * NOCASE)".
     */
    public void createTable(Map<String, Object> map, String tableName) {
        if (map == null) {
            throw new NullPointerException("save() source==null");
        }
        if (TextUtils.isEmpty(tableName)) {
            throw new NullPointerException("save() tableName==empty");
        }
        if (!tableExists(tableName)) {
            StringBuilder sb = new StringBuilder("create table if not exists %t( ");
            for (String key : new TreeSet<>(map.keySet())) {
                if (!"$change".equals(key)) {
                    sb.append(key);
                    sb.append(" COLLATE NOCASE,");
                }
            }
            database.execSQL(sb.replace(sb.length() - 1, sb.length(), "").append(")").toString().replace("%t", tableName));
        }
    }

    public List<Map<String, Object>> queryRows(String tableName, String whereClause, String[] whereArgs) {
        if (!tableExists(tableName)) {
            return null;
        }
        if (TextUtils.isEmpty(tableName)) {
            throw new NullPointerException("queryList() table==null");
        }
        // A null whereClause selects every row and replaces whereArgs with an empty array, so any
        // args passed with it are dropped.
        if (whereClause == null) {
            whereClause = "select * from " + tableName;
            whereArgs = new String[0];
        } else {
            whereClause = "select * from " + tableName + " where 1=1 and " + whereClause;
        }
        Cursor cursor = database.rawQuery(whereClause, whereArgs);
        List<Map<String, Object>> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            Map<String, Object> row = new HashMap<>();
            for (String column : cursor.getColumnNames()) {
                int columnIndex = cursor.getColumnIndex(column);
                Object obj = null;
                // Read each column with the getter matching its SQLite storage type
                switch (cursor.getType(columnIndex)) {
                    // Type codes follow the Cursor constants: 0 null, 1 integer, 2 float, 3
                    // string, 4 blob.
                    case 0:
                        obj = cursor.getString(columnIndex);
                        break;
                    case 1:
                        // INTEGER values within the int range come back as Integer, larger ones as
                        // Long.
                        long value = cursor.getLong(columnIndex);
                        // Example: 3000000000 casts to -1294967296, which differs from the long,
                        // so the value is kept as a Long.
                        if (value == (int) value) {
                            obj = Integer.valueOf((int) value);
                        } else {
                            obj = Long.valueOf(value);
                        }
                        break;
                    case 2:
                        // The double is narrowed to float, so a stored 0.1 comes back as the
                        // nearest float, not the exact stored double.
                        obj = Float.valueOf(cursor.getFloat(columnIndex));
                        break;
                    case 3:
                        obj = cursor.getString(columnIndex);
                        break;
                    case 4:
                        obj = cursor.getBlob(columnIndex);
                        break;
                }
                row.put(column, obj);
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    /**
     * The columns requested are the keys of Utils.getFieldTypes(cls), so each of those names must
     * be a column of the table. Each row becomes a new cls instance filled by Utils.populateFields
     * from string values.
     */
    public List<?> queryObjects(Class<?> cls, String tableName, String selection, String[] selectionArgs, String orderBy) {
        if (!tableExists(tableName)) {
            return null;
        }
        String[] columns = (String[]) Utils.getFieldTypes(cls).keySet().toArray(new String[0]);
        Cursor cursor = database.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
        List<Object> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            Map<String, Object> values = new HashMap<>();
            Object obj = null;
            try {
                // Needs an accessible no-argument constructor. If creation fails, the error is
                // only printed and obj stays null.
                obj = cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            for (String column : columns) {
                values.put(column, cursor.getString(cursor.getColumnIndex(column)));
            }
            Utils.populateFields(obj, values);
            result.add(obj);
        }
        cursor.close();
        return result;
    }

    /**
     * count(*) always returns exactly one row, so the result depends only on whether that count is
     * above zero. A database not yet set by init() counts as no table.
     */
    private boolean tableExists(String tableName) {
        if (database == null) {
            L.d("DBHelper", "db is null");
            return false;
        }
        boolean exists = false;
        Cursor cursor = database.rawQuery("SELECT count(*) as culs FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
        if (cursor.moveToNext()) {
            exists = true;
            if (cursor.getInt(cursor.getColumnIndex(cursor.getColumnNames()[0])) <= 0) {
                exists = false;
            }
            cursor.close();
        }
        return exists;
    }

    public List<?> queryObjectsInTable(Class<?> cls, String selection, String[] selectionArgs, String orderBy) {
        // The table name is the fully qualified class name from getName(), not a caller-chosen
        // name.
        if (!tableExists(cls.getName())) {
            return null;
        }
        String[] columns = (String[]) Utils.getFieldTypes(cls).keySet().toArray(new String[0]);
        Cursor cursor = database.query(cls.getName(), columns, selection, selectionArgs, null, null, orderBy);
        List<Object> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            Map<String, Object> values = new HashMap<>();
            Object obj = null;
            try {
                obj = cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            for (String column : columns) {
                // Values are read with the same row getters used in queryObjects.
                values.put(column, cursor.getString(cursor.getColumnIndex(column)));
            }
            Utils.populateFields(obj, values);
            result.add(obj);
        }
        cursor.close();
        return result;
    }

    public List<?> queryObjectsById(Class<?> cls, String id) {
        if (!tableExists(cls.getName())) {
            return null;
        }
        String[] columns = (String[]) Utils.getFieldTypes(cls).keySet().toArray(new String[0]);
        // A null or empty id reads every row. Otherwise rows are matched on the "id" column, so
        // the table must have one.
        Cursor cursor = TextUtils.isEmpty(id) ? database.query(cls.getName(), columns, null, null, null, null, null) : database.query(cls.getName(), columns, "id=?", new String[]{id}, null, null, null);
        List<Object> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            Map<String, Object> values = new HashMap<>();
            Object obj = null;
            try {
                obj = cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            for (String column : columns) {
                values.put(column, cursor.getString(cursor.getColumnIndex(column)));
            }
            Utils.populateFields(obj, values);
            result.add(obj);
        }
        cursor.close();
        return result;
    }

    /**
     * page is zero-based and rows come newest-id first. For example, page 2 with pageSize 20 gives
     * Limit 20 Offset 40, the 41st to 60th rows in descending id order. Values are read as
     * strings, and the table needs an "id" column.
     */
    public List<Map<String, Object>> queryPage(String tableName, int page, int pageSize) {
        if (TextUtils.isEmpty(tableName)) {
            throw new NullPointerException("queryList() table==null");
        }
        if (!tableExists(tableName)) {
            return null;
        }
        Cursor cursor = database.rawQuery("select * from " + tableName + " order by id desc Limit " + String.valueOf(pageSize) + " Offset " + String.valueOf(page * pageSize), null);
        List<Map<String, Object>> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            Map<String, Object> row = new HashMap<>();
            for (String column : cursor.getColumnNames()) {
                row.put(column, cursor.getString(cursor.getColumnIndex(column)));
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    /**
     * Every map value is converted with toString(), so a null value throws NullPointerException
     * before the transaction starts. The result is true only when at least one row changed; zero
     * matches still commit but return false.
     */
    public synchronized boolean updateRows(String tableName, Map<String, Object> map, String whereClause, String[] whereArgs) {
        if (!tableExists(tableName)) {
            return false;
        }
        ContentValues contentValues = new ContentValues();
        for (String key : map.keySet()) {
            contentValues.put(key, map.get(key).toString());
        }
        database.beginTransaction();
        int updated;
        try {
            updated = database.update(tableName, contentValues, whereClause, whereArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            database.endTransaction();
            return false;
        } catch (Throwable th) {
            database.endTransaction();
            throw th;
        }
        if (updated > 0) {
            database.endTransaction();
            return true;
        }
        database.endTransaction();
        return false;
    }

    /**
     * Returns true whenever the table exists, whether or not any row matched. A null whereClause
     * deletes every row.
     */
    public synchronized boolean deleteRows(String tableName, String whereClause, String[] whereArgs) {
        if (!tableExists(tableName)) {
            return false;
        }
        database.delete(tableName, whereClause, whereArgs);
        return true;
    }

    /**
     * Runs one delete per args array with the same whereClause inside a single transaction. The
     * result is true as long as the table exists.
     */
    public synchronized boolean deleteRowsBatch(String tableName, String whereClause, List<String[]> list) {
        if (!tableExists(tableName)) {
            return false;
        }
        database.beginTransaction();
        for (String[] whereArgs : list) {
            database.delete(tableName, whereClause, whereArgs);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        return true;
    }

    /**
     * False only when the table is missing; that check makes the "if exists" in the statement
     * redundant but harmless.
     */
    public synchronized boolean dropTable(String tableName) {
        if (!tableExists(tableName)) {
            return false;
        }
        database.execSQL("drop table if exists " + tableName);
        return true;
    }

    public synchronized boolean renameTable(String tableName, String newName) {
        if (!tableExists(tableName)) {
            return false;
        }
        database.execSQL("alter table " + tableName + " rename to " + newName);
        return true;
    }

    // Recreates the table with the given columns and copies the old rows back; restores the old table on failure
    public synchronized void migrateTable(String tableName, Class<?> cls, Map<String, Object> map) {
        // Cleared first, so after a migration of a missing table cachedRows is empty.
        this.cachedRows.clear();
        List<Map<String, Object>> rows = queryRows(tableName, null, null);
        // A missing table makes queryRows return null. Nothing is then created or migrated.
        if (rows != null) {
            this.cachedRows.addAll(rows);
            boolean renamed = false;
            try {
                // The old data is kept under tableName_temp until every row has been copied, which
                // makes the restore below possible.
                renamed = renameTable(tableName, tableName + "_temp");
                if (map == null) {
                    // Without an explicit map, the new columns come from the class fields reported
                    // by Utils.getFieldTypes.
                    map = Utils.getFieldTypes(cls);
                }
                createTable(map, tableName);
                // Every old key must exist in the new schema. Dropping a column in the new map
                // makes insertRow return false for any row that still carries it, which triggers
                // the rollback below.
                for (Map<String, Object> row : rows) {
                    // insertRow reports failures by returning false, not by throwing. A row that
                    // no longer fits the schema raises an exception here to trigger the restore below.
                    if (!insertRow(row, tableName)) {
                        throw new IllegalStateException("row insert failed during migration");
                    }
                }
                // The backup is dropped only after all rows have been reinserted.
                dropTable(tableName + "_temp");
            } catch (Exception e) {
                e.printStackTrace();
                if (renamed) {
                    // The partly filled new table is removed first, so the rename below can
                    // restore the original name.
                    dropTable(tableName);
                }
                // If the rename never happened, no temp table exists, and renameTable just returns
                // false.
                renameTable(tableName + "_temp", tableName);
            }
        }
    }
}
