/*
 * Carries one service project's price, duration, sales count, texts and image lists, read only
 * through getters. It is Serializable, so it can be put into an Intent extra.
 */
package com.galdetec.drjing.moudle.doorservice.bean;

import java.io.Serializable;

/**
 * Description: 项目详情，project_list 的一项，也是 ret.project
 */
public class ProjectDetail implements Serializable {
    private int id;
    private String name;
    /**
     * Whole yuan as an int, so a fractional price cannot be held.
     */
    private int price;//元
    private int takeTime;//分钟
    private int saleCount;
    private String summary;
    private String notices;
    private String scopes;
    /**
     * advertImage, steps and product each hold a JSON array of image URLs as text.
     */
    private String advertImage;
    private String steps;
    /**
     * Callers must parse these strings as JSON arrays before use; an absent value stays null.
     */
    private String product;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getTakeTime() {
        return takeTime;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public String getSummary() {
        return summary;
    }

    public String getNotices() {
        return notices;
    }

    public String getScopes() {
        return scopes;
    }

    public String getAdvertImage() {
        return advertImage;
    }

    public String getSteps() {
        return steps;
    }

    public String getProduct() {
        return product;
    }
}
