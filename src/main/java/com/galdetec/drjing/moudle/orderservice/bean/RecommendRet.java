/*
 * Holds the list of RecommendDetail entries; the setter keeps the caller's list itself and the
 * field reads null until set.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 推荐项目列表
 * @Project:dr.jing
 */
public class RecommendRet implements Serializable {
	private List<RecommendDetail> list;

	public List<RecommendDetail> getList() {
		return list;
	}

	public void setList(List<RecommendDetail> list) {
		this.list = list;
	}
}
