/*
 * Shows one service project that arrives as a Serializable ProjectDetail under
 * Constants.PROJECT_DETAIL. It fills the banner, title, price, sales, duration, summary, notices
 * and scopes, then forwards the same detail to ServiceInfoActivity_ when confirmed. The advert,
 * steps and product fields are JSON array strings parsed with fastjson. Steps and products become
 * rows of images, built in onWindowFocusChanged. Tapping either row opens ImageActivity_ with that
 * row's URLs.
 */
package com.galdetec.drjing.moudle.doorservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.helper.PublicId;
import com.galdetec.drjing.moudle.doorservice.bean.ProjectDetail;
import com.galdetec.drjing.util.Constants;
import com.galdetec.drjing.widget.AddViewForLinearLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 选择上门美容服务（1）
 */
@EActivity(R.layout.activity_detail)
public class DetailActivity extends Activity {

    /**
     * Assigned in initView, so it refers to the most recently bound instance of this screen.
     */
    public static DetailActivity instance;

    @ViewById
    ImageView activity_back;
    @ViewById
    TextView activity_title;

    @ViewById
    ImageView project_detail_bg_im;
    @ViewById
    TextView project_detail_title, project_detail_content,
            project_detail_price, project_detail_sales,
            project_detail_peple, project_detail_times, project_detail_notice,project_detail_note;
    @ViewById
    Button btnSure;
    @App
    AppContext appContext;
    @ViewById
    HorizontalScrollView mHorizontalScrollView;
    @ViewById
    LinearLayout layoutStep, layoutInfo;

    private static final String TAG = "DetailActivity";
    private int w;
    private int h;

    private ProjectDetail detail;
    private String imgBannerUrl = null;

    @AfterViews
    void initView() {
        instance = this;
        activity_title.setText("预约上门美容");
        Bundle bundle = getIntent().getExtras();
        Log.e(TAG, "initView: bundle is null" + (bundle == null));
        if (bundle != null) {
            detail = (ProjectDetail) bundle.getSerializable(Constants.PROJECT_DETAIL);
            Log.e(TAG, "initView: detail is" + detail.getName());
            // The advert field holds a JSON array of image URLs. Only the first becomes the
            // banner, and its URL is kept in imgBannerUrl for the next screen.
            JSONArray advert = JSON.parseArray(detail.getAdvertImage());
            if (advert != null && advert.size() > 0) {

                Log.e(TAG, "initView: advert is " + advert.get(0));
                imgBannerUrl = advert.get(0).toString();
                appContext.getImageLoader().displayImage(advert.get(0).toString(), project_detail_bg_im, appContext.getOptions());
            }
            project_detail_title.setText(detail.getName());
            // The price is prefixed with the full-width yuan sign.
            project_detail_price.setText("￥" + detail.getPrice());
            project_detail_sales.setText("销量:" + detail.getSaleCount());
            project_detail_times.setText("时长:" + detail.getTakeTime());
            project_detail_content.setText(detail.getSummary());
            project_detail_notice.setText(detail.getNotices());
            project_detail_peple.setText(detail.getScopes());
        }
    }

    @Click
    void activity_back() {
        finish();
    }

    @Click
    void btnSure() {
        Intent intent = new Intent();
        intent.putExtra(Constants.PROJECT_DETAIL, detail);
        // The "banner" extra is added only when an advert image was found, so the next screen may
        // receive none.
        if (!TextUtils.isEmpty(imgBannerUrl)) {
            intent.putExtra("banner", imgBannerUrl);
        }
        intent.setClass(this, ServiceInfoActivity_.class);
        startActivity(intent);

    }

    private void addViewToHorizontalScrollView(JSONArray imgArray, LinearLayout ll) {
        // Clearing first matters because onWindowFocusChanged runs on every focus gain and loss.
        // Without it, each run would append another copy of the images.
        ll.removeAllViews();
        final ArrayList<String> arrayList = new ArrayList<>();

        for (int i = 0; i < imgArray.size(); i++) {
            String imgUrl = imgArray.getString(i);
            arrayList.add(imgUrl);
            // One AddViewForLinearLayout per URL, added in array order.
            AddViewForLinearLayout addView = new AddViewForLinearLayout(this, imgUrl, appContext);
            ll.addView(addView);
        }

        // The listener is set on the container, not on each image, and it passes the full URL list
        // for that row.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailActivity.this, ImageActivity_.class);
                intent.putStringArrayListExtra(PublicId.ARRAY_LIST, arrayList);
                DetailActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e(TAG, "onWindowFocusChanged: hasFocus is-->" + hasFocus);
        // Sizes are read here because views report zero before layout has run. By the time the
        // window gains focus, layout has completed.
        w = mHorizontalScrollView.getWidth();
        h = mHorizontalScrollView.getHeight();
        Log.e(TAG, "initView: wis->" + w + "--h is->" + h);

        // Both rows are rebuilt on every focus change, including loss of focus. When no bundle
        // arrived, detail is null and both rows are skipped.
        if (detail != null) {
            JSONArray steps = JSON.parseArray(detail.getSteps());
            JSONArray products = JSON.parseArray(detail.getProduct());
            if (steps != null) {
                addViewToHorizontalScrollView(steps, layoutStep);
            }
            if (products != null) {
                addViewToHorizontalScrollView(products, layoutInfo);
            }
        }

    }
}
