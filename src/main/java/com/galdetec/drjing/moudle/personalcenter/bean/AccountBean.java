/*
 * Adds a single AccountRet payload, held in ret, to Base; serializing this object also serializes
 * ret.
 */
package com.galdetec.drjing.moudle.personalcenter.bean;

import com.galdetec.drjing.bean.Base;

import java.io.Serializable;

public class AccountBean extends Base implements Serializable {
    private AccountRet ret;

    public AccountRet getRet() {
        return ret;
    }

    public void setRet(AccountRet ret) {
        this.ret = ret;
    }

}
