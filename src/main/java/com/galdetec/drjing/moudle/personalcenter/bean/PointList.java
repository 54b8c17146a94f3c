package com.galdetec.drjing.moudle.personalcenter.bean;

/**
 * One points campaign of a company (ret.list of the score activity reply).
 */
public class PointList {
    private String title;
    private String author;
    /**
     * HTML shown in PointDetailActivity.
     */
    private String content;
    /**
     * 0, 1 and 2 pick the blue, red and purple dot.
     */
    private int categoryId;
    /**
     * Times in seconds; updateTime is an int because PointDetailActivity reads it with getIntExtra.
     */
    private int updateTime;
    private Integer beginTime;
    private Integer endTime;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public Integer getBeginTime() {
        return beginTime;
    }

    public Integer getEndTime() {
        return endTime;
    }
}
