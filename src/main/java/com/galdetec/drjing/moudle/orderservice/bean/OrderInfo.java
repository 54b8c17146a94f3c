/*
 * Holds one OrderRet in ret; unlike the other wrappers here it does not extend Base.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import java.io.Serializable;

/**
 * @Description: 订单主体类
 * @Project:dr.jing
 */
public class OrderInfo  implements Serializable {
	OrderRet ret;

	public OrderRet getRet() {
		return ret;
	}

	public void setRet(OrderRet ret) {
		this.ret = ret;
	}

}
