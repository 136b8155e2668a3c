/*
 * Shows the rating and text of the review for one order, whose id arrives as the intent extra
 * orderId. bindsView wires the views, loads the stored head icon with Glide from the server host
 * plus the saved path, and starts EvaluateTask. The task posts orderId and, on the background
 * thread, keeps judgeClass and judgeContent in activity fields. On code 0, onPostExecute puts
 * those fields into the rating bar and text view. A menu button opens a popup with links to the
 * home, message and cart screens.
 */
package com.melnefen.oto.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SharedHelper;
import com.melnefen.oto.widget.RoundImageView;
import com.bumptech.glide.Glide;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看订单评价
 */
public class LookEvaluatActivity extends MyMainActivity implements View.OnClickListener {

    private RelativeLayout detailsEmilSave, evaluateBack;
    private RatingBar ratingBar;
    private TextView evaluatText;

    private RoundImageView imgHeader;

    private String ratingBarEv, textMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_look_evaluat);
        bindsView();
    }

    private void bindsView() {
        detailsEmilSave = (RelativeLayout) findViewById(R.id.detailsEmilSave);
        evaluateBack = (RelativeLayout) findViewById(R.id.evaluateBack);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        // Indicator mode makes the bar display-only, so the user cannot change the loaded rating.
        ratingBar.setIsIndicator(true);
        imgHeader = (RoundImageView) findViewById(R.id.imgHeader);
        evaluatText = (TextView) findViewById(R.id.evaluatText);

        evaluateBack.setOnClickListener(this);
        detailsEmilSave.setOnClickListener(this);

        // userHeadIcm holds a server-relative path, which is appended to the host to build the
        // full image URL.
        String headUrl = new SharedHelper(this).read().get("userHeadIcm");
        Glide.with(this).load("http://203.0.113.1:8080" + headUrl).into(imgHeader);
        setTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.evaluateBack:
                finish();
                break;
            case R.id.detailsEmilSave:
                GoPopCheek(this, v);
                break;
        }
    }

    /**
     * 弹出导航菜单
     */
    public void GoPopCheek(final Context context, View v) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_pop, null);
        TextView goHome = (TextView) contentView.findViewById(R.id.goHome);
        TextView goMessage = (TextView) contentView.findViewById(R.id.goMessage);
        TextView goBuyCar = (TextView) contentView.findViewById(R.id.goBuyCar);

        // The final true makes the popup focusable, so it takes touches and the back key while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setTouchable(true);
        // Returning false lets every touch pass on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 设置允许在外点击消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 坐标
        popupWindow.showAsDropDown(v, 50, 0);

        // 跳转到首页
        goHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                context.startActivity(intent);
            }
        });
        // 跳转到消息
        goMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MessageHomeActivity.class);
                context.startActivity(intent);
            }
        });
        // 跳转到购物车
        goBuyCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home and cart both open MainActivity; cart also adds CLEAR_TOP and the extra id
                // "1" to tell the two apart.
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("id", "1");
                context.startActivity(intent);
            }
        });
    }

    /**
     * 获取评论的内容
     */
    private void setTask(){
        // A missing extra gives a null orderId, which is still put in the map and posted.
        String orderId = getIntent().getStringExtra("orderId");
        HashMap<String,String> params = new HashMap<>();
        params.put("orderId",orderId);
        new EvaluateTask().execute(params);
    }

    /**
     * 主动获取评论数据
     */
    class EvaluateTask extends AsyncTask<HashMap<String, String>, Void, Response> {

        private ProgressDialog pDialog = new ProgressDialog(
                LookEvaluatActivity.this, R.style.dialong);

        public EvaluateTask() {
            pDialog.setMessage("加载中...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 显示进度对话框
            pDialog.show();
        }

        @Override
        protected Response doInBackground(HashMap<String, String>... hashMaps) {
            Response response = new Response();
            // 服务器url
            String url = "http://203.0.113.1:8080/xyo/goods/getJudge.do";
            String body = HttpHelper.post(url, hashMaps[0]);
            Log.e("tag","------"+body);
            if (body == null) {
                response.errCode = -1;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    // result is kept as its raw string, and the parsed values go to ratingBarEv
                    // and textMessage instead.
                    response.result = jsonObject.optString("result");
                    // A missing result yields "", and new JSONObject("") throws, which the catch
                    // turns into errCode -1.
                    JSONObject json = new JSONObject(jsonObject.optString("result"));
                    ratingBarEv = json.optString("judgeClass");
                    textMessage = json.optString("judgeContent");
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
            pDialog.dismiss();
            // -1 covers a null body and any JSON error; other nonzero codes leave the views empty
            // and show no message.
            if (response.errCode == -1) {
                MyToask.getMoask(LookEvaluatActivity.this, "网络错误,请确认网络");
            } else if (response.errCode == 0) {
                // optString gives "" for a missing judgeClass, so the rating is set only when text
                // is present; for example "4.5" gives a rating of 4.5.
                if (ratingBarEv.length()>0){
                    ratingBar.setRating(Float.valueOf(ratingBarEv));
                }
                evaluatText.setText(textMessage);
            }
        }
    }
}
