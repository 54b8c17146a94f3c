/*
 * Holds the NurseDetail score list.
 */
package com.galdetec.drjing.moudle.personalcenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 互动值/护理分值
 */
public class NurseRet implements Serializable{
    /**
     * The field is named score_list while its accessors are getList and setList, so field-based
     * and property-based access see different names.
     */
    public List<NurseDetail> score_list;

    public void setList(List<NurseDetail> score_list) {
        this.score_list = score_list;
    }

    public List<NurseDetail> getList() {
        return score_list;
    }
}
