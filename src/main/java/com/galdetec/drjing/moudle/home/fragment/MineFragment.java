/*
 * Shows the personal-center tab: the user's name, avatar and two unread-count badges, plus rows
 * that open account-related screens. Each row's click method first checks
 * appContext.getAutoLogin(). When it is false, the profile row opens the login screen and the
 * other gated rows show a toast; when it is true, the method starts its target activity, some of
 * them with request code 1005. Once the views are bound, and again whenever a 1005 result comes
 * back, initSimpleHandler asks MineCenterApi for the user's data. showUserInfo then copies the
 * reply into the badges, the name view and the avatar, and caches the name and avatar in
 * appContext. The fields name and headImg carry the last fetched values into the intents for the
 * profile screen.
 */
package com.galdetec.drjing.moudle.home.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdetec.drjing.R;
import com.galdetec.drjing.activity.MyPersonalActivity;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.MineCenterApi;
import com.galdetec.drjing.moudle.doorservice.activity.CommonAddressSelect_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderDiscountActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.FeedBackActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.HeartActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.LoginActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.MemberCardListActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.MsgListActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.MyAboutActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.ScoreActivity_;
import com.galdetec.drjing.widget.CircleImageView;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_mine)
public class MineFragment extends Fragment {

    /**
     * Tag for the Log.e calls in the response handler callbacks.
     */
    public static final String TAG = "MineFragment";

    /**
     * Every gated action reads getAutoLogin from this object, and getUserId_2 supplies the id for
     * the user-data request.
     */
    @App
    AppContext appContext;

    @ViewById
    RelativeLayout mine_msg; // 个人信息

    @ViewById
    RelativeLayout mine_feedback; // 意见反馈

    /**
     * Filled from msgnum2 in showUserInfo and hidden when that value is empty or "0".
     */
    @ViewById
    TextView mine_bubble; // 消息气泡

    @ViewById
    TextView tv_name; // 用户名

    /**
     * Filled from msgnum, the first count in the reply, and hidden when that value is empty or
     * "0".
     */
    @ViewById
    TextView mine_heart; // 关爱
    @ViewById
    RelativeLayout layout_about_us;
    @ViewById
    RelativeLayout fragment_mine_layout_msg; // 消息
    @ViewById
    RelativeLayout fragment_mine_layout_account; // 关爱账户
    @ViewById
    RelativeLayout fragment_mine_layout_score; // 积分中心
    @ViewById
    CircleImageView mine_head_iv; // 头像



    /**
     * Counts are kept as raw strings, so both a missing key (optString gives "") and "0" hide the
     * badge.
     */
    private String msgnum;
    private String msgnum2;
    /**
     * Both stay null until the first successful fetch, so a profile intent sent before then
     * carries null extras.
     */
    private String name;
    private String headImg;

    /**
     * Replaced by a new handler on each call to initSimpleHandler.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler;

    @Click
    void mine_msg() { // 个人信息

        /** 判断是否已登录 */
        if (!appContext.getAutoLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity_.class);

