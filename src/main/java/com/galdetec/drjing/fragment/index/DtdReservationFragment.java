/*
 * Shows a reservation form for the user's name, mobile number and service address, with buttons to
 * choose a time slot, pick a phone contact and go on to payment. Form values are kept in
 * TempEntity's static accessors, which act as shared state across screens. saveData copies the
 * text fields into TempEntity on pause and before each button opens another screen. onResume reads
 * name, order time and address back, so values survive the trip to DtdSelectTimeActivityNew, which
 * records the chosen slot there. The enter button opens PayActivity only once a slot, name,
 * displayed time and mobile are all present.
 */
package com.galdetec.drjing.fragment.index;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import android.util.Log;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.activity.DtdSelectTimeActivityNew;
import com.galdetec.drjing.activity.PayActivity;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.app.DrJingUserPreferences;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.helper.PublicId;

public class DtdReservationFragment extends BaseFragment {

    /**
     * 用户名文本框
     */
    private EditText nameEt;
    /**
     * 手机号文本框
     */
    private EditText phoneNumberEt;

    /**
     * 服务地址文本框
     */
    private TextView addressEt;

    /**
     * 是否帮（兄弟，密友）预约标记按钮
     */
    private Button forOtherBtn;

    /**
     * 选择时间
     */
    private TextView selectTimeTv;

    /**
     * 选择地区
     */
    private TextView selectAreaTv;

    /**
     * 进入下一步
     */
    private TextView enterButtonTv;
    /**
     * Resolved display name, refreshed on each onResume from TempEntity or, failing that, the
     * preference's real name.
     */
    private String name;
    private int projectId;
    private int staffId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("xyz","tempEntity"+TempEntity.getStaffId()+"projectId"+TempEntity.getProjectId());
    }

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dtd_reservation, null);
        nameEt = (EditText) rootView.findViewById(R.id.dtdReservation_name_editText);

        // TempEntity's mobile wins over the login username, so a number picked or typed earlier is
        // restored when the view is rebuilt; an empty or null value falls back to preferences.
        String mobile = TempEntity.getMobile();
        if (StringUtil.isEmpty(mobile)) {
            mobile = DrJingUserPreferences.getInstance(getActivity()).getLoginUsername();
        }
        phoneNumberEt = (EditText) rootView.findViewById(R.id.dtdReservation_phoneNumber_editText);
        phoneNumberEt.setText(mobile);

        addressEt = (TextView) rootView.findViewById(R.id.dtdReservation_address_editText);

        forOtherBtn = (Button) rootView.findViewById(R.id.dtdReservation_forOther_button);
        selectTimeTv = (TextView) rootView.findViewById(R.id.dtdReservation_selectTime_textView);
        selectAreaTv = (TextView) rootView.findViewById(R.id.dtdReservation_selectArea_textView);
        enterButtonTv = (TextView) rootView.findViewById(R.id.dtdReservation_enter_TextView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        enterButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveData runs first so the name and mobile just typed are what the check below
                // reads.
                saveData();
                // All four must be non-empty: slot ids and order time come from the time picker,
                // name and mobile from this form; e.g. a filled name with no slot chosen leaves
                // the scheduled ids empty and shows the toast.
                if (!StringUtil.isEmpty(TempEntity.getScheduledIds())&&!StringUtil.isEmpty(TempEntity.getName())&&!StringUtil.isEmpty(selectTimeTv.getText().toString())&&!StringUtil.isEmpty(TempEntity.getMobile())) {
                    startActivity(new Intent(getActivity(), PayActivity.class));
                } else {
                    toastor.showToast("请填写完整");
                }
            }
        });

        selectTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores typed values before leaving; the time screen writes the scheduled ids and
                // order time into TempEntity, and onResume shows them on return.
                saveData();
                Intent intent = new Intent();
                intent.setClass(getActivity(), DtdSelectTimeActivityNew.class);
                startActivity(intent);

            }
        });
        forOtherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the phone-number picker; the chosen row's URI comes back in
                // onActivityResult under PublicId.REQUEST_PHONE_URI.
                Intent intent = new Intent("android.intent.action.PICK",
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, PublicId.REQUEST_PHONE_URI);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        name = TempEntity.getName();

        // Falls back to the stored real name when TempEntity holds none.
        name = StringUtil.isEmpty(name) ? DrJingUserPreferences.getInstance(getActivity()).getRealname() : name;
        // Only fills an empty field, so a name the user typed or picked is not overwritten on
        // resume.
        if (StringUtil.isEmpty(nameEt.getText().toString())) {
            nameEt.setText("" + name);
        }
        // Order time is only applied when set, so the time view keeps its existing text until a
        // slot has been chosen.
        if (!StringUtil.isEmpty(TempEntity.getOrderTime())) {
            selectTimeTv.setText(TempEntity.getOrderTime());
        }
        // Address is always replaced by TempEntity's copy, which saveData keeps equal to the
        // field's last text.
        addressEt.setText(TempEntity.getAddress());
        // Second fallback for the phone field, using the application's login username when
        // preferences and TempEntity gave nothing.
        if (StringUtil.isEmpty(phoneNumberEt.getText().toString())) {
            phoneNumberEt.setText(DrJingApplication.getInstance().getLoginUsername());
        }
    }

    /**
     * Overwrites the TempEntity fields unconditionally, so clearing a field here also clears the
     * shared value.
     */
    public void saveData() {
        TempEntity.setName(nameEt.getText().toString());
        TempEntity.setMobile(phoneNumberEt.getText().toString());
        TempEntity.setAddress(addressEt.getText().toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause covers leaving by any route, including the contact picker and
        // PayActivity.
        saveData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 判断：操作成功，且请求码是选择联系人时使用的11
        if (resultCode == Activity.RESULT_OK && requestCode == PublicId.REQUEST_PHONE_URI) {
            //处理返回的data,获取选择的联系人信息
            Uri uri = data.getData();
            // Number and display name are read through two separate queries on the same contact
            // URI, one column each.
            String[] numberProjection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
            String[] nameProjection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            Cursor cursor =
                    getActivity().getContentResolver().query(uri, numberProjection, null, null, null);
            // No row for the picked URI leaves the form unchanged.
            if (cursor.getCount() == 0) {
                cursor.close();
            } else {

                Cursor cursorName =
                        getActivity().getContentResolver().query(uri, nameProjection, null, null, null);
                if (cursorName.getCount() == 0) {
                    cursor.close();
                } else {

                    //获取游标第一行
                    cursor.moveToFirst();
                    // Only the first row of each cursor is read, column 0 being the single
                    // projected column.
                    cursorName.moveToFirst();
                    //获取联系人的电话号码
                    String phoneNum = cursor.getString(0);

                    String name = cursorName.getString(0);
                    cursor.close();
                    cursorName.close();
                    Log.i("xyz", "name" + name + phoneNum);
                    // Empty values from the contact do not clear what the user already entered.
                    if (!StringUtil.isEmpty(name)) {
                        nameEt.setText(name);
                    }
                    if (!StringUtil.isEmpty(phoneNum)) {
                        phoneNumberEt.setText(phoneNum);
                    }
                }
            }

        }
    }

}
