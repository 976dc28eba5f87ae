/*
 * Serializable record of one TIAN_DEVICE row, read and written by TianDeviceDao. Its nine fields
 * line up in order with the table columns, and every field is a boxed type, so a null stands for a
 * NULL column. The three Long link fields hold the ids of a room, a variety and a WIFI row;
 * nothing here checks them.
 */
package com.lorrato.shan.green_gen;

import java.io.Serializable;

/**
 * Device: product id, address, name and icon, linked to a room, a variety and a WIFI.
 */
public class TianDevice implements Serializable {
    /**
     * Null until the row is inserted; TianDeviceDao then sets it from the new row id.
     */
    private Long id;
    private String productid;
    private String address;
    private String name;
    private String icon;
    /**
     * Integer, so an unset type stays null rather than 0.
     */
    private Integer type;
    private Long roomid;
    private Long varietyid;
    private Long wifiid;

    /**
     * Argument order matches the column order that TianDeviceDao.readEntity reads, so the two must
     * change together.
     */
    public TianDevice(Long id, String productid, String address, String name, String icon, Integer type, Long roomid, Long varietyid, Long wifiid) {
        this.id = id;
        this.productid = productid;
        this.address = address;
        this.name = name;
        this.icon = icon;
        this.type = type;
        this.roomid = roomid;
        this.varietyid = varietyid;
        this.wifiid = wifiid;
    }

    /**
     * Leaves every field null.
     */
    public TianDevice() {
    }

    public TianDevice(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public Long getRoomid() {
        return roomid;
    }

    public void setRoomid(Long roomid) {
        this.roomid = roomid;
    }

    public Long getVarietyid() {
        return varietyid;
    }

    public void setVarietyid(Long varietyid) {
        this.varietyid = varietyid;
    }

    public Long getWifiid() {
        return wifiid;
    }

    public void setWifiid(Long wifiid) {
        this.wifiid = wifiid;
    }
}
