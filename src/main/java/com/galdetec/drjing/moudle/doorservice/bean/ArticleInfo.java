/*
 * Holds an article list response: a payload of category, carousel and article entries plus a
 * message and an error code.
 */
package com.galdetec.drjing.moudle.doorservice.bean;

import com.galdetec.drjing.moudle.home.bean.ArticleListEntity;

import java.util.List;

public class ArticleInfo {

    private RetEntity ret;
    private String msg;
    /**
     * Being an int, this is 0 when the response omits it.
     */
    private int errorcode;

    public void setRet(RetEntity ret) {
        this.ret = ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public RetEntity getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public int getErrorcode() {
        return errorcode;
    }

    /**
     * The carousel list is declared with a wildcard, so its element type is left open; only the
     * article list is typed.
     */
    public static class RetEntity {
        private int categoryId;
        private List<?> carouselList;
        private List<ArticleListEntity> articleList;

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setCarouselList(List<?> carouselList) {
            this.carouselList = carouselList;
        }

        public void setArticleList(List<ArticleListEntity> articleList) {
            this.articleList = articleList;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public List<?> getCarouselList() {
            return carouselList;
        }

        public List<ArticleListEntity> getArticleList() {
            return articleList;
        }




    }



}
