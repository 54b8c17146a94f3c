/*
 * Collects the details of a home-service booking and passes them with the chosen project to the
 * order screen. The user picks a saved address (login required), then a time for that address, and
 * may fill the name and phone from the device contacts. Each picker is started with
 * startActivityForResult, and onActivityResult copies its answer into the views; a Date/Time
 * answer is also turned into appointTime in epoch seconds. initView must read the project from the
 * launching intent first, because the time picker and submit both use it. On submit the fields are
 * checked in a fixed order and packed into a UserAppointInfo.
 */
package com.galdetec.drjing.moudle.doorservice.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdetec.drjing.R;
import com.galdetec.drjing.app.PublicId;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.doorservice.bean.ProjectDetail;
import com.galdetec.drjing.moudle.doorservice.bean.AddressInfo;
import com.galdetec.drjing.moudle.orderservice.activity.OrderStyActivity_;
import com.galdetec.drjing.moudle.orderservice.bean.UserAppointInfo;
import com.galdetec.drjing.moudle.personalcenter.activity.LoginActivity_;
import com.galdetec.drjing.util.Constants;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.util.Toastor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 上门服务之信息填写界面
 */
@EActivity(R.layout.activity_serviceinfo)
public class ServiceInfoActivity extends Activity {

    private static final String TAG = "ServiceInfoActivity";

    @ViewById
    ImageView imgReturn;
    @ViewById
    ImageView imgBanner;
    @ViewById
    Button btn_serviceinfo;
    @ViewById
    TextView other_order;//从通讯录选择联系人
    @ViewById
    TextView select_addr;//选择常用地址
    @ViewById
    EditText name;
    @ViewById
    EditText text_phone;
    @ViewById
    LinearLayout select_server_time;
    @ViewById
    TextView select_time;
    @ViewById
    TextView txt_address_detail;
    @ViewById
    TextView tv_service_address;
    @ViewById
    LinearLayout layout_select_address;

    public static ServiceInfoActivity instance;
    /**
     * Read from the launching intent in initView; a null or empty value hides the banner instead
     * of loading it.
     */
    private String imgBannerUrl = null; //橱窗图片URL
    String usernumber;
    String username;
    /**
     * Last address returned by an address pick; each pick replaces it.
     */
    private AddressInfo addressInfo;
    @App
    AppContext appContext;
    /**
     * Taken from the launching intent in initView; its id goes to the time picker and the whole
     * object goes into the booking.
     */
    private ProjectDetail detail;
    /**
     * Appointment time in seconds since the epoch; it stays 0 until a Date/Time result parses.
     */
    private long appointTime = 0l;

    @Click
    void imgReturn() {
        finish();

    }

    @Click
    void select_server_time() {
        // Time choice is blocked until an address is shown, because the time picker follows the
        // address pick.
        if (TextUtils.isEmpty(tv_service_address.getText().toString())) {
            Toastor.ShowToastCenter(ServiceInfoActivity.this, "先选择地址后才能选时间，请重试", Toast.LENGTH_LONG);
        } else {
            Intent intent = new Intent(this, DoorServiceSelectTime_.class);
            // Uses detail, so initView must have read a project from the intent before this click.
            intent.putExtra("projectId", detail.getId());
            startActivityForResult(intent, 1);
        }

    }

