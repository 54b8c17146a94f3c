/*
 * Shows the member card screen: once the views are injected the title text is set, and the back
 * icon closes the activity.
 */
package com.galdetec.drjing.moudle.personalcenter.activity;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_submitmembercard)
public class SubmitMemberCardActivity extends Activity {
    private static final String TAG = "AddMemberCardActivity";
    @App
    AppContext appContext;
    @ViewById
    TextView activity_title;
    @ViewById
    TextView txtResend;
    @ViewById
    EditText txtSubmitCode;
    @ViewById
    Button btnSure;
    @ViewById
    ImageView activity_back;
    /**
     * finish() returns to whichever screen started this one.
     */
    @Click
    void activity_back(){
        finish();
    }

    @AfterViews
    void initView() {
        activity_title.setText("会员卡");
    }

}
