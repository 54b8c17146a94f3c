/*
 * Adds a UserInfoRet payload, kept in the package-private ret field, to Base; serializing it
 * serializes ret too.
 */
package com.galdetec.drjing.moudle.personalcenter.bean;

import com.galdetec.drjing.bean.Base;

import java.io.Serializable;

public class UserInfoBean extends Base implements Serializable {

    UserInfoRet ret;

    public UserInfoRet getRet() {
        return ret;
    }

    public void setRet(UserInfoRet ret) {
        this.ret = ret;
    }
}
