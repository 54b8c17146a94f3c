/*
 * Pairs the fields inherited from Base with one CommentRet payload, kept in ret and exposed
 * through plain accessors.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import com.galdetec.drjing.bean.Base;

import java.io.Serializable;

/**
 * @Description: 评论
 * @Project:dr.jing
 */
public class CommentInfo extends Base  implements Serializable {
	CommentRet ret;

	public CommentRet getRet() {
		return ret;
	}

	public void setRet(CommentRet ret) {
		this.ret = ret;
	}

}
