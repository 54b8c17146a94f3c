/*
 * Read-only record of a recommended store: id, name, head image, distance in metres and companyid,
 * exposed through getters only.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import java.io.Serializable;

/**
 * @Description: 推荐门店
 * @Project:dr.jing
 */
public class RecommendDetail implements Serializable {
	private int id;
	private String name;
	private String headImage;
	private int distance;//米
	private int companyid;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadImage() {
		return headImage;
	}

	public int getDistance() {
		return distance;
	}

	public int getCompanyid() {
		return companyid;
	}
}
