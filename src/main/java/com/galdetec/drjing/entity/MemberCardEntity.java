package com.galdetec.drjing.entity;

import com.galdetec.drjing.moudle.personalcenter.bean.MemberCardInfo;

/**
 * A member card of the user/cards.do list, with its level.
 */
public class MemberCardEntity extends MemberCardInfo {

	private String level;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
