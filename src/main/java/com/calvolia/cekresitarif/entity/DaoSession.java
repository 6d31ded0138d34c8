package com.calvolia.cekresitarif.entity;

import java.util.Map;

import org.a.a.a_2;
import org.a.a.c_2;

/**
 * {@inheritDoc}
 *
 * @see org.a.a.c_2
 */
public class DaoSession extends c_2 {

    private final org.a.a.c.a cachePlaceScope;
    private final org.a.a.c.a cachePlaceDetailScope;
    private final org.a.a.c.a configScope;
    private final org.a.a.c.a resiScope;
    private final org.a.a.c.a tarifScope;

    private final CachePlaceDao cachePlaceDao;
    private final CachePlaceDetailDao cachePlaceDetailDao;
    private final ConfigDao configDao;
    private final ResiDao resiDao;
    private final TarifDao tarifDao;

    public DaoSession(org.a.a.a.a db, org.a.a.b.d identityScopeType, Map<Class<? extends a_2<?, ?>>, org.a.a.c.a>
            daoConfigMap) {
        super(db);

        // daoConfigMap needs an entry for every DAO class, or get returns null and this throws
        // NullPointerException. Each DAO gets its own config, with the session's identity scope
        // type applied.
        cachePlaceScope = daoConfigMap.get(CachePlaceDao.class).a();
        cachePlaceScope.a(identityScopeType);

        cachePlaceDetailScope = daoConfigMap.get(CachePlaceDetailDao.class).a();
        cachePlaceDetailScope.a(identityScopeType);

        configScope = daoConfigMap.get(ConfigDao.class).a();
        configScope.a(identityScopeType);

        resiScope = daoConfigMap.get(ResiDao.class).a();
        resiScope.a(identityScopeType);

        tarifScope = daoConfigMap.get(TarifDao.class).a();
        tarifScope.a(identityScopeType);

        cachePlaceDao = new CachePlaceDao(cachePlaceScope, this);
        cachePlaceDetailDao = new CachePlaceDetailDao(cachePlaceDetailScope, this);
        configDao = new ConfigDao(configScope, this);
        resiDao = new ResiDao(resiScope, this);
        tarifDao = new TarifDao(tarifScope, this);

        // AppSetting is handled by ConfigDao; every other entity's DAO is named after the entity.
        a(CachePlace.class, cachePlaceDao);
        a(CachePlaceDetail.class, cachePlaceDetailDao);
        a(AppSetting.class, configDao);
        a(ResiRecord.class, resiDao);
        a(TarifRecord.class, tarifDao);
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
