/*
 * Holds one process-wide greenDAO DaoMaster over a writable database file, plus the DaoSession
 * that callers share. getInstance builds the instance under a class lock on a volatile field, so
 * only one thread creates it. newDaoSession replaces the stored session, and getDaoSession returns
 * whichever session was made last.
 */
package com.ixvatia.db;

import android.database.sqlite.SQLiteOpenHelper;

import com.lorvirex.bribenex.gen.DaoMaster;
import com.lorvirex.bribenex.gen.DaoSession;
import com.ixvatia.application.LorvirexApplication;

/**
 * @description DAO层管理类
 */

public class GreenDaoManager {
    public  static volatile  GreenDaoManager instance;
    /*数据库SQL操作对象*/
    public DaoMaster daoMaster;
    /*实体类操作对象*/
    public DaoSession daoSession;

    /**
     * The database opens only while instance is still null. An object built after that keeps
     * daoMaster and daoSession null.
     */
    public GreenDaoManager() {
        if (instance == null) {
            SQLiteOpenHelper helper = new DaoMaster.DevOpenHelper(LorvirexApplication.getAppContext(), "y18cook.db");
            daoMaster = new DaoMaster(helper.getWritableDatabase());
            daoSession = daoMaster.newSession();
        }
    }

    public static GreenDaoManager getInstance() {
        if (instance == null) {
            synchronized (GreenDaoManager.class) {
                if (instance == null) {
                    instance = new GreenDaoManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取数据库SQL操作对象
     */
    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    /**
     * 创建一个新的数据库SQL操作会话
     */
    public DaoSession newDaoSession() {
        daoSession = daoMaster.newSession();
        return daoSession;
    }

    /**
     * 获取数据库SQL实体类操作对象
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }
}
