/*
 * Wraps the greenDAO AKBeanDao in a process-wide singleton that exposes insert, replace, update,
 * bulk transactional insert and update, delete and filtered queries for AKBean rows. The DAO is
 * fetched once, when the holder class creates the instance, so GreenDaoManager must already have a
 * working DaoSession by the first getInstance() call. The list queries sort by Id ascending.
 */
package com.ixvatia.db;

import androidx.annotation.NonNull;

import com.lorvirex.bribenex.gen.AKBeanDao;
import com.ixvatia.data.AKBean;

import java.util.List;

public class AKDaoSQL {
    public final AKBeanDao dao;

    /**
     * Runs only once, during initialization of AKDaoSQLHolder. If the DaoSession is not available
     * yet, that class initialization fails.
     */
    private AKDaoSQL() {
        this.dao = GreenDaoManager.getInstance().getDaoSession().getAkBeanDao();
    }

    public static AKDaoSQL getInstance() {
        return AKDaoSQLHolder.getInstance();
    }

    public long insert(AKBean bean) {
        return this.dao.insert(bean);
    }

    public long insertOrReplace(AKBean bean) {
        return this.dao.insertOrReplace(bean);
    }

    public void update(AKBean bean) {
        this.dao.update(bean);
    }

    public void insertAll(List<AKBean> list) {
        // Inserts the whole list in one transaction, so the rows are written together.
        this.dao.insertInTx(list);
    }

    public List<AKBean> loadAll() {
        return this.dao.queryBuilder().list();
    }

    public void delete(AKBean bean) {
        this.dao.delete(bean);
    }

    public void deleteAll() {
        this.dao.deleteAll();
    }

    /**
     * Matches rows on the DeviceId column and returns them sorted by Id ascending; no match gives
     * an empty list.
     */
    public List<AKBean> findByCode(@NonNull String deviceId) {
        return this.dao.queryBuilder().where(AKBeanDao.Properties.DeviceId.eq(deviceId)).orderAsc(AKBeanDao.Properties.Id).list();
    }

    public List<AKBean> findByGroup(@NonNull String type) {
        return this.dao.queryBuilder().where(AKBeanDao.Properties.Type.eq(type)).orderAsc(AKBeanDao.Properties.Id).list();
    }

    public void updateAll(Iterable<AKBean> iterable) {
        this.dao.updateInTx(iterable);
    }

    /**
     * greenDAO's unique() returns null when no row has this Address and throws if more than one
     * does, so the sort by Id has no effect on the result.
     */
    public AKBean findByKey(@NonNull String address) {
        return this.dao.queryBuilder().where(AKBeanDao.Properties.Address.eq(address)).orderAsc(AKBeanDao.Properties.Id).unique();
    }

    /**
     * The holder idiom: INSTANCE is created when this nested class is first initialized, which the
     * JVM does once and thread-safely.
     */
    public static class AKDaoSQLHolder {
        public static final AKDaoSQL INSTANCE = new AKDaoSQL();

        public static AKDaoSQL getInstance() {
            return INSTANCE;
        }
    }
}
