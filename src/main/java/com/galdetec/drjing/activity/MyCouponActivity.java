/*
 * Shows the user's coupons in a pull-to-refresh list and lets them bind a new coupon by typed
 * code, delete one with a long press, or, when the screen was started with a positive
 * "public_id_activity" extra, pick one to apply to the fee held in TempEntity. getCouponList is
 * the single loader: it parses the "coupon_list" reply into mEntities and replaces the adapter's
 * rows, and binding and deleting both call it again on success so the list follows the server.
 * Tapped and long-pressed positions index straight into mEntities, so both listeners depend on a
 * load having completed.
 */
package com.galdetec.drjing.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.helper.AppContext;
import android.util.Log;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.adapter.CouponAdapter;
import com.galdetec.drjing.entity.CouponEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.http.api.CouponApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import java.util.ArrayList;

import net.steamcrafted.loadtoast.LoadToast;

import cz.msebera.android.httpclient.HttpException;

public class MyCouponActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {

    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Coupons from the latest successful load, in list order; each reload replaces it with a new
     * list rather than changing the old one.
     */
    private ArrayList<CouponEntity> mEntities;
    private EditText mEditText;
    private TextView enterButtonTv;
    private TextView shareButtonTv;
    private CouponAdapter mCouponAdapter;
    private ListView mListView;

    /**
     * Text captured from the edit box by bindAction and sent by bindCouponList.
     */
    private String code;
    private LoadToast loadToast;
    /**
     * newCode is the code of the tapped coupon sent for checking; couponContent is the message
     * shown when the check does not accept the coupon.
     */
    private String newCode, couponContent;
    /**
     * Coupon accepted by the last check; a failed check sets it back to null.
     */
    private CouponEntity mCouponEntity;
    /**
     * Built again by initCouponSimpleHandler on every qualifying tap, just before
     * checkCouponByCode passes it to the request.
     */
    private SimpleHandler couponSimpleHandler;
    private int couponId;
    private CouponApi mCouponApi;

