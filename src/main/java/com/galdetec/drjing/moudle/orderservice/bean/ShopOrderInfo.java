/*
 * Pairs the fields inherited from Base with one ShopOrderRet payload held in ret, read and
 * replaced through plain accessors.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import com.galdetec.drjing.bean.Base;

import java.io.Serializable;

/**
 * @Description: 订单详情实体类
 * @Project:dr.jing
 */
public class ShopOrderInfo extends Base implements Serializable {

	private ShopOrderRet ret;

	public ShopOrderRet getRet() {
		return ret;
	}

	public void setRet(ShopOrderRet ret) {
		this.ret = ret;
	}
}
