/*
 * Holds one row that ties a device to a scene by deviceid and scaneid, with delay, command and
 * command name kept as strings. Both links are loaded lazily through the attached DaoSession and
 * cached together with the key they were loaded for, so changing an id makes the next getter
 * reload. __setDaoSession attaches or detaches the entity, and delete, refresh and update go
 * through the DAO it sets, throwing DaoException while the entity is detached.
 */
package com.lorrato.shan.green_gen;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * 场景组件，每个场景拥有多个场景组件，每个组件是由某个设备的某条指令组成
 * 该类包括主键id，属性delay，命令+命令名称，外键（设备id，场景id）
 */

public class TianScaneElement implements Serializable {
    private Long id;

    private String delay;

    private String command;

    private String commandname;

    private long deviceid;

    private long scaneid;

    private TianDevice tianDevice;
    private TianScane tianScane;

    /**
     * The deviceid that the cached tianDevice was loaded for; null means nothing has been loaded
     * yet.
     */
    private Long tianDevice__resolvedKey;

    /**
     * Same role for tianScane and scaneid.
     */
    private Long tianScane__resolvedKey;

    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TianScaneElementDao myDao;

    public TianScaneElement(Long id, String delay, String command, String commandname,
            long deviceid, long scaneid) {
        this.id = id;
        this.delay = delay;
        this.command = command;
        this.commandname = commandname;
        this.deviceid = deviceid;
        this.scaneid = scaneid;
    }

    public TianScaneElement() {
    }

    public TianScaneElement(Long id) {
        this.id = id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which the active operations below throw.
        myDao = daoSession != null ? daoSession.getTianScaneElementDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommandname() {
        return commandname;
    }

    public void setCommandname(String commandname) {
        this.commandname = commandname;
    }

    public long getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(long deviceid) {
        this.deviceid = deviceid;
    }

    public long getScaneid() {
        return scaneid;
    }

    public void setScaneid(long scaneid) {
        this.scaneid = scaneid;
    }

    /** To-one relationship, resolved on first access. */
    public TianDevice getTianDevice() {
        long __key = this.deviceid;
        // Reloads when nothing is cached yet or when setDeviceid has changed the key since the
        // last load. With deviceid 5 cached under 5 no query runs, but after setDeviceid(7) the
        // next call loads row 7.
        if (tianDevice__resolvedKey == null || !tianDevice__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TianDeviceDao targetDao = daoSession.getTianDeviceDao();
            // The load runs outside the lock, so concurrent callers may each query; the lock only
            // makes the object and its key change together. A missing row is cached as null under
            // this key.
            TianDevice tianDeviceNew = targetDao.load(__key);
            synchronized (this) {
                tianDevice = tianDeviceNew;
            	tianDevice__resolvedKey = __key;
            }
        }
        return tianDevice;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setTianDevice(TianDevice tianDevice) {
        if (tianDevice == null) {
            throw new DaoException(
                    "To-one property 'deviceid' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.tianDevice = tianDevice;
            // Copying the device's id keeps deviceid in step with the object, and marking it
            // resolved lets the next getTianDevice return this object without a query.
            deviceid = tianDevice.getId();
            tianDevice__resolvedKey = deviceid;
        }
    }

    /** To-one relationship, resolved on first access. */
    public TianScane getTianScane() {
        long __key = this.scaneid;
        // Same reload rule as getTianDevice, keyed on scaneid.
        if (tianScane__resolvedKey == null || !tianScane__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TianScaneDao targetDao = daoSession.getTianScaneDao();
            TianScane tianScaneNew = targetDao.load(__key);
            synchronized (this) {
                tianScane = tianScaneNew;
            	tianScane__resolvedKey = __key;
            }
        }
        return tianScane;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setTianScane(TianScane tianScane) {
        if (tianScane == null) {
            throw new DaoException(
                    "To-one property 'scaneid' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.tianScane = tianScane;
            // Keeps scaneid and the resolved key equal to the given scene's id, so no reload
            // follows.
            scaneid = tianScane.getId();
            tianScane__resolvedKey = scaneid;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity built with a constructor has no DAO
        // until a session attaches it.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
}
