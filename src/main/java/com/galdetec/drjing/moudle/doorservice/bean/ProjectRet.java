/*
 * Carries one page of project details together with the total number of search results.
 */
package com.galdetec.drjing.moudle.doorservice.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectRet implements Serializable {

  List<ProjectDetail> project_list;//分类详情集合

    /**
     * An int, so it reads 0 when the response leaves it out.
     */
    int totalCount;//搜索的结果总数；

    public List<ProjectDetail> getProject_list() {
        return project_list;
    }

    public void setProject_list(List<ProjectDetail> project_list) {
        this.project_list = project_list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
