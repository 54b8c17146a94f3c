/*
 * Holds a project list response, wrapping a ProjectRet payload together with the fields inherited
 * from Base.
 */
package com.galdetec.drjing.moudle.doorservice.bean;

import com.galdetec.drjing.bean.Base;

import java.io.Serializable;

public class ProjectInfo extends Base implements  Serializable{
    ProjectRet ret;

    public ProjectRet getRet() {
        return ret;
    }

    public void setRet(ProjectRet ret) {
        this.ret = ret;
    }
}
