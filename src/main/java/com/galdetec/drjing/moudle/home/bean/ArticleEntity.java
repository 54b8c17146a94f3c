package com.galdetec.drjing.moudle.home.bean;

/**
 * One article category (ret.categoryList); its name is the tab title on the discover page.
 */
public class ArticleEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
