/*
 * A single shared key-value store for login and address details, backed by a DataKeeper opened
 * under one preference name. getInstance builds the one instance lazily, and each getter and
 * setter then reads or writes one fixed key, so values persist across process restarts. clear
 * blanks the login identity and part of the address, then reports its result by reading the
 * username back.
 */
package com.galdetec.drjing.app;

import android.content.Context;

import com.galdetec.android.common.data.DataKeeper;
import com.galdetec.drjing.entity.SysUserEntity;

/**
 * 睿鲸用户偏好
 */
public class DrJingUserPreferences {

    /**
     * Changing this name or any key string below makes values already saved unreachable, because
     * reads look only under the current key.
     */
    private static final String USER_PREFERENCE_NAME = "jing_user_preferences";
    private static final String PREFERENCE_KEY_LOGIN_USERNAME = "jing_login_username";
    private static final String PREFERENCE_KEY_LOGIN_USERID = "jing_login_userId";

    /**
     * 令牌
     **/
    private static final String PREFERENCE_KEY_LOGIN_TOKEN = "jing_login_token";

    private static final String PREFERENCE_KEY_ADDRESS_PROVINCE = "drjing_user_preferences_address_province";
    //市
    private static final String PREFERENCE_KEY_ADDRESS_CITY = "drjing_user_preferences_address_city";
    //地区
    private static final String PREFERENCE_KEY_ADDRESS_DISTRICT = "drjing_user_preferences_address_district";
    //地址
    private static final String PREFERENCE_KEY_ADDRESS_DETAIL_FIRST = "drjing_user_preferences_address_detail_first";
    //地址
    private static final String PREFERENCE_KEY_ADDRESS_DETAIL_LAST = "drjing_user_preferences_address_detail_last";
    //纬度
    private static final String PREFERENCE_KEY_ADDRESS_LAT = "drjing_user_preferences_address_lat";
    //经度
    private static final String PREFERENCE_KEY_ADDRESS_LNG = "drjing_user_preferences_address_lng";

    /**
     * This key stores a whole SysUserEntity object rather than a string; getLoginUser casts it
     * back on read.
     */
    private static final String PREFERENCE_KEY_LOGIN_USER = "jing_login_user";

    private static final String PREFERENCE_KEY_LOGIN_STAFF_SESSION = "jing_login_staff_session";
    private static final String PREFERENCE_KEY_AUTO_LOGIN = "jing_auto_login";
    private static final String PREFERENCE_KEY_BUSINESS_SERVER = "jing_login_business_server ";
    private static final String PREFERENCE_KEY_USER_REALNAME = "drjing_user_preferences_user_realname";
    // 用户背景图片
    private static final String PREFERENCE_KEY_USER_BG_IMAGE = "drjing_user_preferences_user_bg_image";

    /**
     * The field is static but assigned in the private constructor, so it is set once when the
     * singleton is first built and then shared by all callers.
     */
    private static DataKeeper userDataKeeper;
    private static DrJingUserPreferences drJingUserPreferences;

    private DrJingUserPreferences(Context cxt) {
        userDataKeeper = new DataKeeper(cxt, USER_PREFERENCE_NAME);
    }

    /**
     * Synchronized so two threads calling at the same moment cannot build two instances. The
     * Context from the first call is the one the store keeps, and later arguments are ignored.
     */
    public static synchronized DrJingUserPreferences getInstance(Context cxt) {
        if (drJingUserPreferences == null)
            drJingUserPreferences = new DrJingUserPreferences(cxt);
        return drJingUserPreferences;
    }

    public String getLoginUsername() {
        return userDataKeeper.getString(PREFERENCE_KEY_LOGIN_USERNAME);
    }

    public void setLoginUsername(String registNumber) {
        userDataKeeper.put(PREFERENCE_KEY_LOGIN_USERNAME, registNumber);
    }

    public String getLoginUserId() {
        return userDataKeeper.getString(PREFERENCE_KEY_LOGIN_USERID);
    }

    public void setLoginUserId(String loginUserId) {
        userDataKeeper.put(PREFERENCE_KEY_LOGIN_USERID, loginUserId);
    }

    /**
     * clear leaves this token in place.
     */
    public String getToken() {
        return userDataKeeper.getString(PREFERENCE_KEY_LOGIN_TOKEN);
    }

    public void setToken(String token) {
        userDataKeeper.put(PREFERENCE_KEY_LOGIN_TOKEN, token);
    }

    public String getAddressProvince() {
        return userDataKeeper.getString(PREFERENCE_KEY_ADDRESS_PROVINCE);
    }

