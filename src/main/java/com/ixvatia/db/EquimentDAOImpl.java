/*
 * Stores and looks up ModuleInfo records in a single SQLite table whose rows are told apart by sn
 * and uid. Each method wraps the handle opened in the constructor with DBHelper.init and copies
 * each returned column map into a new ModuleInfo through Utils.populateFields. Writes go the other
 * way through Utils.toFieldMap. Several methods read the current user's id from the shared
 * Cons.userInfo, so their results depend on who is set there when they run.
 */
package com.ixvatia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixvatia.model.JyUser;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.util.Cons;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EquimentDAOImpl implements EquimentDAO {
    public static final String tableName = "equi_db";
    public static String tag = "daoImpl";
    public static int counter = 0;
    public static final int dbVersion = 3;
    /**
     * Static and shared by every instance; queryByGroup empties it each time it runs.
     */
    public static final List<ModuleInfo> moduleCache = new ArrayList<>();
    public SQLiteDatabase database;
    public EquimentDBHelper dbHelper;

/**
 * The table name is also passed as the database file name. Version 3 makes
 * EquimentDBHelper.onUpgrade migrate the table when an older file is opened.
 */
public EquimentDAOImpl(Context context) {
        this.dbHelper = new EquimentDBHelper(context, tableName, null, dbVersion);
        this.database = this.dbHelper.getDatabase();
    }

/**
 * Reads every row, whatever its uid, and returns null rather than an empty list when the table has
 * no rows.
 */
@Override
public synchronized List<ModuleInfo> queryAll() {
        List<Map<String, Object>> flist = null;



        DBHelper helper = DBHelper.init(database);
        flist = helper.queryRows(tableName, null, null);
        List<ModuleInfo> flist2 = new ArrayList<>();
        if (flist != null && flist.size() > 0) {
            for(int i=0;i<flist.size();i++){
                ModuleInfo minfo = new ModuleInfo();
                Utils.populateFields(minfo,flist.get(i));
                flist2.add(minfo);
            }
            return flist2;
        }
        else {
            return null;
        }
    }

/**
 * Matches sn alone, across all users, and returns the first row. code is compared exactly as
 * given, while insert and update store sn upper-cased.
 */
@Override
public synchronized ModuleInfo findByCode(String code) {
        List<Map<String, Object>> flist = null;
        DBHelper helper = DBHelper.init(database);
        flist = helper.queryRows(tableName, "sn=?", new String[] { code });
        if (flist != null && flist.size() > 0) {
            ModuleInfo minfo = new ModuleInfo();
            Utils.populateFields(minfo,flist.get(0));
            return minfo;
        }
        else {
            return null;
        }


    }

/**
 * The name argument is matched against the productType column and limited to the current user.
 * Unlike most writers here, this method is not synchronized.
 */
@Override
public ModuleInfo findByName(String name) {

        List<Map<String, Object>> flist = null;
        String uid = null;
        // When Cons.userInfo is null it is filled with a new JyUser so getId() can be called. The query
        // then uses that object's id.
        if(Cons.userInfo ==null)
        {
            Cons.userInfo=new JyUser();
        }
        uid = Cons.userInfo.getId();
        DBHelper helper = DBHelper.init(database);
        flist = helper.queryRows(tableName, "productType=? and uid=?", new String[] { name, uid });

        if (flist != null && flist.size() > 0) {
            ModuleInfo minfo = new ModuleInfo();
            Utils.populateFields(minfo,flist.get(0));
            return minfo;
        }
        else {
            return null;
        }

    }

/**
 * Uses the same filter as findByName but returns every match, or null when there is none.
 */
@Override
public List<ModuleInfo> queryByGroup(String group) {

        moduleCache.clear();
        List<Map<String, Object>> flist = null;
        List<ModuleInfo> flist2 = null;
        String uid = null;
        if(Cons.userInfo ==null)
        {
            Cons.userInfo=new JyUser();
        }
        uid = Cons.userInfo.getId();
        DBHelper helper = DBHelper.init(database);
        flist = helper.queryRows(tableName, "productType=? and uid=?", new String[] { group, uid });

        flist2 = new ArrayList<>();
        if (flist != null && flist.size() > 0) {
            for(int i=0;i<flist.size();i++){
                ModuleInfo minfo = new ModuleInfo();
                Utils.populateFields(minfo,flist.get(i));
                flist2.add(minfo);
            }
            return flist2;
        }
        else {
            return null;
        }

    }


/**
 * Returns null for a null uid before querying. sn is compared as given, without upper-casing.
 */
@Override
public ModuleInfo findByKeyPair(String uid, String sn) {

        if (uid == null) return null;
        List<Map<String, Object>> flist = null;

        DBHelper helper = DBHelper.init(database);
        flist = helper.queryRows(tableName, "sn=? and uid=?", new String[] { sn, uid });
        if (flist != null && flist.size() > 0) {
            ModuleInfo minfo = new ModuleInfo();
            Utils.populateFields(minfo,flist.get(0));
            return minfo;
        }
        else {
            return null;
        }

    }

/**
 * minfo.getSn() must be non-null. The upper-cased value is written back into the caller's object,
 * so "ab12" is stored and left in minfo as "AB12". delete is synchronized on the same object, and
 * Java monitors are reentrant, so the nested call does not block.
 */
@Override
public synchronized int insert(ModuleInfo minfo) {

        // Returns -1 when Cons.userInfo is null, 1 when insertRow succeeded and 0 when it reported
        // failure.
        int result = -1;
        if (Cons.userInfo ==null) {
            return result;
        }
        String sn = minfo.getSn().toUpperCase();
        minfo.setSn(sn);
        // Deleting first keeps one row per (sn, uid). The delete uses Cons.userInfo's id, not minfo's
        // uid.
        delete(minfo.getSn());
        Map<String,Object> map = Utils.toFieldMap((minfo));
        DBHelper helper = DBHelper.init(this.database);
        boolean b= helper.insertRow(map, tableName);
        if(b) {
            result = 1;
        }
        else {
            result = 0;
        }
        return result;
    }

/**
 * Finds the row by oldSn and minfo's own uid, then writes every mapped field, including the new
 * upper-cased sn, so a row can change its sn. oldSn must be a String and must match the stored
 * form. Returns -1 for a null oldSn; otherwise it returns 1 or 0 from updateRows.
 */
@Override
public synchronized int update(Object oldSn, ModuleInfo minfo) {
        int result = -1;
        if (oldSn == null) {
            return result;
        }
        String sn = minfo.getSn().toUpperCase();
        minfo.setSn(sn);
        Map<String,Object> map = Utils.toFieldMap((minfo));

        DBHelper helper = DBHelper.init(database);
        boolean b=helper.updateRows(tableName,map, "sn=? and uid=?" , new String[] { (String)oldSn,minfo.getUid()});
        if(b) {
            result = 1;
        }
        else {
            result = 0;
        }
        return result;
    }

@Override
public synchronized int delete(Object sn) {

        int result = -1;
        if (Cons.userInfo==null)
        {
            return result;
        }
        String uid = Cons.userInfo.getId();
        // The delete runs in its own transaction. It returns 1 even when no row matched, and -1 on
        // an exception or when Cons.userInfo is null.
        database.beginTransaction();

        try {
            database.delete(tableName, "sn=? and uid=?", new String[] { (String)sn,uid });
            database.setTransactionSuccessful();
            result = 1;
        } catch(Exception e){
            result = -1;
            e.printStackTrace();
        } finally{
        // Ending in finally closes the transaction on every path. If setTransactionSuccessful was
        // not reached, the delete is rolled back.
        database.endTransaction();

    }
        return result;
    }

/**
 * Returns an empty list, never null, both for a null uid and when no row matches.
 */
@Override
public synchronized List<ModuleInfo> queryByCategory(String uid) {
        ModuleInfo minfo = null;
        List<Map<String, Object>> flist = null;
        List<ModuleInfo> flist2 = new ArrayList<>();
        if (uid == null) return flist2;
        DBHelper helper = DBHelper.init(database);
        flist = helper.queryRows(tableName, "uid=?", new String[] { uid });
        if (flist != null && flist.size() > 0) {
            for(int i=0;i<flist.size();i++){
                minfo = new ModuleInfo();
                Utils.populateFields(minfo,flist.get(i));
                flist2.add(minfo);
            }
            return flist2;
        }
        else {
            return flist2;
        }
    }

    /**
     * Gives the same rows as findByKeyPair, but as a list and with uid first. Returns null for a
     * null uid or when nothing matches.
     */
    @Override
public synchronized List<ModuleInfo> queryByFilters(String uid, String sn) {

        List<Map<String, Object>> flist = null;
        List<ModuleInfo> flist2 = null;
        if (uid == null) return null;
        DBHelper helper = DBHelper.init(database);
        flist = helper.queryRows(tableName, "uid=? and sn=?" , new String[] { uid,sn});
        flist2 = new ArrayList<>();
        if (flist != null && flist.size() > 0) {
            for(int i=0;i<flist.size();i++){
                ModuleInfo minfo = new ModuleInfo();
                Utils.populateFields(minfo,flist.get(i));
                flist2.add(minfo);
            }
            return flist2;
        }
        else {
            return null;
        }

    }




}
