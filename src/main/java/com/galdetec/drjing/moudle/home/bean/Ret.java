/*
 * Wraps a list of ArticleEntity items with a getter and setter and no null checks.
 */
package com.galdetec.drjing.moudle.home.bean;

import java.util.List;

public class Ret {
    List<ArticleEntity> categoryList;
    public List<ArticleEntity> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<ArticleEntity> categoryList) {
        this.categoryList = categoryList;
    }
}
