/*
 * Adds a MsgRet payload, whose list holds the MsgDetail messages, to Base in the ret field.
 */
package com.galdetec.drjing.moudle.personalcenter.bean;

import com.galdetec.drjing.bean.Base;

import java.io.Serializable;

public class MsgBean extends Base implements Serializable {
    private MsgRet ret;

    public MsgRet getRet() {
        return ret;
    }

    public void setRet(MsgRet ret) {
        this.ret = ret;
    }
}
