package com.galdetec.drjing.entity;

import com.galdetec.drjing.moudle.personalcenter.bean.MsgDetail;

/**
 * A message of the user's message list, with the link it may carry.
 */
public class PushMessageEntity extends MsgDetail {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
