package com.galdetec.drjing.moudle.personalcenter.bean;

/**
 * The score activity reply; its ret holds the PointList entries.
 */
public class PointEntity {
    private PointRet ret;

    public PointRet getRet() {
        return ret;
    }
}
