package com.galdetec.drjing.moudle.orderservice.bean;

import java.io.Serializable;

/**
 * @Description: 订单详情数据块（ShopOrderInfo.ret）；尚无调用方读取其中字段
 * @Project:dr.jing
 */
public class ShopOrderRet implements Serializable {
}