    public void setAddressProvince(String province) {
        userDataKeeper.put(PREFERENCE_KEY_ADDRESS_PROVINCE, province);
    }

    public String getAddressCity() {
        return userDataKeeper.getString(PREFERENCE_KEY_ADDRESS_CITY);
    }

    public void setAddressCity(String city) {
        userDataKeeper.put(PREFERENCE_KEY_ADDRESS_CITY, city);
    }

    public String getAddressDistrict() {
        return userDataKeeper.getString(PREFERENCE_KEY_ADDRESS_DISTRICT);
    }

    public void setAddressDistrict(String district) {
        userDataKeeper.put(PREFERENCE_KEY_ADDRESS_DISTRICT, district);
    }

    public String getAddressDetailFirst() {
        return userDataKeeper.getString(PREFERENCE_KEY_ADDRESS_DETAIL_FIRST);
    }

    public void setAddressDetailFirst(String detailFirst) {
        userDataKeeper.put(PREFERENCE_KEY_ADDRESS_DETAIL_FIRST, detailFirst);
    }

    public String getAddressDetailLast() {
        return userDataKeeper.getString(PREFERENCE_KEY_ADDRESS_DETAIL_LAST);
    }

    public void setAddressDetailLast(String detailLast) {
        userDataKeeper.put(PREFERENCE_KEY_ADDRESS_DETAIL_LAST, detailLast);
    }

    /**
     * Latitude and longitude are kept as strings, and DrJingApplication.getLat and getLng return
     * them without parsing.
     */
    public String getAddressLat() {
        return userDataKeeper.getString(PREFERENCE_KEY_ADDRESS_LAT);
    }

    public void setAddressLat(String lat) {
        userDataKeeper.put(PREFERENCE_KEY_ADDRESS_LAT, lat);
    }

    public String getAddressLng() {
        return userDataKeeper.getString(PREFERENCE_KEY_ADDRESS_LNG);
    }

    public void setAddressLng(String lng) {
        userDataKeeper.put(PREFERENCE_KEY_ADDRESS_LNG, lng);
    }

    /**
     * 设置用户背景图片
     * @param img
     */
    public void setUserBgImage(String img) {
        userDataKeeper.put(PREFERENCE_KEY_USER_BG_IMAGE, img);
    }

    public String getUserBgImage(){
        return userDataKeeper.getString(PREFERENCE_KEY_USER_BG_IMAGE);
    }


    /**
     * Casts whatever was saved under the login-user key; if anything other than a SysUserEntity
     * were stored there, the cast would throw ClassCastException.
     */
    public SysUserEntity getLoginUser() {
        return (SysUserEntity) userDataKeeper.getObject(PREFERENCE_KEY_LOGIN_USER);
    }

    public void setLoginUser(SysUserEntity loginUser) {
        userDataKeeper.put(PREFERENCE_KEY_LOGIN_USER, loginUser);
    }

    public String getLoginStaffSession() {
        return userDataKeeper.getString(PREFERENCE_KEY_LOGIN_STAFF_SESSION);
    }

    public void setLoginStaffSession(String loginStaffSession) {
        userDataKeeper.put(PREFERENCE_KEY_LOGIN_STAFF_SESSION, loginStaffSession);
    }

    public Boolean getAutoLogin() {
        return userDataKeeper.getBoolean(PREFERENCE_KEY_AUTO_LOGIN);
    }

    public void setAutoLogin(Boolean autoLogin) {
        userDataKeeper.put(PREFERENCE_KEY_AUTO_LOGIN, autoLogin);
    }

    public String getBusinessServer() {
        return userDataKeeper.getString(PREFERENCE_KEY_BUSINESS_SERVER);
    }

    public void setBusinessServer(String server) {
        userDataKeeper.put(PREFERENCE_KEY_BUSINESS_SERVER, server);
    }

    public String getRealname() {
        return userDataKeeper.getString(PREFERENCE_KEY_USER_REALNAME);
    }

    public void setRealname(String realname) {
        userDataKeeper.put(PREFERENCE_KEY_USER_REALNAME, realname);
    }


    /**
     * Writes empty strings instead of removing keys, and changes only district, the two address
     * detail lines, user id, username and staff session. Province, city, latitude, longitude,
     * token, stored user, auto-login, business server, real name and background image keep their
     * values.
     */
    public boolean clear() {
        setAddressDistrict("");
        setAddressDetailFirst("");
        setAddressDetailLast("");
        setLoginUserId("");
        setLoginUsername("");
        setLoginStaffSession("");

        // Checks the write by reading the username back: the result is true when it now equals the
        // empty string, and false when the read returns any other string.
        if (getLoginUsername().equals("")) {
            return true;
        }
        return false;

    }
}
