package com.galdetec.drjing.moudle.orderservice.bean;

import java.io.Serializable;

/**
 * @Description: 订单扩展信息
 * @Project:dr.jing
 */
public class OrderExtMap implements Serializable {
}
