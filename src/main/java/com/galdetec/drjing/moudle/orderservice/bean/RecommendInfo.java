/*
 * Pairs the fields inherited from Base with one RecommendRet payload, kept in a private ret field
 * with plain accessors.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import com.galdetec.drjing.bean.Base;

import java.io.Serializable;

/**
 * @Description: 推荐项目数据抽象
 * @Project:dr.jing
 */
public class RecommendInfo  extends Base  implements Serializable {
	private RecommendRet ret;

	public RecommendRet getRet() {
		return ret;
	}

	public void setRet(RecommendRet ret) {
		this.ret = ret;
	}

}
