package com.galdetec.drjing.moudle.personalcenter.bean;

/**
 * One score account of the user at one company.
 */
public class ScoreAccount {
    /**
     * The customer id of this account, used to ask for its ledger.
     */
    private String id;
    private String companyid;
    private String gname;//公司名称
    private int score;
    private String hlscore;
    private String hdscore;

    public String getId() {
        return id;
    }

    public String getCompanyid() {
        return companyid;
    }

    public String getGname() {
        return gname;
    }

    public int getScore() {
        return score;
    }

    public String getHlscore() {
        return hlscore;
    }

    public String getHdscore() {
        return hdscore;
    }
}
