/*
 * Payment screen for one order. It shows the "orderNumber" and "price" extras, and the pay button
 * runs AliPayTask off the main thread through PayTask.payV2. A result status of 9000 triggers
 * OrderTask, which posts status 2 for the order. When that update succeeds, the screen opens
 * MyOrderActivity and finishes. A payment that doesn't finish re-enables the button and keeps the
 * order at status 1.
 */
package com.melnefen.oto.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melnefen.oto.R;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付: 显示订单号和金额, 支付宝支付
 * 支付完成后把订单改为 2(配送中), 未完成时订单保持 1(待付款)
 */
public class PayActivity extends MyMainActivity implements View.OnClickListener {

    // 支付结果: 9000 支付成功
    private static final String PAY_SUCCESS = "9000";

    private RelativeLayout payBack;
    private TextView payOrderNumber, payPrice, payState;
    private Button payBtn;

    /**
     * Both extras may be null. The order number is checked before paying, but the price is passed
     * along as-is.
     */
    private String orderNumber;
    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        bindsView();
    }

    private void bindsView() {
        payBack = (RelativeLayout) findViewById(R.id.payBack);
        payOrderNumber = (TextView) findViewById(R.id.payOrderNumber);
        payPrice = (TextView) findViewById(R.id.payPrice);
        payState = (TextView) findViewById(R.id.payState);
        payBtn = (Button) findViewById(R.id.payBtn);

        payBack.setOnClickListener(this);
        payBtn.setOnClickListener(this);

        orderNumber = getIntent().getStringExtra("orderNumber");
        price = getIntent().getStringExtra("price");
        // A null order number shows as empty text instead of "null".
        payOrderNumber.setText(orderNumber == null ? "" : orderNumber);
        payPrice.setText(formatPrice(price));
    }

    // 金额显示格式与其它界面一致
    private String formatPrice(String price) {
        if (price == null) {
            return "";
        }
        try {
            // The price is rounded to two decimals and then re-parsed as a float, for example
            // "3.456" becomes "3.46" and displays as ￥3.46. A non-numeric price such as "abc"
            // falls through to the catch and displays as ￥abc.
            DecimalFormat format = new DecimalFormat("###.00");
            return "￥" + Float.valueOf(format.format(Float.valueOf(price)));
        } catch (NumberFormatException e) {
            return "￥" + price;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payBack:
                finish();
                break;
            case R.id.payBtn:
                // An empty order number stops here, before the button is disabled or any task
                // starts.
                if (orderNumber == null || orderNumber.length() == 0) {
                    MyToask.getMoask(PayActivity.this, "订单号为空,无法支付");
                    break;
                }
                // Disabling first means a second tap cannot start another payment while this one
                // runs.
                payBtn.setEnabled(false);
                payState.setText("正在支付...");
                new AliPayTask().execute(orderNumber, price);
                break;
            default:
                break;
        }
    }

    // 订单改为配送中
    private void setOrderTask() {
        payState.setText("支付成功,正在更新订单...");
        HashMap<String, String> map = new HashMap<>();
        map.put("orderNumber", orderNumber);
        // Status 2 marks the order as delivering, per the class comment.
        map.put("status", "2");
        new OrderTask().execute(map);
    }

    /**
     * 调用支付, 在子线程执行
     */
    class AliPayTask extends AsyncTask<String, Void, Map<String, String>> {

        @Override
        protected Map<String, String> doInBackground(String... params) {
            // Builds the order string from the order number, the amount and a fixed subject. A
            // null price becomes an empty total_amount.
            String orderInfo = "out_trade_no=" + params[0]
                    + "&total_amount=" + (params[1] == null ? "" : params[1])
                    + "&subject=校园商城订单";
            try {
                PayTask payTask = new PayTask(PayActivity.this);
                // payV2 blocks until the payment flow ends, which is why it runs in
                // doInBackground.
                return payTask.payV2(orderInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
                // An exception returns null, which onPostExecute treats the same as an unfinished
                // payment.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);
            // Only the exact status 9000 counts as paid. A null map or a missing resultStatus goes
            // to the unfinished branch.
            String resultStatus = result == null ? null : result.get("resultStatus");
            if (PAY_SUCCESS.equals(resultStatus)) {
                setOrderTask();
            } else {
                // 未支付, 订单保持待付款
                payBtn.setEnabled(true);
                payState.setText("支付未完成,订单待付款");
                MyToask.getMoask(PayActivity.this, "支付未完成");
            }
        }
    }

    /**
     * 支付成功后修改订单状态
     */
    class OrderTask extends AsyncTask<HashMap<String, String>, Void, Response<String>> {

        @Override
        protected Response<String> doInBackground(HashMap<String, String>... params) {
            Response<String> response = new Response<>();
            String body = HttpHelper.post("http://203.0.113.10:8080/xyo/goods/updateOrder.do", params[0]);
            // A null body means HttpHelper hit an HTTP error or an exception, and it maps to -1
            // like the other screens.
            if (body == null) {
                response.errCode = -1;
            } else {
                try {
                    JSONObject object = new JSONObject(body);
                    response.errCode = object.optInt("code");
                    response.message = object.optString("message");
                    response.result = object.optString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response<String> s) {
            super.onPostExecute(s);
            if (s.errCode == -1) {
                // Payment already went through here, so the status text says only the order update
                // failed, and the button stays disabled.
                payState.setText("支付成功,订单更新失败");
                MyToask.getMoask(PayActivity.this, "网络错误,请确认网络");
            } else if (s.errCode == 0) {
                MyToask.getMoask(PayActivity.this, "支付成功");
                // On success the order list opens and this screen finishes, so Back does not
                // return to the payment page.
                Intent intent = new Intent(PayActivity.this, MyOrderActivity.class);
                startActivity(intent);
                finish();
            } else {
                payState.setText("支付成功,订单更新失败");
                MyToask.getMoask(PayActivity.this, s.message);
            }
        }
    }
}
