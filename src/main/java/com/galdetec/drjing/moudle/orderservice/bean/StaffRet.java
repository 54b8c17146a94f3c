/*
 * Holds the list of StaffDetail entries in staff_list; it reads null until set and the setter
 * stores the caller's list itself.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 技师数据抽象
 * @Project:dr.jing
 */
public class StaffRet implements Serializable {
	List<StaffDetail> staff_list;

	public List<StaffDetail> getStaff_list() {
		return staff_list;
	}

	public void setStaff_list(List<StaffDetail> staff_list) {
		this.staff_list = staff_list;
	}
}