    @Override
    public void initActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_coupon);
        //顶部导航条
        findTitleBarById();
        titleBar.setTitle("优惠");
        addTitleBarLeftMenu(R.id.menu_back, R.drawable.icon_back, "");
        showTitleBar();

        mEditText = (EditText) findViewById(R.id.editText);
        // Any editor action, such as the keyboard's enter or done key, binds the typed code;
        // returning true consumes the event so the default action does not also run.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                bindAction();
                return true;
            }
        });

        enterButtonTv = (TextView) findViewById(R.id.enter_button);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipRl);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(resources.getColor(R.color.purple));

        mListView = (ListView) findViewById(R.id.listView);
        enterButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAction();
            }
        });

        // The request goes out before mCouponAdapter exists, while its success callback uses the
        // adapter, so this depends on the reply arriving after initActivityView returns.
        getCouponList();

        mCouponAdapter = new CouponAdapter(this);
        mListView.setAdapter(mCouponAdapter);
        mListView.setOnItemClickListener(this);
        // A long press deletes the coupon.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The coupon's id is sent as the delete key; the list only reloads if the server
                // reports success.
                deleteCoupon(String.valueOf(mEntities.get(position).getId()));
                return true;
            }
        });
    }

    //绑定并刷新优惠券列表
    private void bindAction(){
        code = mEditText.getText().toString();
        // With an empty code nothing is sent; otherwise the bind request goes out and the soft
        // keyboard is closed.
        if (StringUtil.isEmpty(code)){
        }else {
            bindCouponList();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * Fetches the whole coupon list and replaces the adapter's rows with it. The success path, the
     * failure path and a send error each stop the refresh spinner, so a pull that started it ends
     * it.
     */
    private void getCouponList (){
        CouponApi couponApi = new CouponApi(this);
        SimpleHandler simpleHandler = new SimpleHandler(this) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                super.updateViewOnSuccess(msg, jsonObject);
                Log.i("xyz", "getCoupon"+jsonObject.toString());
                JSONArray couponList = jsonObject.getJSONArray("coupon_list");
                mEntities = new ArrayList<>();
                for (int i = 0; i < couponList.size(); i++) {
                    JSONObject coupon = couponList.getJSONObject(i);
                    CouponEntity couponEntity = JSONObject.parseObject(coupon.toJSONString(), CouponEntity.class);
                    mEntities.add(couponEntity);
                }
                mRefreshLayout.setRefreshing(false);
                // The adapter is emptied and then given the new list, so its rows and mEntities
                // hold the same items at the same positions.
                mCouponAdapter.clear();
                mCouponAdapter.setList(mEntities, true);
            }
            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                super.updateViewOnFailure(errorcode, msg, jsonObject);
                mRefreshLayout.setRefreshing(false);
            }
        };
        try {
            couponApi.getCoupon(simpleHandler);
        } catch (HttpException e) {
            mRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /**
     * Binds the typed code to the account. On success the field is cleared and the list reloaded;
     * on either outcome the progress toast turns to success or error 800 ms after the reply.
     */
    private void bindCouponList (){
        CouponApi couponApi = new CouponApi(this);
        SimpleHandler simpleHandler = new SimpleHandler(this) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                super.updateViewOnSuccess(msg, jsonObject);
                Log.i("xyz", "bind" + jsonObject.toString());
                toastor.showLongToast("绑定成功");
                mEditText.setText("");
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {          //800毫秒后执行Runnable中的run方法
                    public void run() {
                        loadToast.success();
                    }
                }, 800);
                // The reload starts right away and does not wait for the delayed toast.
                getCouponList();
            }
            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                super.updateViewOnFailure(errorcode, msg, jsonObject);
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {          //800毫秒后执行Runnable中的run方法
                    public void run() {
                        loadToast.error();
                    }
                }, 800);
            }

        };
        try {
            // loadToast is created before the request is sent because both callbacks and the catch
            // block call it.
            loadToast = new LoadToast(context);
            couponApi.bind(code, simpleHandler);
            // The toast is styled and shown right after the request is sent.
            loadToast.setTranslationY(200).setTextColor(resources.getColor(R.color.purple))
                    .setBackgroundColor(resources.getColor(R.color.white_e))
                    .setProgressColor(resources.getColor(R.color.purple));
            loadToast.show();
        } catch (HttpException e) {
            e.printStackTrace();
            // A send error marks the toast as failed at once, without the 800 ms delay the
            // callbacks use.
            loadToast.error();
        }
    }

    @Override
    public void handleTitleBarMenuClickEvent(View view) {
    }

    @Override
    public void onRefresh() {
        // 无网络
        if (!AppContext.getInstance().isNetworkConnected()) {
            mRefreshLayout.setRefreshing(false);
        } else {
            getCouponList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        CouponEntity couponEntity = mEntities.get(position);
        newCode = couponEntity.getCode();
        // Only a screen opened with a positive "public_id_activity" extra checks the tapped
        // coupon; otherwise a tap only records newCode.
        if (getIntent().getIntExtra("public_id_activity", 0) > 0) {
            // The handler must be built first because checkCouponByCode passes couponSimpleHandler
            // to the request.
            initCouponSimpleHandler();
            checkCouponByCode();
        }
    }

    //根据优惠码检测优惠券并返回结算页面
    private void checkCouponByCode (){
        try {
            mCouponApi = new CouponApi(this);
            // The code is sent together with the project id stored in TempEntity, and the reply
            // goes to couponSimpleHandler.
            mCouponApi.checkCouponByCode(newCode, TempEntity.getProjectId(), couponSimpleHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    //优惠券检测结果处理
    private void initCouponSimpleHandler() {
        couponSimpleHandler = new SimpleHandler(this) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                super.updateViewOnSuccess(msg, jsonObject);
                Log.i("xyz", "数据已传送至服务器，优惠券信息：" + jsonObject.toString());
                // The reply's type chooses the outcome: 1 means a wrong code, 2 means expired, 3
                // means the minimum spend given by consumePrice is not met, and 0 with a coupon
                // object means the coupon is applied. For types 1 to 3 the matching message is
                // shown as a toast.
                int type = jsonObject.getInteger("type");
                JSONObject coupon = jsonObject.getJSONObject("coupon");
                if (type == 1) {
                    couponContent = "请输入正确的优惠券";
                }
                if (type == 2) {
                    couponContent = "该优惠券已过期";
                }
                if (type == 3) {
                    couponContent = "该优惠券消费满"+coupon.getInteger("consumePrice")+"方可使用";
                }
                if (type == 0 && coupon!=null ) {
                    mCouponEntity = JSON.parseObject(coupon.toJSONString(), CouponEntity.class);
                    if (mCouponEntity != null) {
                        int reducePrice = mCouponEntity.getPrice();
                        // The coupon price is subtracted from the stored fee, down to 0. For example,
                        // a fee of 100 and a price of 20 give a last fee of 80, a price of 120 gives 0.
                        TempEntity.setLastFee(Math.max(TempEntity.getFee()-reducePrice, 0));
                        // When the activity closes, TempEntity holds the reduced fee and the
                        // coupon id as a string.
                        TempEntity.setCouponId(mCouponEntity.getId()+"");
                        finish();
                    }
                } else {
                    toastor.showToast(couponContent);
                }
            }

            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                // Clearing the coupon first means a failed check keeps no coupon left from an
                // earlier tap.
                mCouponEntity = null;
                super.updateViewOnFailure(errorcode, msg, jsonObject);
                Log.i("xyz", "数据，优惠券信息：" + jsonObject.toString());
                toastor.showToast("优惠券检测失败");
            }
        };
    }

    //删除优惠券
    private void deleteCoupon(String couponCustomerId){
        CouponApi couponApi = new CouponApi(this);
        try {
            couponApi.del(couponCustomerId, new SimpleHandler(this) {
                @Override
                public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                    super.updateViewOnSuccess(msg, jsonObject);
                    toastor.showToast("优惠券删除成功");
                    getCouponList();
                }
            });
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }
}
