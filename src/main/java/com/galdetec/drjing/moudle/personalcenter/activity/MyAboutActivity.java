/*
 * Shows the app name from the string resource and the version name that PackageManager reports for
 * this app's own package.
 */
package com.galdetec.drjing.moudle.personalcenter.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetec.drjing.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于我们: the app's name and installed version.
 */
@EActivity(R.layout.activity_my_about)
public class MyAboutActivity extends Activity {
    @ViewById
    ImageView activity_back;
    @ViewById
    TextView activity_title;
    @ViewById
    TextView txt_app_name;
    @ViewById
    TextView txt_version;

    @Click
    void activity_back() {
        finish();
    }

    @AfterViews
    void initViews() {
        activity_title.setText("关于我们");
        txt_app_name.setText(R.string.app_name);
        try {
            // Looked up by this app's own package name. If the lookup fails, the version line is
            // left blank instead of the screen crashing.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txt_version.setText("版本 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            txt_version.setText("");
        }
    }
}
