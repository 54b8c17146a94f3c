/*
 * Adds image loading, a network check and thin wrappers that route login, address and profile
 * values to their stores. onCreate must have run before getOptions returns non-null. getInstance
 * casts the base class's instance, so it works only when the running application object is an
 * AppContext.
 */
package com.galdetec.drjing.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.app.DrJingUserPreferences;
import com.galdetec.drjing.util.Constants;
import com.galdetec.drjing.util.SharedPrefsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.androidannotations.annotations.EApplication;

/**
 * 应用入口：在 DrJingApplication 之上补充新版本用到的登录状态、城市、网络与图片加载。
 * 用户id与会话写入 DrJingUserPreferences，getUserId_2、getSessionCode 从同一处读回（未登录时为空）；
 * 是否已登录读 LoginActivity 写入 SharedPrefsUtil 的 "AutoLogin"。重启后都不变。
 */
@EApplication
public class AppContext extends DrJingApplication {

    /**
     * Built once in onCreate and shared by every caller; it is null before then.
     */
    private DisplayImageOptions options;

    public static AppContext getInstance() {
        return (AppContext) DrJingApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The library's singleton must be initialised once before any display call; createDefault
        // uses the library's default cache and thread settings.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Caches in memory and on disk. RGB_565 takes two bytes per pixel instead of the four of
        // ARGB_8888, halving bitmap memory at the cost of transparency.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private DrJingUserPreferences preferences() {
        return DrJingUserPreferences.getInstance(this);
    }

    public boolean getAutoLogin() {
        // False when the key has never been written.
        return SharedPrefsUtil.getInstance().getBooleanValue(this, Constants.AutoLogin, false);
    }

    public void setUserId(String userId) {
        preferences().setLoginUserId(userId);
    }

    public void setSessionCode(String sessionCode) {
        preferences().setLoginStaffSession(sessionCode);
    }

    public String getProvince() {
        return preferences().getAddressProvince();
    }

    public void setProvince(String province) {
        preferences().setAddressProvince(province);
    }

    public void setCity(String city) {
        preferences().setAddressCity(city);
    }

    /**
     * Name and head image go straight to SharedPrefsUtil, not to DrJingUserPreferences as the id,
     * session and address do.
     */
    public void setUserName(String userName) {
        SharedPrefsUtil.getInstance().putStringValue(this, Constants.PREFERENCE_KEY_USER_NAME, userName);
    }

    public void setUserHead(String userHead) {
        SharedPrefsUtil.getInstance().putStringValue(this, Constants.PREFERENCE_KEY_USER_HEAD, userHead);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network; a network that is still connecting
        // also counts as offline.
        return info != null && info.isConnected();
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public DisplayImageOptions getOptions() {
        return options;
    }
}
