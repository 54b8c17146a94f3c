/*
 * Pairs the fields inherited from Base with one DiscountRet payload, the coupon result, held in
 * ret with plain accessors.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import com.galdetec.drjing.bean.Base;

import java.io.Serializable;

/**
 * @Description: 优惠券
 * @Project:dr.jing
 */
public class DiscountInfo  extends Base implements Serializable {
	DiscountRet ret;

	public DiscountRet getRet() {
		return ret;
	}

	public void setRet(DiscountRet ret) {
		this.ret = ret;
	}
}
