/*
 * Builds the home screen from two server responses: a horizontal strip of project tiles and a
 * ViewPager banner of activities. initFragmentView inflates the layout and calls initView, which
 * looks up the views, measures the strip after layout and fills it with three placeholder tiles,
 * then calls initApi. initApi requests the project list, replacing every strip child with one tile
 * per project, and requests the activity list, feeding it to a BannerAdapter. Tile and banner taps
 * open other screens, passing the project id both in the Intent extras and through TempEntity. The
 * first successful load also asks MainActivity to hide its welcome screen.
 */
package com.galdetec.drjing.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import android.util.Log;
import com.galdetec.android.http.ShowHtml;
import com.galdetec.drjing.R;
import com.galdetec.drjing.activity.MainActivity;
import com.galdetec.drjing.activity.PlaceSuggesstionActivity;
import com.galdetec.drjing.activity.ProjectIntroduceActivity;
import com.galdetec.drjing.activity.StaffListActivity;
import com.galdetec.drjing.activity.StoreListActivity;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.entity.ActivityEntity;
import com.galdetec.drjing.entity.ProjectEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ActivityApi;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.http.api.WebApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

/**
 * <p>#首页</p>
 */
public class IndexFragment extends BaseFragment implements OnClickListener {

    /** 轮播图动态更新*/
    private ArrayList mArrayList = new ArrayList();
    /**
     * Replaced with a new adapter on each banner response that contains at least one entry.
     */
    private ViewPager mViewPager;
    private BannerAdapter mBannerAdapter;
    private int mPosition = 1;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearLayout;
    /**
     * These sizes stay 0 until the runnable posted in initView has run; tiles added earlier get
     * zero width and height.
     */
    private int linearLayoutWidth;
    private int linearLayoutHeight;
    private int scrollViewWidth;
    private View firstSmallView;
    private int unusedHeight;
    private ProjectApi projectApi;
    private ActivityApi mActivityApi;
    private LinearLayout mSemiCircleLinearLayout;

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No parent is passed, so the root element's layout params in the XML are not applied on
        // inflation.
        rootView = inflater.inflate(R.layout.fragment_index,null);
        // 初始化控件
        initView();

