/*
 * Adds a UserRet payload, held in the package-private ret field, to Base; it is serializable.
 */
package com.galdetec.drjing.moudle.personalcenter.bean;

import com.galdetec.drjing.bean.Base;

import java.io.Serializable;

public class UserBean extends Base implements Serializable {

    UserRet ret;

    public UserRet getRet() {
        return ret;
    }

    public void setRet(UserRet ret) {
        this.ret = ret;
    }
}
