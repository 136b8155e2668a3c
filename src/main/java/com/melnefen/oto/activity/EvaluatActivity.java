/*
 * Collects a star rating and text for an order and posts them as a review. The rating listener
 * copies the user's value into evluat. The submit button builds form fields from the "orderId"
 * intent extra, that value and the typed text, and EvaluateTask posts them off the main thread.
 * Code 0 closes the screen with a success message, and -1 shows the network message.
 */
package com.melnefen.oto.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.melnefen.oto.R;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluatActivity extends MyMainActivity implements View.OnClickListener {
    private RelativeLayout evaluateBack;
    private RatingBar ratingBar;
    private Button evaluateBtn;
    private EditText evaluateEdit;
    /**
     * Last rating set by touch. It stays 0.0 until the user moves the bar, since the listener
     * ignores changes that do not come from the user.
     */
    private float evluat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluat);
        bindsView();
    }

    private void bindsView() {
        evaluateBack = (RelativeLayout) findViewById(R.id.evaluateBack);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        evaluateEdit = (EditText) findViewById(R.id.evaluateEdit);
        evaluateBtn = (Button) findViewById(R.id.evaluateBtn);

        evaluateBack.setOnClickListener(this);
        evaluateBtn.setOnClickListener(this);

        //评分改变事件(回调函数)
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar,
                                        float rating, boolean fromUser) {
                if (fromUser) {
                    /*rating是，你所拖分的个数，（1，2，3，4，5）*/
                    evluat = rating;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.evaluateBack://返回
                finish();
                break;
            case R.id.evaluateBtn:
                setEvaluateTask();
                break;
        }
    }

    /**
     * The order id comes only from the launching intent; the text is sent as typed, and an empty
     * field goes as an empty string.
     */
    private void setEvaluateTask() {
        String orderId = getIntent().getStringExtra("orderId");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("orderId", orderId);
        // The float is sent in its text form, so a rating of 4 becomes "4.0", and "0.0" is sent
        // when the bar was never touched.
        hashMap.put("judgeClass", String.valueOf(evluat));
        hashMap.put("judgeContent", evaluateEdit.getText().toString());
        /*开始评论*/
        new EvaluateTask().execute(hashMap);
    }

    //评论任务
     class EvaluateTask extends AsyncTask<HashMap<String, String>, Void, Response> {
        /**
         * Runs in the background. A null body and a body org.json cannot parse both yield errCode
         * -1, and an absent "code" reads as 0 through optInt, which onPostExecute treats as
         * success.
         */
        @Override
        protected Response doInBackground(HashMap<String, String>... params) {
            String url = "http://203.0.113.1:8080/xyo/goods/addJudge.do";
            Response response = new Response();

            String body = HttpHelper.post(url, params[0]);
            if (body == null) {
                response.errCode = -1;
            } else {
                try {
                    /*进行数据解析*/
                    JSONObject object = new JSONObject(body);
                    response.errCode = object.optInt("code");
                    response.message = object.optString("message");
                    response.result = object.optString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            if (response.errCode == -1) {//如果没有网络,给个错误提示
                MyToask.getMoask(EvaluatActivity.this, "网络错误,请确认网络");
            } else if (response.errCode == 0) {//code==0说明提交成功
                // finish() comes before the message, which still uses this activity as its
                // context; codes other than -1 and 0 leave the screen open with no message.
                finish();
                MyToask.getMoask(EvaluatActivity.this, "评论提交成功");
            }
        }
    }
}
