/*
 * Lists the signed-in user's member cards from the server, lets the user add a card through
 * another screen and delete a card after a confirmation dialog, and, in pay mode, lets the user
 * pick a card to pay an order. initView reads the intent extras, builds the three response
 * handlers and then requests the list; each request passes one of those handler fields, so they
 * must exist first. A successful delete and a return from the add screen both re-request the list,
 * which replaces dataList and the adapter together. In pay mode a tap sends a card-pay request
 * with type 3 or 4 and, without waiting for its response, opens MemberCardPayActivity with the
 * order id, card id and pay type.
 */
package com.galdetec.drjing.moudle.personalcenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.activity.BindVipActivity;
import com.galdetec.drjing.bean.Base;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.moudle.personalcenter.adapter.MemberCardListAdapter;
import com.galdetec.drjing.moudle.personalcenter.bean.MemberCardBean;
import com.galdetec.drjing.moudle.personalcenter.bean.MemberCardInfo;
import com.galdetec.drjing.moudle.personalcenter.bean.MemberCardRet;
import com.galdetec.drjing.util.Constants;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.widget.MySelectDialog;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员卡列表
 */
@EActivity(R.layout.activity_memberlist)
public class MemberCardListActivity extends Activity {

    private static final String TAG ="MemberCardListActivity";
    @ViewById
    ImageView activity_back;
    @ViewById
    TextView activity_title;

    @ViewById
    ListView listMemberCard;


    @ViewById
    Button btnAddCard;


    @App
    AppContext appContext;

    /**
     * Handles the list response: on errorcode 1 it replaces dataList and installs a new adapter;
     * any other outcome leaves the shown list as it was.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler; // 回调
    /**
     * Handles the card-pay response sent on an item tap; it only toasts the server message.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler_card;
    /**
     * Handles the delete response; on errorcode 1 it toasts the message and reloads the list.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler_delete;
    private MemberCardListAdapter adapter;

    /**
     * Starts empty and is replaced wholesale by each list response; the click and long-click
     * listeners index it by list position, so it must be the same list the adapter shows.
     */
    private List<MemberCardInfo> dataList = new ArrayList<>();
    /**
     * Parsed from the app context with Integer.parseInt, which throws NumberFormatException if the
     * stored id is not a decimal integer.
     */
    private int userId;
    /**
     * Only when true does tapping a card start a payment; otherwise taps do nothing and only
     * long-press delete works.
     */
    private boolean isPay = false;

    private int orderId;

    /**
     * Chooses pay type 4 instead of 3 for the payment started by a tap.
     */
    private boolean isFour = false;
    private int memberCardId; //选择的会员卡id
    /**
     * Set to 3 or 4 on each tap and forwarded to the code screen, which uses it for the final
     * payment.
     */
    private int payType = 3; //支付方式

    /**
     * 点击返回
     */
    @Click
    void activity_back() {
        this.finish();
    }

