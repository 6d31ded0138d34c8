/*
 * Holds one place row (id, name, code, region) and loads its detail rows lazily through a
 * DaoSession. attach must give it a session before getDetails is first called. The detail list is
 * then fetched once with this place's id and cached for the life of the object.
 */
package com.calvolia.cekresitarif.entity;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class CachePlace {

    private Long id;
    private String name;
    private String code;
    private String region;
    /**
     * Null until the first getDetails call. After that it keeps the first loaded list and is never
     * reloaded, so detail rows added later are not seen here.
     */
    private List<CachePlaceDetail> details;

    /** Used to resolve relations */
    private transient DaoSession session;

    /** DAO of this entity, set on attach. */
    private transient CachePlaceDao myDao;

    public CachePlace() {
    }

    public CachePlace(Long id, String name, String code, String region) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.region = region;
    }

    public Long getId() {
        return id;
    }

    /**
     * Passing null detaches the entity: the session and the DAO both become null, and a details
     * list not yet loaded can no longer be fetched.
     */
    public void attach(DaoSession session) {
        this.session = session;
        myDao = session != null ? session.getCachePlaceDao() : null;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    /** To-many relationship, resolved on first access. */
    public List<CachePlaceDetail> getDetails() {
        if (details == null) {
            DaoSession currentSession = session;
            if (currentSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // id must be non-null here, because longValue() is called on it.
            List<CachePlaceDetail> detailsNew = currentSession.getCachePlaceDetailDao().findByCacheId(id.longValue());
            // The query runs outside the lock, so two threads may both load. Only the first result
            // is stored, and both threads return that one.
            synchronized (this) {
                if(details == null) {
                    details = detailsNew;
                }
            }
        }
        return details;
    }
}