            // Request code 1005 makes onActivityResult fetch again when the login screen returns,
            // so a fresh login fills in the header.
            startActivityForResult(intent, 1005);
        } else {

            Intent intent = new Intent(getActivity(), MyPersonalActivity.class);
            intent.putExtra("realname", name);
            intent.putExtra("avatar", headImg);
            // Only one avatar URL is read from the reply, so the same value is sent as both the
            // small and the big avatar.
            intent.putExtra("avatarBig", headImg);
            startActivityForResult(intent, 1005);
        }

    }

    /**
     * Unlike the profile row, tapping the avatar while logged out only shows a toast and does not
     * open the login screen.
     */
    @Click
    void mine_head_iv(){
        if (!appContext.getAutoLogin()) {
            Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), MyPersonalActivity.class);
            intent.putExtra("realname", name);
            intent.putExtra("avatar", headImg);
            intent.putExtra("avatarBig", headImg);
            startActivityForResult(intent, 1005);
        }

    }

    @Click
    void fragment_mine_layout_msg() { // 消息

        /** 判断是否已登录 */
        if (appContext.getAutoLogin()) {
            Intent intent = new Intent(getActivity(), MsgListActivity_.class);
            startActivityForResult(intent, 1005);
        } else {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    @Click
    void fragment_mine_layout_account() { //关爱账户

        if (appContext.getAutoLogin()) {
            Intent intent = new Intent(getActivity(), HeartActivity_.class);
            startActivityForResult(intent, 1005);
        } else {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        }

    }

    @Click
    void fragment_mine_layout_score() { // 积分中心

        if (appContext.getAutoLogin()) {
            Intent intent = new Intent(getActivity(), ScoreActivity_.class);
            // Started without a request code, so coming back from this screen does not refresh the
            // header.
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    @Click
    void fragment_mine_layout_card() { // 会员卡

        if (appContext.getAutoLogin()) {
            startActivity(new Intent(getActivity(), MemberCardListActivity_.class));
        } else {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    @Click
    void layout_discount() {
        if (appContext.getAutoLogin()) {
            startActivity(new Intent(getActivity(), OrderDiscountActivity_.class));
        } else {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    @Click
    void layout_address() { // 常用地址

        if (appContext.getAutoLogin()) {
            startActivity(new Intent(getActivity(), CommonAddressSelect_.class));
        } else {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    @Click
    void mine_feedback() {// 意见反馈

        if (appContext.getAutoLogin()) {
            Intent intent = new Intent(getActivity(), FeedBackActivity_.class);
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    @Click
    void layout_about_us() {
        // The only row that is not gated on login.
        Intent intent = new Intent(getActivity(), MyAboutActivity_.class);
        startActivity(intent);
    }

    // 初始化控件
    @AfterViews
    void initViews() {

        /** 用户还未登录 */
        if (!appContext.getAutoLogin()) {

            // When logged out, no request is sent; the badges and avatar keep whatever the layout
            // shows.
            tv_name.setText("请登录");
            return;
        }

        /** 已登录状态，从服务器获取用户信息 */
        initSimpleHandler();

    }

    /**
     * Only requestCode is checked, so a cancelled result also triggers a fetch. For example, if
     * the user backs out of the login screen, the user id is still empty and initSimpleHandler
     * shows the "请先登录" toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1005) {
            initSimpleHandler();
        }
    }

    /**
     * Builds a new handler on every call. Failures are only logged, so the views keep their
     * previous values. The handler is created here on the main thread, so its callbacks, and
     * therefore the view updates in showUserInfo, run on that thread.
     */
    private void initSimpleHandler() { // 获取消息条数和用户信息

        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(TAG, "onSuccess1: " + (response != null ? response : "response is null"));
                if (response != null) {
                    // The reply object is turned back into a string and parsed again inside
                    // showUserInfo.
                    showUserInfo(response.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // The three onFailure overloads cover JSON-array, plain-text and JSON-object error
                // bodies; each one only logs.
                Log.e(TAG, "onFailure2: " + (errorResponse == null ? "response is null" : errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }
        };

        MineCenterApi mineCenterApi = new MineCenterApi(appContext);
        try {
            // Even when getAutoLogin is true, an empty or null user id stops the request and shows
            // the login toast instead.
            if (!TextUtils.isEmpty(appContext.getUserId_2())) {
                mineCenterApi.getUserMsg(appContext.getUserId_2(), jsonHttpResponseHandler);
            } else {
                Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            }

        } catch (HttpException e) {
            // getUserMsg declares these checked exceptions; when one is thrown it is printed, and
            // the header keeps its current values.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a reply shaped like
     * {"errorcode":1,"ret":{"msgnum":..,"msgnum2":..,"user":{"realname":..,"avatar":..}}}; any
     * other errorcode, or a missing "ret", leaves every view unchanged.
     */
    private void showUserInfo(String reply) {

        try {
            JSONObject object = new JSONObject(reply);
            // optInt returns 0 when the key is missing or not numeric, so a reply without
            // errorcode is treated as a failure.
            int errCode = object.optInt("errorcode");

            /** 当前是请求成功的 */
            if (errCode == 1) {
                JSONObject json = object.optJSONObject("ret");
                if (null != json) {

                    msgnum = json.optString("msgnum");
                    msgnum2 = json.optString("msgnum2");

                    // For example, msgnum "3" shows a badge reading 3, while "0" or a missing key
                    // hides it.
                    if (TextUtils.isEmpty(msgnum) || msgnum.equals("0")) {
                        mine_heart.setVisibility(View.GONE);
                    } else {
                        mine_heart.setVisibility(View.VISIBLE);
                        mine_heart.setText(msgnum);
                    }

                    if (TextUtils.isEmpty(msgnum2) || msgnum2.equals("0")) {
                        mine_bubble.setVisibility(View.GONE);
                    } else {
                        mine_bubble.setText(msgnum2);
                        mine_bubble.setVisibility(View.VISIBLE);
                    }

                    JSONObject user = json.optJSONObject("user");
                    if (null != user) {
                        name = user.optString("realname");
                        headImg = user.optString("avatar");
                        // An empty avatar keeps the previous image and the cached head, but
                        // headImg itself has already been overwritten with "".
                        if (!TextUtils.isEmpty(headImg)) {
                            ImageLoader.getInstance().displayImage(headImg, mine_head_iv);
                            appContext.setUserHead(headImg);
                        }
                        // An empty realname shows the "已登录" placeholder and does not overwrite the
                        // cached user name.
                        if (TextUtils.isEmpty(name)) {

                            tv_name.setText("已登录");
                        } else {
                            appContext.setUserName(name);
                            tv_name.setText(name);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
