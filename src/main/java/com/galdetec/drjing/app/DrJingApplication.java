/*
 * Application subclass that, on start, initialises the map SDK, stores the application Context,
 * opens the user preference store, starts a location client with its listener, and gets the
 * vibrator service. It then publishes itself as a static instance, so other code reaches the
 * session, the in-memory current user and the stored login and address values through it. The
 * address and login getters only read from DrJingUserPreferences, so their values survive
 * restarts, while appSession and curUser exist only in memory.
 */
package com.galdetec.drjing.app;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.galdetec.drjing.entity.AppSessionEntity;
import com.galdetec.drjing.entity.SysUserEntity;

/**
 * 睿鲸应用入口
 */
public class DrJingApplication extends Application {

    public static boolean needRefreshOrder = false;

    public static boolean isTheFirstStart = true;

    private static DrJingApplication appInstance = null;

    private AppSessionEntity appSession;

    public AppSessionEntity getAppSession() {
        return appSession;
    }

    public void setAppSession(AppSessionEntity appSession) {
        this.appSession = appSession;
    }

    private static Context context;
    private SysUserEntity curUser;
    DrJingUserPreferences drJingUserPreferences;
    public LocationClient mLocationClient = null;
    public MyLocationListener myListener;
    public Vibrator mVibrator;

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(this);

        //获取Context
        DrJingApplication.context = getApplicationContext();

        // The preference singleton is first built here with the application Context, so later
        // getInstance calls anywhere reuse this store instead of one bound to a shorter-lived
        // Context.
        drJingUserPreferences = DrJingUserPreferences.getInstance(context);


        // 声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);
        // 开始定位: MyLocationListener puts the position in PublicId (the old store list's distances)
        mLocationClient.start();

        // 震动
        mVibrator = (Vibrator) getApplicationContext().getSystemService(
                Context.VIBRATOR_SERVICE);

        // This is set last, so getInstance returns null until onCreate reaches this line, and the
        // steps above must not call it.
        appInstance = this;
    }

    public static DrJingApplication getInstance() {
        return appInstance;
    }

    public static Context getContext() {
        return context;
    }


    public SysUserEntity getCurUser() {
        return this.curUser;
    }

    public String getUserId_2() {
        return drJingUserPreferences.getLoginUserId();
    }

    public String getLat() {
        return drJingUserPreferences.getAddressLat();
    }

    public String getLng() {
        return drJingUserPreferences.getAddressLng();
    }

    public String getAddressFirst() {
        return drJingUserPreferences.getAddressDetailFirst();
    }

    public String getAddressLast() {
        return drJingUserPreferences.getAddressDetailLast();
    }

    public String getCity() {
        return drJingUserPreferences.getAddressCity();
    }

    public String getDistrict() {
        return drJingUserPreferences.getAddressDistrict();
    }

    public String getLoginUsername() {
        return drJingUserPreferences.getLoginUsername();
    }

    public String getSessionCode() {
        return drJingUserPreferences.getLoginStaffSession();
    }


    /**
     * The user is held in memory only and nothing here writes it to preferences, so getCurUser
     * returns null again after a process restart until this is called.
     */
    public void setCurUser(SysUserEntity curUser) {
        this.curUser = curUser;
    }

}
