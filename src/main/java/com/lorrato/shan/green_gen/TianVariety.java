package com.lorrato.shan.green_gen;

import java.io.Serializable;

/**
 * Device variety; only the primary key is stored.
 */
public class TianVariety implements Serializable {
    private Long id;

    public TianVariety() {
    }

    public TianVariety(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