    @AfterViews
    void initView() {
        activity_title.setText("会员卡");

        // Defaults to 0 when the caller passes no order id, and that 0 is then sent in any
        // payment.
        orderId = getIntent().getIntExtra("orderId", 0);
        userId = Integer.parseInt(appContext.getUserId_2());

        isPay = getIntent().getBooleanExtra("isPay", false);

        isFour = getIntent().getBooleanExtra("isFour", false);


        // Must run before getMemberCardList, because the request is sent with the handler field
        // and would otherwise get null.
        initSimpleHandler();
         /*获取信息*/
        getMemberCardList();

        listMemberCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isPay){

                    // Payment uses the card's numeric getId, while deletion uses its string
                    // getCardId.
                    memberCardId =dataList.get(position).getId();
                    if(isFour){
                        payType = 4;
                        // The request is only sent here; its response merely toasts, and the code
                        // screen below opens regardless of the outcome.
                        cardPay(userId,orderId,memberCardId,4);

                    }else {
                        payType = 3;
                        cardPay(userId,orderId,memberCardId,3);
                    }

                    // MemberCardPayActivity reads these three extras, defaulting to 0, 0 and 3 if
                    // any were missing.
                    Intent intent = new Intent(MemberCardListActivity.this, MemberCardPayActivity_.class);
                    intent.putExtra("orderId", orderId); //订单Id
                    intent.putExtra("memberCardId", memberCardId);//会员卡id
                    intent.putExtra("payType", payType); //支付方式
                    startActivity(intent);

                }
            }
        });
        listMemberCard.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Buttons are ordered cancel then confirm, so button1 only closes the dialog and
                // button2 deletes.
                final MySelectDialog dialog = new MySelectDialog(MemberCardListActivity.this, "是否删除该会员卡","取消","确定", new MySelectDialog.OnCustomDialogListener() {
                    @Override
                    public void button1(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void button2(Dialog dialog) {
                        dialog.dismiss();
                       // The position was captured when the long press happened, and dataList is
                       // read only when the user confirms.
                       deleteMemberCard(dataList.get(position).getCardId());
                    }
                });

                dialog.show();
                // The long press is consumed, so on release the list delivers no item click (in
                // pay mode that would also start a payment).
                return true;
            }
        });

    }



    @Click
    void btnAddCard(){
        Intent intent = new Intent(MemberCardListActivity.this, BindVipActivity.class);
        // Request code 2000 is the one onActivityResult checks before reloading the list.
        startActivityForResult(intent,2000);

    }

    /**
     * Errors raised while building the request are only printed, so the list simply stays as it
     * was, with no retry or message.
     */
    private void getMemberCardList(){
        ProjectApi api = new ProjectApi(appContext);
        try {
            api.getMemberCardList(userId,jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void deleteMemberCard(String cardId){
        ProjectApi api = new ProjectApi(appContext);
        try {
            api.deleteMemberCard(userId,cardId,jsonHttpResponseHandler_delete);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameters shadow the fields of the same names; the response goes to
     * jsonHttpResponseHandler_card.
     */
    private void cardPay(int userId, int orderId, int memberCardId, int paytype){
        ProjectApi api = new ProjectApi(appContext);
        try {
            api.cardPay(userId,orderId,memberCardId,paytype,jsonHttpResponseHandler_card);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initSimpleHandler() {
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                   MemberCardBean result = (MemberCardBean) JsonForMatUtil.ObjFromJson(response.toString(), MemberCardBean.class);
                    // Only errorcode 1 counts as success; a body that fails to parse gives null
                    // and is ignored.
                    if(result !=null && result.getErrorcode() ==1){
                       MemberCardRet ret = result.getRet();
                        if(ret !=null){
                            // The adapter is built on this same list object, so list positions in
                            // the click listeners match what is displayed.
                            dataList = ret.getList(); //获取会员卡列表
                            adapter = new MemberCardListAdapter(MemberCardListActivity.this,dataList);
                            listMemberCard.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
            }

            // All three failure overloads only log, so a failed load leaves the list empty or
            // stale with nothing shown to the user.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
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

        jsonHttpResponseHandler_delete = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                    System.out.println("zzzz delete" + response.toString());
                    Base result = (Base) JsonForMatUtil.ObjFromJson(response.toString(),Base.class);
                    if(result !=null ){
                        // Reloading after a successful delete is what removes the card from the
                        // screen; a non-1 errorcode shows nothing.
                        if(result.getErrorcode() ==1){
                            Toast.makeText(MemberCardListActivity.this,result.getMsg(),Toast.LENGTH_SHORT).show();
                            getMemberCardList();
                        }
                    }
                }
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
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

        jsonHttpResponseHandler_card = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                    System.out.println("kkkk" + response.toString());
                    Base result = (Base) JsonForMatUtil.ObjFromJson(response.toString(),Base.class);
                    if(result !=null ){
                        // Both branches show the server's message, so the user sees the outcome
                        // whether or not payment succeeded.
                        if(result.getErrorcode() ==1){
                            Toast.makeText(MemberCardListActivity.this,result.getMsg(),Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(MemberCardListActivity.this,result.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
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
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the add screen ends with Constants.Add_Card for request 2000; a
        // cancelled or failed add leaves the list unchanged.
        if(requestCode == 2000 && resultCode == Constants.Add_Card){
            getMemberCardList();
        }
    }
}
