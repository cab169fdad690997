/*
 * Holds one DAO per entity for a single session. Each DAO is built on its own copy of the master's
 * config, so entity caches are not shared between sessions.
 */
package com.lorvirex.bribenex.gen;

import com.lorvirex.y18.bean.DIYMenuBean;
import com.ixvatia.data.AKBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    public final DaoConfig diyMenuBeanConfig;
    public final DaoConfig akBeanConfig;

    public final DIYMenuBeanDao diyMenuBeanDao;
    public final AKBeanDao akBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned because initIdentityScope attaches a cache to it; using the
        // master's instance directly would let sessions share cached entities.
        diyMenuBeanConfig = daoConfigMap.get(DIYMenuBeanDao.class).clone();
        diyMenuBeanConfig.initIdentityScope(type);

        akBeanConfig = daoConfigMap.get(AKBeanDao.class).clone();
        akBeanConfig.initIdentityScope(type);

        diyMenuBeanDao = new DIYMenuBeanDao(diyMenuBeanConfig, this);
        akBeanDao = new AKBeanDao(akBeanConfig, this);

        // Registering each DAO by entity class lets generic session calls such as insert or load
        // find the right DAO.
        registerDao(DIYMenuBean.class, diyMenuBeanDao);
        registerDao(AKBean.class, akBeanDao);
    }
    
    /**
     * Emptying both caches makes later loads read fresh rows instead of returning cached objects.
     */
    public void clearIdentityScopes() {
        diyMenuBeanConfig.clearIdentityScope();
        akBeanConfig.clearIdentityScope();
    }

    public AKBeanDao getAkBeanDao() {
        return akBeanDao;
    }

    public DIYMenuBeanDao getDiyMenuBeanDao() {
        return diyMenuBeanDao;
    }

}
