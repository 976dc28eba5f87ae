/*
 * Serializable entity holding only a nullable Long id, the key TianTimingDao stores in
 * TIAN_TIMING.
 */
package com.lorrato.shan.green_gen;

import java.io.Serializable;

/**
 * Timing; only the primary key is stored.
 */
public class TianTiming implements Serializable {
    private Long id;

    public TianTiming() {
    }

    public TianTiming(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
