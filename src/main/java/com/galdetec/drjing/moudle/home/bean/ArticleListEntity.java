/*
 * Serializable article record with a getter and a setter for each of its eighteen fields.
 * DiscoverAdapter reads it to show each record's first cover image, its title and its summary in a
 * list row.
 */
package com.galdetec.drjing.moudle.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Being Serializable lets an instance be put into an Intent or Bundle extra; categoryName and
 * imgArray must then hold serializable values too, or writing the record fails.
 */
public class ArticleListEntity implements Serializable {
    private String summary;
    private int pageView;
    /**
     * updateTime and addTime are stored as plain ints with no conversion or checks.
     */
    private int updateTime;
    private int categoryId;
    private String sourceUrl;
    private String operator;
    private int sortNum;
    private String content;
    private int id;
    private String author;
    /**
     * Declared as Object, so callers must check what it holds before casting.
     */
    private Object categoryName;
    private String title;
    private String thumbnail;
    /**
     * Text holding a JSON array of image urls, not a single url; DiscoverAdapter parses it, shows
     * only element 0, and shows no picture when it is null or empty.
     */
    private String coverImg;
    private int del;

    /**
     * Setter for tarUrl, placed ahead of its field; it stores the value unchanged like the others.
     */
    public void setTarUrl(String tarUrl) {
        this.tarUrl = tarUrl;
    }

    private String tarUrl;
    private int addTime;
    /**
     * The element type is a wildcard, so items come back as Object and need a cast.
     */
    private List<?> imgArray;

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPageView(int pageView) {
        this.pageView = pageView;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategoryName(Object categoryName) {
        this.categoryName = categoryName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setDel(int del) {
        this.del = del;
    }


    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public void setImgArray(List<?> imgArray) {
        this.imgArray = imgArray;
    }

    public String getSummary() {
        return summary;
    }

    public int getPageView() {
        return pageView;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getOperator() {
        return operator;
    }

    public int getSortNum() {
        return sortNum;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public Object getCategoryName() {
        return categoryName;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getDel() {
        return del;
    }

    public String getTarUrl() {
        return tarUrl;
    }

    public int getAddTime() {
        return addTime;
    }

    public List<?> getImgArray() {
        return imgArray;
    }
}
