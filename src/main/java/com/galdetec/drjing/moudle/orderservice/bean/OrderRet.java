/*
 * Holds the list of OrderEntity records in order_list; it extends Base itself, while the OrderInfo
 * that holds it does not.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import com.galdetec.drjing.bean.Base;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 订单数据块实体类
 * @Project:dr.jing
 */
public class OrderRet extends Base  implements Serializable {

	List<OrderEntity> order_list;

	public List<OrderEntity> getOrder_list() {
		return order_list;
	}

	public void setOrder_list(List<OrderEntity> order_list) {
		this.order_list = order_list;
	}
}
