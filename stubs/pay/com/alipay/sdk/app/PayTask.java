/*
 * Stand-in for the payment SDK's PayTask (the billing service that PayActivity calls).
 * The real SDK is not part of this build. This stand-in contacts nothing and ALWAYS answers
 * "not paid": resultStatus "6001" (the user left the payment). No order is ever reported paid
 * by it; only test code may replace payV2 (for example with a Robolectric shadow under src/test).
 * Members: the constructor (Activity) and the instance method payV2(String, boolean), which
 * PayActivity calls on a worker thread.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** resultStatus for a payment that was not completed. */
    public static final String STATUS_NOT_PAID = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks the billing service to pay the given order.
     *
     * @param orderInfo   the order description
     * @param showLoading whether a loading view would be shown (ignored here)
     * @return resultStatus, result and memo; here always the not-paid answer
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", STATUS_NOT_PAID);
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
