/*
 * Collects a reason for cancelling an order and submits it. A radio group supplies a preset reason
 * and a text field supplies free text. The button joins both into one string and saves the order
 * with status −2 through TempEntity and OrderApi. It stays disabled while the request runs, opens
 * MainActivity on success and enables itself again on failure. The preset reason option for the
 * cosmetologist is shown only when the order type is 1.
 */
package com.galdetec.drjing.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.activity.MainActivity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.OrderApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

/**
 * Fragment 取消订单原因选择
 */
public class OrderCancelFragment extends BaseFragment {

    private RadioGroup reasonRg;
    private RadioButton cosmetologistReasonRb, timeAddressReasonRb, planReasonRb, otherReasonRb;
    private EditText reasonInputEt;
    private TextView enterButtonTv;

    private RadioButton radioButton;
    /**
     * Both start empty rather than null, so the emptiness check and the concatenation on submit
     * work before any input.
     */
    private String cancelReason = "";
    private String inputReason = "";

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_cancel, null);

        reasonRg = (RadioGroup) rootView.findViewById(R.id.orderCancel_reasonRadioGroup);
        cosmetologistReasonRb = (RadioButton) rootView.findViewById(R.id.orderCancel_cosmetologistReason_radioButton);
        timeAddressReasonRb = (RadioButton) rootView.findViewById(R.id.orderCancel_timeAddressReason_radioButton);
        planReasonRb = (RadioButton) rootView.findViewById(R.id.orderCancel_planReason_radioButton);
        otherReasonRb = (RadioButton) rootView.findViewById(R.id.orderCancel_otherReason_radioButton);

        reasonInputEt = (EditText) rootView.findViewById(R.id.orderCancel_input_editText);
        enterButtonTv = (TextView) rootView.findViewById(R.id.orderCancel_enterTextView);

        // Remembers the button checked when the view is built; the listener compares each new
        // checked id against it.
        radioButton = (RadioButton) reasonRg.findViewById(reasonRg.getCheckedRadioButtonId());
        // The cosmetologist reason can only be picked for type 1 orders; for other types it is
        // removed from the layout.
        if (TempEntity.getType() == 1)
            cosmetologistReasonRb.setVisibility(View.VISIBLE);
        else
            cosmetologistReasonRb.setVisibility(View.GONE);
        reasonRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // When the callback reports the remembered button's id, that button is unchecked
                // and the preset reason is cleared.
                if (radioButton.getId() == checkedId) {
                    radioButton.setChecked(false);
                    cancelReason = "";
                } else {
                    // A different button becomes the remembered one, and its label becomes the
                    // preset reason.
                    radioButton = (RadioButton) group.findViewById(checkedId);
                    cancelReason = radioButton.getText().toString();
                }
            }
        });
        reasonInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tracks the field on every edit, so inputReason always matches the current text,
                // including "" after the text is cleared.
                inputReason = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        enterButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs at least one of the two reasons; with both empty only a toast
                // is shown.
                if (StringUtil.isEmpty(cancelReason) && StringUtil.isEmpty(inputReason)) {
                    toastor.showToast("请选择或填写一个取消原因");
                } else {
                    // Disabled so repeated taps cannot send several saves while one request is
                    // still running.
                    enterButtonTv.setEnabled(false);
                    // The preset reason and the typed text, either of them empty; a press after a
                    // failure sends the same text again.
                    String reason = cancelReason + "  用户悄悄说：" + inputReason;
                    // Status −2 and the joined reason go into TempEntity before save is called.
                    TempEntity.setStatus(-2);
                    TempEntity.setCancelReason(reason);
                    OrderApi orderApi = new OrderApi(AppContext.getInstance());
                    try {
                        orderApi.save(new SimpleHandler(getActivity()) {
                            @Override
                            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                                super.updateViewOnSuccess(msg, jsonObject);
                                if (TempEntity.getType() == 1 && TempEntity.getStatus() == 1)
                                    toastor.showToast("已提交，审核成功后支付金额将在7个工作日内原路返还");
                                else
                                    toastor.showToast("已提交，感谢您的反馈");
                                // Leaves for MainActivity after the success toast.
                                startActivity(new Intent(getActivity(), MainActivity.class));
                            }

                            @Override
                            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                                super.updateViewOnFailure(errorcode, msg, jsonObject);
                                toastor.showToast("提交失败，请检查网络是否正常");
                                // Enabled again only on failure, so the user can send the same
                                // reason again.
                                enterButtonTv.setEnabled(true);
                            }
                        });
                    } catch (HttpException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return rootView;
    }
}
