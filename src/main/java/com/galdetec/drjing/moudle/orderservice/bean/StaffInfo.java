/*
 * Pairs the fields inherited from Base with one StaffRet payload, the staff result, kept in ret
 * with plain accessors.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import com.galdetec.drjing.bean.Base;

import java.io.Serializable;

/**
 * @Description: 技师数据抽象
 * @Project:dr.jing
 */
public class StaffInfo extends Base  implements Serializable {
	StaffRet ret;

	public StaffRet getRet() {
		return ret;
	}

	public void setRet(StaffRet ret) {
		this.ret = ret;
	}

}
