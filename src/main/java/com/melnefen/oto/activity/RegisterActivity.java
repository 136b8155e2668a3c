/*
 * First registration screen. It requests an SMS code for the typed phone number, then checks the
 * code, the repeated password and the agreement toggle before opening SelectionSchoolActivity with
 * the phone and password as extras. RegisterTask posts the phone to sendSms.do and, on code 0,
 * stores the returned result in stringCode, which the next-step button compares with what the user
 * typed. The agreement text opens SeleceActivity.
 */
package com.melnefen.oto.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyCountTimer;
import com.melnefen.oto.tool.MyToask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  注册类
 *
 */

public class RegisterActivity extends MyMainActivity implements View.OnClickListener{
    private Button btnregister, ConfirmBtn, registerBtn;
    private EditText registerPhone,registerCode,registerPasswd,registerNextPasswd;
    private RelativeLayout registerBack;
    private TextView regisText;
    /**
     * True means the agreement has not been accepted. It starts true, so the next step is refused
     * until ConfirmBtn has been tapped an odd number of times.
     */
    private boolean isCofirm = true;
    /**
     * The code returned by the SMS request. It is null until a reply with code 0 arrives.
     */
    private String stringCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        bindsView();
    }

    private void bindsView(){
        regisText = (TextView) findViewById(R.id.regisText);
        regisText.setText("我已阅读并同意<服务协议>");
        registerPhone = (EditText) findViewById(R.id.registerPhone); //手机号
        registerCode = (EditText) findViewById(R.id.registerCode); //验证码
        registerPasswd = (EditText) findViewById(R.id.registerPasswd);//密码
        registerNextPasswd = (EditText) findViewById(R.id.registerNextPasswd);//确认密码

        btnregister = (Button) findViewById(R.id.btnregister);
        ConfirmBtn = (Button) findViewById(R.id.ConfirmBtn);
        registerBtn = (Button) findViewById(R.id.registerBtn);

        registerBack = (RelativeLayout) findViewById(R.id.registerBack);

        btnregister.setOnClickListener(this);
        ConfirmBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        registerBack.setOnClickListener(this);
        regisText.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // All four fields are read on every click, whichever view was tapped, so each branch below
        // works from the same snapshot.
        String userPhone = registerPhone.getText().toString();
        String userPwd = registerPasswd.getText().toString();
        String nextPwd = registerNextPasswd.getText().toString();
        String userCode = registerCode.getText().toString();
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.registerBack: //注册返回登录
                finish();
                break;
            case R.id.btnregister:  // 手机验证码
                setRegistTask(userPhone);
                // 倒计时
                MyCountTimer myCountTimer = new MyCountTimer(btnregister);
                myCountTimer.start();
                break;

            case R.id.ConfirmBtn:  //勾选或取消同意服务协议
                if ( isCofirm == true) {
                    ConfirmBtn.setBackgroundResource(R.mipmap.choice);
                    isCofirm = false;
                }else{
                    ConfirmBtn.setBackgroundResource(R.mipmap.choice_un);
                    isCofirm = true;
                }
                break;
            case R.id.regisText:  //用户服务协议
                //链接跳转
                intent.setClass(RegisterActivity.this, SeleceActivity.class);
                startActivity(intent);
                break;
            case R.id.registerBtn:  // 下一步
                // The checks run in order: code, then password match, then agreement, each with
                // its own toast. Before any code has arrived, stringCode is null and equals
                // returns false. For example, typing 1234 with stringCode still null fails here
                // with the wrong-code message.
                if (userCode.equals(stringCode)){
                    if (userPwd.equals(nextPwd)) {
                        if (isCofirm == true){
                            MyToask.getMoask(RegisterActivity.this, "请先同意服务协议");
                        }else {
                            intent.putExtra("userTelephone",userPhone);
                            intent.putExtra("userPwd", userPwd );
                            //跳转至选择学校界面,携带电话号码和密码
                            intent.setClass(RegisterActivity.this,SelectionSchoolActivity.class);
                            startActivity(intent);
                        }
                    }else {
                        MyToask.getMoask(RegisterActivity.this, "两次输入的密码不一致");
                    }
                }else {
                    MyToask.getMoask(RegisterActivity.this, "验证码输入不正确");
                }
                break;
        }
    }

    // 短信验证码服务器接口
    private void setRegistTask(String userTel) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userTel", userTel);
        new RegisterTask().execute(hashMap);
    }

    /**
     * Posts the phone number on a background thread. No body or unparseable JSON becomes errCode
     * -1 with a fixed message; otherwise code, message and result come from the JSON reply.
     */
    class RegisterTask extends AsyncTask<HashMap<String, String>, Void, Response> {

        @Override
        protected Response doInBackground(HashMap<String, String>... params) {
            Response response = new Response<>();

            String url = "http://203.0.113.10:8080/xyo/user/sendSms.do";
            String body = HttpHelper.post(url, params[0]);
            Log.e("tag","body11" + (body == null ? "null" : "received"));
            if (body == null) {
                response.errCode = -1;
                response.message = "网络错误";
            } else {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    response.result = jsonObject.optString("result");

                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                    response.message = "网络错误";
                }
            }
            return response;
        }
        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            if (response.errCode == -1) {
                MyToask.getMoask(RegisterActivity.this, "网络错误,请确认网络");
            } else if (response.errCode == 0) {
                MyToask.getMoask(RegisterActivity.this, response.message);
                // Keeps the server's result as the expected code. A later request replaces it, so
                // only the latest code passes the check.
                stringCode = (String) response.result;
            } else {
                MyToask.getMoask(RegisterActivity.this, response.message);
            }
        }
    }
}
