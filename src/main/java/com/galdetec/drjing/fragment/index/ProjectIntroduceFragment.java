/*
 * Shows one service project's detail page. It binds the views, then reads the current project and
 * staff ids from TempEntity. When the project id is nonzero, it asks ProjectApi for the project
 * index. The success callback parses the "index" object into a ProjectEntity, keeps it in a field,
 * and fills the text views, banner, step and product image strips and the WebView from it. The
 * enter button and showHtml read that stored entity, so they do nothing until a request has
 * succeeded.
 */
package com.galdetec.drjing.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import com.galdetec.android.http.ShowHtml;
import com.galdetec.drjing.R;
import com.galdetec.drjing.activity.DtdReservationActivity;
import com.galdetec.drjing.activity.ImageActivity;
import com.galdetec.drjing.activity.PlaceSuggesstionActivity;
import com.galdetec.drjing.activity.ProjectIntroduceActivity;
import com.galdetec.drjing.activity.StaffListActivity;
import com.galdetec.drjing.entity.ProjectEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import java.util.ArrayList;

import me.next.slidebottompanel.SlideBottomPanel;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

public class ProjectIntroduceFragment extends BaseFragment implements View.OnClickListener {
    private TextView enterButtonTv, projectNameTv, salesTv, marketRmbTv, serveTimeTv;
    private TextView projectProfileTv, showHtml, rmbTv, enterTextTv;
    private LinearLayout stepLl, productLl;
    private ImageView bannerLl, bannerIv;
    private ProjectApi projectApi;
    /**
     * staffId and projectId are copied from TempEntity once, when the view is built. scrollWidth
     * and scrollHeight are the measured size of the step scroll view and are used to size each
     * image tile.
     */
    private int staffId, projectId, scrollWidth, scrollHeight;
    private ArrayList products, steps;
    private HorizontalScrollView mHorizontalScrollView;
    private WebView web;
    /**
     * Stays null until the index request succeeds, and the click handlers check it before acting.
     */
    private ProjectEntity projectEntity;
    private SlideBottomPanel sbv;
    private String webUrl = "http://www.zhihu.com/question/29416073/answer/44340933";

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_project_slide_bottom, null);
        initView();
        staffId = TempEntity.getStaffId();
        projectId = TempEntity.getProjectId();
        // A project id of 0 means none is selected. No request is made, the views keep their
        // layout defaults, and projectEntity stays null.
        if (projectId != 0) {
            initJson();
        }

        enterButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (projectEntity != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The chosen project's name, id, summary and price are stored in TempEntity
                    // statics for the following screens to read. Both the fee and the project
                    // price are set from getPrice.
                    TempEntity.setProjectName(projectEntity.getName());
                    TempEntity.setProjectId(projectEntity.getId());
                    TempEntity.setFee(projectEntity.getPrice());
                    TempEntity.setProjectPrice(projectEntity.getPrice());
                    TempEntity.setProjectSummary(projectEntity.getSummary());
                    // A nonzero staff id means a staff member is already chosen, so the flow goes
                    // straight to DtdReservationActivity. Otherwise it starts StaffListActivity,
                    // then PlaceSuggesstionActivity with the entity as a parcelable under
                    // "public_id_project_entity".
                    if (staffId != 0) {
                        intent.setClass(getActivity(), DtdReservationActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), StaffListActivity.class));
                        bundle.putParcelable("public_id_project_entity", projectEntity);
                        intent.setClass(getActivity(), PlaceSuggesstionActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        return rootView;
    }

    private void initView() {
        stepLl = (LinearLayout) rootView.findViewById(R.id.projectIntroduce_step_linearLayout);
        productLl = (LinearLayout) rootView.findViewById(R.id.projectIntroduce_product_linearLayout);
        bannerLl = (ImageView) rootView.findViewById(R.id.projectIntroduce_banner_linearLayout);
        rmbTv = (TextView) rootView.findViewById(R.id.projectIntroduce_rmb_textView);
        projectNameTv = (TextView) rootView.findViewById(R.id.projectIntroduce_name_textView);
        projectProfileTv = (TextView) rootView.findViewById(R.id.projectIntroduce_profile_textView);
        marketRmbTv = (TextView) rootView.findViewById(R.id.projectIntroduce_marketRmb_textView);
        salesTv = (TextView) rootView.findViewById(R.id.projectIntroduce_sales_textView);
        serveTimeTv = (TextView) rootView.findViewById(R.id.projectIntroduce_serveTime_textView);
        enterTextTv = (TextView) rootView.findViewById(R.id.projectIntroduce_enterText_textView);
        enterButtonTv = (TextView) rootView.findViewById(R.id.projectIntroduce_enterButton_textView);
        mHorizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.projectIntroduce_serveStep_hScrollView);
        // The scroll view has no size until layout has run, so its size is read in a posted
        // runnable. Until that runs, scrollWidth and scrollHeight stay 0, and any tiles added
        // before then get zero size.
        mHorizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollWidth = mHorizontalScrollView.getWidth();
                scrollHeight = mHorizontalScrollView.getHeight();
            }
        });
        showHtml = (TextView) rootView.findViewById(R.id.showHtml_textView);
        sbv = (SlideBottomPanel) rootView.findViewById(R.id.sbv);
        web = (WebView) rootView.findViewById(R.id.webView);
    }

    /**
     * The API object is built on the application context, while the handler is bound to the
     * hosting activity. An HttpException or JSONException from the request is only printed, which
     * leaves the page empty.
     */
    private void initJson() {
        try {
            projectApi = new ProjectApi(AppContext.getInstance());
            projectApi.getProjectIndex(projectId, new SimpleHandler(getActivity()) {
                @Override
                public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                    super.updateViewOnSuccess(msg, jsonObject);
                    // The project sits under the "index" key. It is serialised back to text so
                    // fastjson can map it onto ProjectEntity.
                    JSONObject index = jsonObject.getJSONObject("index");
                    projectEntity = JSON.parseObject(index.toJSONString(), ProjectEntity.class);
                    // Uses the callback's own entity for the views, right after the field has been
                    // set so the click handlers can see it.
                    initJsonView(projectEntity);
                }

                @Override
                public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                    super.updateViewOnFailure(errorcode, msg, jsonObject);
                }
            });
        } catch (HttpException | JSONException e) {
            e.printStackTrace();
        }
    }

    private void initJsonView(ProjectEntity projectEntity) {
        // The advert image, step and product fields each hold a JSON array of image URLs as text.
        // When one parses to null, its strip or banner is left untouched.
        JSONArray advert = JSON.parseArray(projectEntity.getAdvertImage());
        JSONArray steps = JSON.parseArray(projectEntity.getSteps());
        JSONArray products = JSON.parseArray(projectEntity.getProducts());
        if (steps != null) {
            addViewToHorizontalScrollView(steps, stepLl);
        }
        if (products != null) {
            addViewToHorizontalScrollView(products, productLl);
        }
        // Only the first advert URL is used, as the single banner image.
        if (advert != null && advert.size() > 0) {
            String imgUrl = advert.getString(0);
            Picasso.with(getActivity()).load(imgUrl).into(bannerLl);
        }

        projectNameTv.setText(projectEntity.getName());
        rmbTv.setText("RMB " + projectEntity.getPrice());
        projectProfileTv.setText(projectEntity.getSummary());
        serveTimeTv.setText("" + projectEntity.getTakeTime());
        salesTv.setText("销量  " + projectEntity.getSaleCount());
        // The enter button is enabled only here, once the entity has arrived.
        enterButtonTv.setEnabled(true);
        showHtml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHtml();
            }
        });
        // The project content is rendered directly as UTF-8 HTML with no base URL.
        web.loadDataWithBaseURL(null, projectEntity.getContent(), "text/html", "utf-8", null);
    }

    /**
     * Opens the ShowHtml activity with the raw HTML content under the "text" extra. When the
     * entity is still null it does nothing.
     */
    public void showHtml() {
        if (projectEntity != null) {
            Intent i = new Intent(getActivity(), ShowHtml.class);
            i.putExtra("text", projectEntity.getContent());
            startActivity(i);
        }
    }

    /**
     * Each URL in the array gets a tile one third of the measured scroll width wide and the full
     * scroll height high. For example, a 900-pixel-wide scroll view gives 300-pixel tiles, so
     * three show at once. If this runs before the posted measurement, both sizes are still 0.
     */
    private void addViewToHorizontalScrollView(JSONArray array, LinearLayout ll) {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < array.size(); i++) {
            String imgUrl = array.getString(i);
            View view = View.inflate(getActivity(), R.layout.item_project_introduce_step_view, null);
            ll.addView(view, (int) (scrollWidth / 3.0d), scrollHeight);
            ImageView stepIv = (ImageView) view.findViewById(R.id.item_projectIntroduce_step_imageView);
            // 加载网络提供的图片
            arrayList.add(imgUrl);
            imgUrl = imgUrl + "?imageView2/1/w/200/h/200/interlace/1";
            Picasso.with(getActivity()).load(imgUrl).into(stepIv);
        }
        // The listener is set on the whole row rather than on each tile. A tap anywhere opens
        // ImageActivity with every URL of that row under "public_id_array_list".
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ImageActivity.class);
                intent.putStringArrayListExtra("public_id_array_list", arrayList);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Relies on the clicked view carrying an Integer project id as its tag. A missing tag
        // fails on unboxing, and a tag of another type fails on the cast.
        int projectId = (Integer) v.getTag();
        Intent intent = new Intent();
        intent.setClass(getActivity(), ProjectIntroduceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("public_id_project_id", projectId);
        TempEntity.setProjectId(projectId);
        intent.putExtras(bundle);
        startActivity(intent);
        startActivity(new Intent(getActivity(), ProjectIntroduceActivity.class));
    }


    /**
     * Only closes the sliding bottom panel when it is showing. In every other case the back press
     * is left for the caller to handle.
     */
    public void onBackPressed() {
        if (sbv.isPanelShowing()) {
            sbv.hide();
        }
    }
}
