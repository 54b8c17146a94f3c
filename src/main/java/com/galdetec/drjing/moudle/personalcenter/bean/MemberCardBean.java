/*
 * Adds a MemberCardRet payload, held in the package-private ret field, to Base; it is serializable
 * as a whole.
 */
package com.galdetec.drjing.moudle.personalcenter.bean;

import com.galdetec.drjing.bean.Base;

import java.io.Serializable;

public class MemberCardBean extends Base implements Serializable {

    MemberCardRet ret;

    public MemberCardRet getRet() {
        return ret;
    }

    public void setRet(MemberCardRet ret) {
        this.ret = ret;
    }
}
