/*
 * Groups what one order response carries: the coupon applied, the staff member assigned, the order
 * record, and the service project booked. Since the class is Serializable, each referenced type
 * must also be serializable for Java serialization of the whole object to succeed.
 */
package com.galdetec.drjing.moudle.doorservice.bean;

import com.galdetec.drjing.moudle.orderservice.bean.DiscountDetail;
import com.galdetec.drjing.moudle.orderservice.bean.OrderEntity;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;

import java.io.Serializable;

public class OrderSeverRet implements Serializable{

    /**
     * This stays null when no coupon was returned.
     */
    private DiscountDetail coupon;
    private StaffDetail staff;
    private OrderEntity order;

    private ProjectDetail project;

    public DiscountDetail getCoupon() {
        return coupon;
    }

    public void setCoupon(DiscountDetail coupon) {
        this.coupon = coupon;
    }

    public StaffDetail getStaff() {
        return staff;
    }

    public void setStaff(StaffDetail staff) {
        this.staff = staff;
    }

    public OrderEntity getOrder() {
        return order;
    }

    public void setOrder(OrderEntity order) {
        this.order = order;
    }

    public ProjectDetail getProject() {
        return project;
    }

    public void setProject(ProjectDetail project) {
        this.project = project;
    }
}
