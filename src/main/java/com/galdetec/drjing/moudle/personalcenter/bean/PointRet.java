/*
 * Holds the list of PointList entries that PointInfoAdapter displays, reached through getList and
 * setList.
 */
package com.galdetec.drjing.moudle.personalcenter.bean;

import java.util.List;

public class PointRet {
    private List<PointList> list;

    public List<PointList> getList() {
        return list;
    }

    public void setList(List<PointList> list) {
        this.list = list;
    }
}
