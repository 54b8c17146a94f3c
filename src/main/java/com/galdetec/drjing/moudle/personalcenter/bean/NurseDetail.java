package com.galdetec.drjing.moudle.personalcenter.bean;

import java.io.Serializable;

/**
 * One row of the points ledger (ret.score_list).
 */
public class NurseDetail implements Serializable {
    private String memo;
    private int hlscore;//护理分值
    private int hdscore;//互动值
    private String ordernum;
    /**
     * Seconds; the adapters unbox it, so it must be present.
     */
    private Integer addTime;

    public String getMemo() {
        return memo;
    }

    public int getHlscore() {
        return hlscore;
    }

    public int getHdscore() {
        return hdscore;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public Integer getAddTime() {
        return addTime;
    }
}
