/*
 * Holds a picked place's address, province, city, district and coordinates as text and carries
 * them between screens as a Parcelable. The Parcel constructor reads the six fields in the order
 * writeToParcel writes them.
 */
package com.galdetec.drjing.moudle.doorservice.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The place picked on SelectOnMapActivity, passed to and fro as the "public_id_entity" extra.
 * The picker writes the coordinates with setLatitude/setLongitude and AddCommonAddress reads them
 * with getLat/getLon: both pairs stand on the same two fields.
 */
public class CustomerAddressEntity implements Parcelable {
    private String address;
    private String city;
    private String district;
    private String province;
    /**
     * Kept as strings, so a caller that needs numbers must parse them, and a missing coordinate
     * stays null rather than 0.
     */
    private String lat;
    private String lon;

    public CustomerAddressEntity() {
    }

    /**
     * The order must match writeToParcel exactly. All six fields are strings, so swapping two
     * would not fail but would quietly put, say, the city into district.
     */
    protected CustomerAddressEntity(Parcel in) {
        address = in.readString();
        city = in.readString();
        district = in.readString();
        province = in.readString();
        lat = in.readString();
        lon = in.readString();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getLat() {
        return lat;
    }

    /**
     * Writes lat; there is no setLat, so outside parceling this is the only way to set it.
     */
    public void setLatitude(String latitude) {
        this.lat = latitude;
    }

    public String getLon() {
        return lon;
    }

    public void setLongitude(String longitude) {
        this.lon = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(province);
        dest.writeString(lat);
        dest.writeString(lon);
    }

    /**
     * The platform finds this static field by name to rebuild instances from a parcel.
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
}