    @Click
    void tv_service_address() {
        // A user who is not logged in is sent to the login screen instead of the address list.
        if (!appContext.getAutoLogin()) {
            startActivity(new Intent(this, LoginActivity_.class));
            Toastor.ShowToastCenter(ServiceInfoActivity.this, "请先登录", Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(ServiceInfoActivity.this, CommonAddressSelect_.class);
            intent.putExtra("flag", true);
            startActivityForResult(intent, 3);
        }

    }

    @Click
    void select_addr() {
        // Same login gate and same request code 3 as tapping the address text, so both answers
        // take the same path in onActivityResult.
        if (!appContext.getAutoLogin()) {
            startActivity(new Intent(this, LoginActivity_.class));
            Toastor.ShowToastCenter(ServiceInfoActivity.this, "请先登录", Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(ServiceInfoActivity.this, CommonAddressSelect_.class);
            intent.putExtra("flag", true);
            startActivityForResult(intent, 3);
        }

    }


    @AfterViews
    void initView() {
        instance = this;
        imgBannerUrl = getIntent().getStringExtra("banner");
        // The project is read without a null check; a launch without it breaks the time picker and
        // submit later.
        detail = (ProjectDetail) getIntent().getSerializableExtra(Constants.PROJECT_DETAIL);
        if (TextUtils.isEmpty(imgBannerUrl)) {
            imgBanner.setVisibility(View.GONE);
        } else {
            imgBanner.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imgBannerUrl, imgBanner,
                    appContext.getOptions());
        }

    }

    @Click
    void other_order() {
        // Opens the system contact picker under request code 0; its answer is read in the
        // RESULT_OK branch of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 0);
    }



    /*
     *判定写人的信息
     */
    @Click
    void btn_serviceinfo() {
        // Checks run in this order and only the first failure is shown, so an empty name is
        // reported before a bad phone number or a missing time.
        if (TextUtils.isEmpty(name.getText().toString())) {
            Toastor.ShowToastCenter(ServiceInfoActivity.this, "姓名不能为空，请重新输入", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(text_phone.getText().toString())) {
            Toastor.ShowToastCenter(ServiceInfoActivity.this, "电话不能为空，请重新输入", Toast.LENGTH_LONG);
        } else if (!StringUtil.isMobileNO(text_phone.getText().toString())) {
            Toastor.ShowToastCenter(ServiceInfoActivity.this, "电话号码格式不对，请重新输入", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(tv_service_address.getText().toString())) {
            Toastor.ShowToastCenter(ServiceInfoActivity.this, "请选择地址", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(select_time.getText().toString())) {
            Toastor.ShowToastCenter(ServiceInfoActivity.this, "时间不能为空，请重新输入", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(txt_address_detail.getText().toString())) {
            Toastor.ShowToastCenter(ServiceInfoActivity.this, "详细地址不能为空，请重新输入", Toast.LENGTH_LONG);
        } else {
            Intent intent = new Intent(this, OrderStyActivity_.class);
            UserAppointInfo userAppointInfo = new UserAppointInfo();
            userAppointInfo.setUserName(name.getText().toString().trim());
            userAppointInfo.setUserPhone(text_phone.getText().toString().trim());
            System.out.println("kkkk time" + appointTime);
            // Sends whatever the last successful parse stored, or 0 if no time result has parsed.
            userAppointInfo.setUserAppointTime(appointTime);
            // Joins the area text and the detail text with no separator.
            userAppointInfo.setUserAddress(tv_service_address.getText().toString().trim() +
                    txt_address_detail.getText().toString().trim());
            userAppointInfo.setProjectDetail(detail);
            intent.putExtra(Constants.USER_APPOINT_INFO, userAppointInfo);
            startActivity(intent);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on the result code, not the request code; request code 3 is handled again after
        // the switch, so one address answer can pass through both places.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    ContentResolver resolver = getContentResolver();
                    Uri contactData = data.getData();
                    @SuppressWarnings("deprecation")
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    // Only the first row of the picked contact is read for its name and id.
                    cursor.moveToFirst();
                    username = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String contactId = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
                    //得到联系人ID
                    Cursor phone = resolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                            null,
                            null);
                    // Each phone row overwrites the fields, so the contact's last number is the
                    // one left shown; a contact with no phone rows changes neither field.
                    while (phone.moveToNext()) {
                        usernumber = phone.getString(phone.
                                getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Removes all whitespace, so "123 456 78" becomes "12345678" before the
                        // number is shown and later checked.
                        text_phone.setText(usernumber.replaceAll("\\s*", ""));
                        name.setText(username);
                    }

                }
                break;
            case 0:
                if (data != null) {
                    select_time.setText(data.getStringExtra("Date") + " " + data
                            .getStringExtra("Time"));
                    try {
                        // The picker gives only month, day and time, so the year is prefixed.
                        // For example Date "03月15日" and Time "14:30" give "03月15日 14:30", and
                        // with the year in front the text matches "yyyy年MM月dd日 HH:mm". The year
                        // comes from the current clock, the next one for a day already past.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年");
                        Date curDate = new Date(System.currentTimeMillis());
                        String dateText = formatter.format(curDate);
                        dateText += select_time.getText().toString();
                        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                        Date date = formatter1.parse(dateText);
                        // A January day offered in late December lies in the next year.
                        if (date.getTime() < System.currentTimeMillis() - 86400000L) {
                            // The first four characters are the year digits; that year plus one is
                            // put in front of the rest, which begins with "年", and the string is
                            // parsed again.
                            date = formatter1.parse((Integer.parseInt(dateText.substring(0, 4)) + 1) + dateText.substring(4));
                        }
                        // Divides by 1000 to turn milliseconds into seconds, e.g.
                        // 1,700,000,000,000 ms becomes 1,700,000,000.
                        appointTime = date.getTime() / 1000;
                    } catch (ParseException e) {
                        // On a parse failure the chosen text stays on screen while appointTime
                        // keeps its earlier value.
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                if (data != null) {
                    addressInfo = (AddressInfo) data.getSerializableExtra("addressInfo");
                    if (addressInfo != null) {
                        // This branch fills only the address and its detail, not the name or
                        // phone.
                        tv_service_address.setText(addressInfo.getCity() + addressInfo.getAddress());
                        txt_address_detail.setText(addressInfo.getAddressDetail());
                    }
                }
                break;

        }
        // The result code is not checked here; any address answer with data fills the address,
        // name, phone and detail.
        if (requestCode == 3 && data != null) {
            if (data != null) {
                addressInfo = (AddressInfo) data.getSerializableExtra("addressInfo");
                if (addressInfo != null) {
                    tv_service_address.setText(addressInfo.getCity() + addressInfo.getAddress());
                    name.setText(addressInfo.getName());
                    text_phone.setText(addressInfo.getMobile());
                    // Coordinates go into static fields shared across the app, not into the
                    // booking object.
                    PublicId.order_location_lng = addressInfo.getLongitude();
                    PublicId.order_location_lat = addressInfo.getLatitude();
                    txt_address_detail.setText(addressInfo.getAddressDetail());
                }
            }

        }

    }

}
