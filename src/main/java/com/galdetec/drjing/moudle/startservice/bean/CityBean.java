/*
 * Response bean that extends Base and carries one CityRet payload through getRet and setRet.
 */
package com.galdetec.drjing.moudle.startservice.bean;

import com.galdetec.drjing.bean.Base;

public class CityBean extends Base {
	private CityRet ret;

	public CityRet getRet() {
		return ret;
	}

	public void setRet(CityRet ret) {
		this.ret = ret;
	}
}
