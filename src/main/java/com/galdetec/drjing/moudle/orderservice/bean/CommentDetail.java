/*
 * Read-only pair of a review label and its count, with getters only and no setters.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import java.io.Serializable;

/**
 * @Description: 评论标签及其次数，judge_list 的一项
 * @Project:dr.jing
 */
public class CommentDetail implements Serializable {
	private String label;
	private int num;

	public String getLabel() {
		return label;
	}

	public int getNum() {
		return num;
	}
}
