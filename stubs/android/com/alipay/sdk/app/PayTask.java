/*
 * Billing stand-in for the Alipay SDK's PayTask (the SDK is not on Maven Central). It reads the
 * order string the app hands over and always answers "not paid": 4000 when the order lacks its
 * trade number or amount, otherwise 6001 (payment not completed). It takes no money and reaches
 * no server or wallet app.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers in the SDK's form: resultStatus={code};memo={text};result={text}.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String tradeNo = field(orderInfo, "out_trade_no");
        String fee = field(orderInfo, "total_fee");
        if (tradeNo.isEmpty() || fee.isEmpty()) {
            return "resultStatus={4000};memo={订单参数错误};result={}";
        }
        return "resultStatus={6001};memo={未支付：订单" + tradeNo + "，金额" + fee + "};result={}";
    }

    /** Value of key="value" in the order string, or "". */
    private static String field(String orderInfo, String key) {
        if (orderInfo == null) {
            return "";
        }
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1).replace("\"", "");
            }
        }
        return "";
    }
}
