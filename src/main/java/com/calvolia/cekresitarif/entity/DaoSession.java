/*
 * Builds one set of the five DAOs for a session. Each DAO gets its own copy of the master's
 * DaoConfig, set up with the chosen identity scope. Entities reach their DAO through the getters,
 * as CachePlace.attach does with getCachePlaceDao, or through the entity-class registration at the
 * end of the constructor.
 */
package com.calvolia.cekresitarif.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of the master's configs. Each holds this session's identity scope, so
     * sessions do not share cached entities.
     */
    private final DaoConfig cachePlaceScope;
    private final DaoConfig cachePlaceDetailScope;
    private final DaoConfig configScope;
    private final DaoConfig resiScope;
    private final DaoConfig tarifScope;

    private final CachePlaceDao cachePlaceDao;
    private final CachePlaceDetailDao cachePlaceDetailDao;
    private final ConfigDao configDao;
    private final ResiDao resiDao;
    private final TarifDao tarifDao;

    public DaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope out of the shared config in the map,
        // which other sessions also clone.
        cachePlaceScope = daoConfigMap.get(CachePlaceDao.class).clone();
        cachePlaceScope.initIdentityScope(identityScopeType);

        cachePlaceDetailScope = daoConfigMap.get(CachePlaceDetailDao.class).clone();
        cachePlaceDetailScope.initIdentityScope(identityScopeType);

        configScope = daoConfigMap.get(ConfigDao.class).clone();
        configScope.initIdentityScope(identityScopeType);

        resiScope = daoConfigMap.get(ResiDao.class).clone();
        resiScope.initIdentityScope(identityScopeType);

        tarifScope = daoConfigMap.get(TarifDao.class).clone();
        tarifScope.initIdentityScope(identityScopeType);

        // The DAOs are built only after every scope is initialised, because each one takes its
        // config when it is constructed.
        cachePlaceDao = new CachePlaceDao(cachePlaceScope, this);
        cachePlaceDetailDao = new CachePlaceDetailDao(cachePlaceDetailScope, this);
        configDao = new ConfigDao(configScope, this);
        resiDao = new ResiDao(resiScope, this);
        tarifDao = new TarifDao(tarifScope, this);

        // Maps each entity class to its DAO, so the base session's generic calls find the right
        // DAO for an object. AppSetting is handled by ConfigDao.
        registerDao(CachePlace.class, cachePlaceDao);
        registerDao(CachePlaceDetail.class, cachePlaceDetailDao);
        registerDao(AppSetting.class, configDao);
        registerDao(ResiRecord.class, resiDao);
        registerDao(TarifRecord.class, tarifDao);
    }

    public CachePlaceDao getCachePlaceDao() {
        return cachePlaceDao;
    }

    public CachePlaceDetailDao getCachePlaceDetailDao() {
        return cachePlaceDetailDao;
    }

    public ConfigDao getConfigDao() {
        return configDao;
    }

    public ResiDao getResiDao() {
        return resiDao;
    }

    public TarifDao getTarifDao() {
        return tarifDao;
    }

}
