/*
 * Extends Base with one Ret field, read and replaced through its getter and setter.
 */
package com.galdetec.drjing.moudle.home.bean;

import com.galdetec.drjing.bean.Base;

public class ArticleInfo extends Base {
    Ret ret;

    public Ret getRet() {
        return ret;
    }

    public void setRet(Ret ret) {
        this.ret = ret;
    }
}
