/*
 * Serializable scene record with four nullable fields that match the TIAN_SCANE columns id, name,
 * icon and type, filled and saved by TianScaneDao.
 */
package com.lorrato.shan.green_gen;

import java.io.Serializable;

/**
 * Scene with a name, an icon and a type.
 */
public class TianScane implements Serializable {
    private Long id;
    private String name;
    private String icon;
    /**
     * Integer, so a NULL TYPE column stays null instead of becoming 0.
     */
    private Integer type;

    /**
     * Parameter order follows the column order that TianScaneDao.readEntity reads.
     */
    public TianScane(Long id, String name, String icon, Integer type) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.type = type;
    }

    public TianScane() {
    }

    public TianScane(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
