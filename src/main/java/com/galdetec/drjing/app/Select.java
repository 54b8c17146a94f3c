package com.galdetec.drjing.app;

/**
 * Callback for a picked address. Only latitude is passed; there is no longitude argument.
 */
public interface Select {


    /**
     * @param province 省
     * @param city     市
     * @param district 县
     * @param first    定位
     * @param last     百度
     * @param lat      纬度
     */
    void onSelect(String province, String city, String district, String first, String last, String lat);

}
