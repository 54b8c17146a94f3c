package com.galdetec.drjing.moudle.startservice.bean;

import java.io.Serializable;

/**
 * One city that has stores (ret.list of the city reply).
 */
public class CityDetail implements Serializable {
	private String city;
	private String province;

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}
}
