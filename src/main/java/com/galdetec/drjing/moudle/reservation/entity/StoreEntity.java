/*
 * Plain value object: the constructor stores every argument into the field of the same name, and
 * no other code in the class writes them. The getters return the stored values unchanged.
 */
package com.galdetec.drjing.moudle.reservation.entity;

/**
 * One row of the store list reply (ret.store_list), built field by field from the JSON. Values
 * are kept as the text optString gave; distance is whole metres and the coordinates parse as
 * doubles.
 */
public class StoreEntity {
    private String imgArray;
    private String addTime;
    private String updateTime;
    private String del;
    private String thumbnail;
    private String companyid;
    private String coverImage;
    private String phone;
    private String province;
    private String city;
    private String district;
    /**
     * Longitude and latitude are kept as text. A caller that needs numbers must parse them, and
     * Double.parseDouble throws NumberFormatException on empty or non-numeric text.
     */
    private String longitude;
    private String latitude;
    private String headImage;
    private String userList;
    /**
     * Whole metres as text, so any formatting such as converting to kilometres is left to the
     * caller.
     */
    private String distance;
    private String address;
    private String name;
    /**
     * The only numeric field, passed as an int rather than as optString text.
     */
    private int id;

    /**
     * The parameters follow field order: eighteen Strings, then id. Swapping two String arguments
     * still compiles but puts values into the wrong fields, so match each argument to its JSON key
     * carefully.
     */
    public StoreEntity(String imgArray, String addTime, String updateTime, String del, String thumbnail,
                       String companyid, String coverImage, String phone, String province, String city,
                       String district, String longitude, String latitude, String headImage, String userList,
                       String distance, String address, String name, int id) {
        this.imgArray = imgArray;
        this.addTime = addTime;
        this.updateTime = updateTime;
        this.del = del;
        this.thumbnail = thumbnail;
        this.companyid = companyid;
        this.coverImage = coverImage;
        this.phone = phone;
        this.province = province;
        this.city = city;
        this.district = district;
        this.longitude = longitude;
        this.latitude = latitude;
        this.headImage = headImage;
        this.userList = userList;
        this.distance = distance;
        this.address = address;
        this.name = name;
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
