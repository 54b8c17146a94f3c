/*
 * Holds an order service response whose payload is an OrderSeverRet, with the shared fields
 * inherited from Base.
 */
package com.galdetec.drjing.moudle.doorservice.bean;

import com.galdetec.drjing.bean.Base;

import java.io.Serializable;

public class OrderSeverInfo extends Base implements Serializable{

    private OrderSeverRet ret;

    public OrderSeverRet getRet() {
        return ret;
    }

    public void setRet(OrderSeverRet ret) {
        this.ret = ret;
    }
}
