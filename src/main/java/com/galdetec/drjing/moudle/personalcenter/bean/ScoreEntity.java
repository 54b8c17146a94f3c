package com.galdetec.drjing.moudle.personalcenter.bean;

/**
 * The score reply; its ret holds one score account per company.
 */
public class ScoreEntity {
    private ScoreRet ret;

    public ScoreRet getRet() {
        return ret;
    }
}
