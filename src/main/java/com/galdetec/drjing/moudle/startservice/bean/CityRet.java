/*
 * Serializable holder for a list of CityDetail entries; the setter stores the given list reference
 * as is, and it may be null.
 */
package com.galdetec.drjing.moudle.startservice.bean;

import java.io.Serializable;
import java.util.List;

public class CityRet implements Serializable {
	private List<CityDetail> list;

	public List<CityDetail> getList() {
		return list;
	}

	public void setList(List<CityDetail> list) {
		this.list = list;
	}
}
