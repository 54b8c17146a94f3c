package com.galdetec.drjing.moudle.doorservice.bean;

import java.io.Serializable;

/**
 * One saved service address, passed on as the "addressInfo" extra.
 */
public class AddressInfo implements Serializable {
    /**
     * Kept as a String: it goes into the "customerAddressId" extra that AddCommonAddress reads
     * with getStringExtra, and into AddressApi.deleteAddress(String).
     */
    private String id;
    private String name;
    private String mobile;
    private String city;
    /** Read by the old place screen (PlaceSuggesstionActivity) when it takes the address back. */
    private String district;
    private String address;
    private String addressDetail;
    /**
     * Coordinates as the server returns them; they are parsed as doubles when booking.
     */
    private String longitude;
    private String latitude;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
