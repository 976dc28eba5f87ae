/*
 * Serializable room record whose three nullable fields match the TIAN_ROOM columns, read and
 * written by TianRoomDao.
 */
package com.lorrato.shan.green_gen;

import java.io.Serializable;

/**
 * Room with a name and an icon.
 */
public class TianRoom implements Serializable {
    /**
     * Null until inserted, after which TianRoomDao stores the new row id here.
     */
    private Long id;
    private String name;
    private String icon;

    /**
     * Argument order follows the column order that TianRoomDao.readEntity reads.
     */
    public TianRoom(Long id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public TianRoom() {
    }

    public TianRoom(Long id) {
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
}
