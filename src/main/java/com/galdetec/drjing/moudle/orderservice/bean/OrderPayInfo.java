/*
 * Pairs the fields inherited from Base with one OrderPayRet payload, the order-payment result,
 * kept in ret with plain accessors.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import com.galdetec.drjing.bean.Base;

import java.io.Serializable;

/**
 * @Description: 获取订单支付信息
 * @Project:dr.jing
 */
public class OrderPayInfo extends Base  implements Serializable {
	OrderPayRet ret;

	public OrderPayRet getRet() {
		return ret;
	}

	public void setRet(OrderPayRet ret) {
		this.ret = ret;
	}
}
