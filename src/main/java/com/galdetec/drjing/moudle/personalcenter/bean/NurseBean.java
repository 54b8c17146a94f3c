/*
 * Adds a NurseRet payload in ret to Base; NurseRet's list holds the NurseDetail type that
 * InteractAdapter and NurseAdapter display.
 */
package com.galdetec.drjing.moudle.personalcenter.bean;

import com.galdetec.drjing.bean.Base;

import java.io.Serializable;

/**
 * 互动值/护理分值bean
 */
public class NurseBean extends Base implements Serializable {

    private NurseRet ret;

    public NurseRet getRet() {
        return ret;
    }

    public void setRet(NurseRet ret) {
        this.ret = ret;
    }
}