        // mSemiCircleLinearLayout is assigned inside initView, so this listener can only be set
        // after that call.
        mSemiCircleLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IndexFragment.this.startActivity(new Intent(getActivity(), StoreListActivity.class));
            }
        });

        return rootView;
    }

    /** 初始化控件 */
    private void initView() {

        try {
            // The reply is only logged; on failure the base handler's behaviour is kept and
            // nothing else happens.
            new WebApi(getActivity()).checkAliPay(new SimpleHandler(getActivity()) {
                @Override
                public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                    super.updateViewOnSuccess(msg, jsonObject);

                    Log.i("xyz","ali"+jsonObject.toString());
                }

                @Override
                public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                    super.updateViewOnFailure(errorcode, msg, jsonObject);


                }
            });
        } catch (HttpException e) {
            e.printStackTrace();
        }
        //初始化控件
        mHorizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.scrollView);
        mLinearLayout = (LinearLayout) rootView.findViewById(R.id.main_index_linearLayout);

        // Tapping the strip re-runs both requests, rebuilding the tiles and the banner.
        mLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initApi();
            }
        });
        //获取linearLayout的属性
        mLinearLayout.post(new Runnable() {
            @Override
            public void run() {

                //控件宽度
                linearLayoutWidth = mLinearLayout.getWidth();
                linearLayoutHeight = mLinearLayout.getHeight();
                //scrollView的宽度
                scrollViewWidth = mHorizontalScrollView.getWidth();
                //布局第一个控件
                firstSmallView  = View.inflate(getActivity(), R.layout.item_index_small_view, null);
                // Each tile is a third of the scroll view's visible width, so three fill the
                // screen; e.g. a 1080 px view gives 360 px tiles, and 1000 px gives 333 px through
                // integer division.
                mLinearLayout.addView(firstSmallView,scrollViewWidth/3,linearLayoutHeight);
                firstSmallView.setId(R.id.main_small_img);
                //布局第二个控件
                View secondSmallView = View.inflate(getActivity(), R.layout.item_index_small_view, null);
                mLinearLayout.addView(secondSmallView,scrollViewWidth/3,linearLayoutHeight);
                //布局第三个控件
                View thirdSmallView = View.inflate(getActivity(), R.layout.item_index_small_view, null);
                mLinearLayout.addView(thirdSmallView,scrollViewWidth/3,linearLayoutHeight);

                //初始化控件
                LinearLayout linearLayout = (LinearLayout)mLinearLayout.getChildAt(1);
                //动态设置第二个控件的颜色-檬
                FrameLayout frameLayout = (FrameLayout)linearLayout.getChildAt(0);
                RoundedImageView roundedImageView = (RoundedImageView)frameLayout.getChildAt(0);
                roundedImageView.setImageDrawable(resources.getDrawable(R.drawable.shape_radius_small_lemon));
                //动态设置第三个控件的颜色-蓝
                RoundedImageView smallImageView = (RoundedImageView)thirdSmallView.findViewById(R.id.item_index_small_img);
                smallImageView.setImageDrawable(resources.getDrawable(R.drawable.shape_radius_small_blue));

            }
        });
        //初始化轮播图控件
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

        // Must be found before initApi runs and before initFragmentView sets its click listener.
        mSemiCircleLinearLayout = (LinearLayout) rootView.findViewById(R.id.index_circle_linearLayout);
        //更新视图
        initApi();

        Log.i("haha","i am coming");
    }

    @Override
    public void onClick(View v) {
        // Only tiles after the first get a tag, set to the project id; it must be a non-null
        // Integer because putInt unboxes it.
        Integer projectId = (Integer)v.getTag();

        Intent intent = new Intent();
        intent.setClass(getActivity(), ProjectIntroduceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("public_id_project_id",projectId);
        // The id goes both into the extras and into TempEntity, as in the banner's type 2 branch.
        TempEntity.setProjectId(projectId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /** 网络连接 */
    private void initApi() {
        // A new ProjectApi is created on each call, so every refresh starts its own request.
        projectApi = new ProjectApi(AppContext.getInstance());

        try {
            projectApi.getProject(null,null,1,100,0,new SimpleHandler(getActivity()){
                @Override
                public void updateViewOnSuccess(String msg, JSONObject jsonObject) {


                    // A null body leaves the strip unchanged, placeholders included.
                    if(jsonObject!=null){

                        // Removing index 0 until nothing is left clears the placeholders and any
                        // tiles from an earlier response before redrawing.
                        while (mLinearLayout.getChildAt(0)!=null){
                            mLinearLayout.removeViewAt(0);
                        }
                        List<ProjectEntity> projects = new ArrayList<ProjectEntity>();

                        // Each element is turned back into a JSON string and parsed into
                        // ProjectEntity, so the field mapping comes from that entity class.
                        JSONArray projectList = jsonObject.getJSONArray("project_list");

                        //解析

                        for(int i =0;i<projectList.size();i++){
                            JSONObject projectJson = projectList.getJSONObject(i);
                            ProjectEntity entity = JSON.parseObject(projectJson.toJSONString(),ProjectEntity.class);
                            projects.add(entity);
                        }

                        //绘制
                        for(int i =0;i<projects.size();i++){
                            ProjectEntity entity = projects.get(i);
                            String imageUrl = entity.getImage();

                            View view = View.inflate(getActivity(), R.layout.item_index_small_view, null);

                            // Reuses the placeholder sizing, so each project tile is also a third
                            // of the visible width.
                            mLinearLayout.addView(view,scrollViewWidth/3,linearLayoutHeight);

                            // The first project tile gets no tag; its listener starts
                            // StaffListActivity and then PlaceSuggesstionActivity instead of the
                            // project page.
                            if(i==0){
                                view.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        IndexFragment.this.startActivity(new Intent(getActivity(), StaffListActivity.class));
                                        IndexFragment.this.startActivity(new Intent(getActivity(), PlaceSuggesstionActivity.class));

                                    }
                                });
                            }else {
                                // Other tiles share the fragment's onClick, which reads this tag
                                // back as the project id.
                                view.setTag(entity.getId());
                                view.setOnClickListener(IndexFragment.this);
                            }

                            ImageView smallIv = (ImageView)view.findViewById(R.id.item_index_small_img);
                            // Picasso loads the image asynchronously and fills the ImageView when
                            // it arrives.
                            Picasso.with(getActivity()).load(imageUrl).into(smallIv);
                        }
                    }
                }
                @Override
                public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                    // Shows the server's message as a long toast; the strip keeps its current
                    // children.
                    toastor.showLongToast(msg);
                }
            });
        } catch (HttpException | JSONException e) {
        }finally {
            // Runs whether or not getProject throws, so the welcome screen is hidden even when the
            // request cannot be sent.
            hideWelcome();
        }

        //轮播图
        mActivityApi = new ActivityApi(getActivity());

        // Banner loading goes ahead whatever happened with the project request.
        try {
            mActivityApi.getActivity(new SimpleHandler(getActivity()){
                @Override
                public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                    super.updateViewOnSuccess(msg, jsonObject);
                    //获得list
                    JSONArray list = jsonObject.getJSONArray("list");

                    // A missing or empty list keeps the current adapter, so the previous banner
                    // stays visible.
                    if(list!=null&&list.size()>0){
                        //创建一个对象
                        mArrayList = new ArrayList();
                        //封装
                        for(int i = 0 ; i <list.size();i++){
                            JSONObject jsonObj = list.getJSONObject(i);
                            // Same round trip as the projects: each element is re-serialised and
                            // parsed into ActivityEntity.
                            ActivityEntity activityEntity = JSON.parseObject(jsonObj.toJSONString(), ActivityEntity.class);
                            mArrayList.add(activityEntity);
                        }
                        //轮播图适配器
                        mBannerAdapter = new BannerAdapter(mArrayList);
                        //适配视图
                        mViewPager.setAdapter(mBannerAdapter);
                    }

                }

                @Override
                public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                    super.updateViewOnFailure(errorcode, msg, jsonObject);
                }
            });
        } catch (HttpException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the welcome screen once per process, decided by a static flag on the application
     * class.
     */
    private void hideWelcome() {
        // Clearing the flag before scheduling means later refreshes skip this block.
        if(DrJingApplication.isTheFirstStart){

            //退出启动界面
            DrJingApplication.isTheFirstStart = false;
            // The activity is captured now so the delayed runnable calls hideWelcome on the
            // activity that hosted the fragment when it was scheduled.
            final MainActivity parentActivity = (MainActivity) getActivity();
            // The Handler is bound to the calling thread's Looper and runs the runnable on that
            // thread after 1500 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parentActivity.hideWelcome();
                }
            },1500);
        }
    }

    /**
     * Inflates one banner view per entry up front and keeps it at the same index, so pages are
     * never recycled across positions.
     */
    private class BannerAdapter extends PagerAdapter {
        private ArrayList mList;
        private ArrayList mViews ;
        /** 构造方法*/
        public BannerAdapter(ArrayList arrayList) {
            mList = arrayList;
            //绑定数据
            mViews = new ArrayList();
            // mViews and mList always have the same size, so a position valid in one is valid in
            // the other.
            for (int i = 0; i <mList.size() ; i++) {
                View view = View.inflate(getActivity(),R.layout.item_index_big_view,null);
                mViews.add(view);
            }
        }
        //加载轮播图视图
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final ActivityEntity activityEntity = (ActivityEntity) mList.get(position);

            String imgUrl = activityEntity.getImage();
            // Returns the view built for this position in the constructor; each call reloads its
            // image and resets its click listener.
            View view = (View) mViews.get(position);

            ImageView imageView = (ImageView)view.findViewById(R.id.item_index_big_img);
            Picasso.with(getActivity()).load(imgUrl).into(imageView);

            // Index 0 puts the page first among the container's children; ViewPager lays pages out
            // by position, not by child order.
            container.addView(view,0);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = activityEntity.getType();
                    // Type 0 opens the entry's content as a URL in ShowHtml with its title; type 2
                    // opens that entry's project page; any other type ignores the tap.
                    if(type==0){
                        Intent intent = new Intent();
                        intent.putExtra("public_id_url",activityEntity.getContent());
                        intent.putExtra("public_id_title", activityEntity.getTitle());
                        intent.setClass(getActivity(), ShowHtml.class);
                        startActivity(intent);
                    }else if(type==2){
                        int projectId = activityEntity.getProjectId();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ProjectIntroduceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("public_id_project_id",projectId);
                        TempEntity.setProjectId(projectId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
               }
            });

            // The page key is the view itself, which lets isViewFromObject compare by identity.
            return mViews.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored view rather than the passed object; they are the same instance
            // because instantiateItem returned it.
            container.removeView((View) mViews.get(position));

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because the key object and the page view are the same
            // instance.
            return view == object;
        }
    }
}
