/*
 * Extends the doorservice class of the same simple name, so that class is named in full, and adds
 * the user-side contact and detail fields. Parcelling writes the parent's fields first and then
 * these five, and the Parcel constructor reads them back in that same order.
 */
package com.galdetec.drjing.entity;

import android.os.Parcel;

/**
 * A saved address of the user: the place picked on the map plus the contact and the detail.
 */
public class CustomerAddressEntity extends com.galdetec.drjing.moudle.doorservice.bean.CustomerAddressEntity {

	/**
	 * Boxed so it can be null; writeValue and readValue carry that null through a Parcel, which
	 * writeInt and readInt could not.
	 */
	private Integer id;
	private int customerId;
	private String name;
	private String mobile;
	private String addressDetail;

	public CustomerAddressEntity() {
	}

	protected CustomerAddressEntity(Parcel in) {
		// The parent reads its own fields first, mirroring super.writeToParcel below; a change to
		// the order on either side shifts every field after it.
		super(in);
		id = (Integer) in.readValue(Integer.class.getClassLoader());
		customerId = in.readInt();
		name = in.readString();
		mobile = in.readString();
		addressDetail = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Must stay in step with the reads in the Parcel constructor: one value, one int, then
		// three strings.
		dest.writeValue(id);
		dest.writeInt(customerId);
		dest.writeString(name);
		dest.writeString(mobile);
		dest.writeString(addressDetail);
	}

	/**
	 * This CREATOR hides the parent's, so unparcelling through this class builds the subclass with
	 * its extra fields rather than the plain parent.
	 */
	public static final Creator<CustomerAddressEntity> CREATOR = new Creator<CustomerAddressEntity>() {
		@Override
		public CustomerAddressEntity createFromParcel(Parcel in) {
			return new CustomerAddressEntity(in);
		}

		@Override
		public CustomerAddressEntity[] newArray(int size) {
			return new CustomerAddressEntity[size];
		}
	};

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}
}
