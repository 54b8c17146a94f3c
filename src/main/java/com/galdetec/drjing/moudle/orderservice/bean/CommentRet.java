/*
 * Holds one comment result: the CommentDetail list, their average score, a service count and the
 * StaffDetail they concern, each a plain field with an unchecked getter and setter.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import java.util.List;

/**
 * @Description: 评论
 * @Project:dr.jing
 */
public class CommentRet {
	/**
	 * Null until set; the setter keeps the caller's list, not a copy.
	 */
	private List<CommentDetail> judge_list;//评论内容
	private double judge_score;//评论总平均分
	private int service_num;
	private StaffDetail staff;//技师信息

	public List<CommentDetail> getJudge_list() {
		return judge_list;
	}

	public void setJudge_list(List<CommentDetail> judge_list) {
		this.judge_list = judge_list;
	}

	public double getJudge_score() {
		return judge_score;
	}

	public void setJudge_score(double judge_score) {
		this.judge_score = judge_score;
	}

	public int getService_num() {
		return service_num;
	}

	public void setService_num(int service_num) {
		this.service_num = service_num;
	}

	public StaffDetail getStaff() {
		return staff;
	}

	public void setStaff(StaffDetail staff) {
		this.staff = staff;
	}
}
