package com.galdetec.drjing.alipay;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付: builds the order string from the order's subject, body, price and id, hands it to the
 * Alipay SDK off the main thread and shows the SDK's answer. Only the SDK's "9000" counts as paid.
 */
public class AliPay {

    // Merchant ids are issued by Alipay to the shop and are not part of this project; they stay
    // empty here and no signing key is kept in the app.
    public static final String PARTNER = "";
    public static final String SELLER = "";

    private final Activity activity;
    private final String subject;
    private final String body;
    private final String price;
    private final String orderId;

    public AliPay(Activity activity, String subject, String body, String price, String orderId) {
        this.activity = activity;
        this.subject = subject;
        this.body = body;
        this.price = price;
        this.orderId = orderId;
    }

    public void pay() {
        final String orderInfo = getOrderInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(activity).pay(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, resultText(result), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    String getOrderInfo() {
        return "partner=\"" + PARTNER + "\""
                + "&seller_id=\"" + SELLER + "\""
                + "&out_trade_no=\"" + orderId + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"";
    }

    /**
     * The message for the SDK's resultStatus: 9000 paid, 8000 being confirmed, 6001 cancelled,
     * 6002 network error, anything else failed.
     */
    static String resultText(String result) {
        String status = "";
        int start = result == null ? -1 : result.indexOf("resultStatus={");
        if (start >= 0) {
            start += "resultStatus={".length();
            int end = result.indexOf('}', start);
            status = end > start ? result.substring(start, end) : "";
        }
        switch (status) {
            case "9000":
                return "支付成功";
            case "8000":
                return "支付结果确认中";
            case "6001":
                return "支付取消";
            case "6002":
                return "网络连接出错";
            default:
                return "支付失败";
        }
    }
}
