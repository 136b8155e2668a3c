/*
 * Password-reset screen in two steps. First, the code button sends the phone number through
 * CodeTask, which on success remembers the returned code and the number it was sent for. Second,
 * the submit button checks everything locally against that remembered pair and only then runs
 * UpdateTask with the new password. Both tasks post through the shared post helper, which turns
 * the server reply into errCode, message and result. Their onPostExecute branches run on the main
 * thread and show toasts. A successful reset also rewrites the saved login when it belongs to the
 * same phone.
 */
package com.melnefen.oto.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melnefen.oto.R;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyCountTimer;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.UserLogin;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码: 手机号 + 验证码 + 新密码
 */
public class NoKownPasswdActivity extends MyMainActivity implements View.OnClickListener {

    private EditText noKownPhone, noKownCode, noKownPasswd, noKownNextPasswd;
    private Button noKownCodeBtn, noKownBtn;
    private RelativeLayout noKownBack;
    //服务器返回的验证码和接收验证码的手机号
    private String stringCode;
    private String codePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_kown_passwd);
        bindsView();
    }

    private void bindsView() {
        noKownPhone = (EditText) findViewById(R.id.noKownPhone); //手机号
        noKownCode = (EditText) findViewById(R.id.noKownCode); //验证码
        noKownPasswd = (EditText) findViewById(R.id.noKownPasswd);//新密码
        noKownNextPasswd = (EditText) findViewById(R.id.noKownNextPasswd);//确认密码

        noKownCodeBtn = (Button) findViewById(R.id.noKownCodeBtn);
        noKownBtn = (Button) findViewById(R.id.noKownBtn);
        noKownBack = (RelativeLayout) findViewById(R.id.noKownBack);

        noKownCodeBtn.setOnClickListener(this);
        noKownBtn.setOnClickListener(this);
        noKownBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All four inputs are read on every click, Back included. Phone and code are trimmed, but
        // the passwords are not, so surrounding spaces count as part of the password.
        String userPhone = noKownPhone.getText().toString().trim();
        String userPwd = noKownPasswd.getText().toString();
        String nextPwd = noKownNextPasswd.getText().toString();
        String userCode = noKownCode.getText().toString().trim();
        switch (view.getId()) {
            case R.id.noKownBack: //返回
                finish();
                break;
            case R.id.noKownCodeBtn:  // 手机验证码
                if (userPhone.length() == 0) {
                    MyToask.getMoask(NoKownPasswdActivity.this, "手机号不能为空");
                    break;
                }
                // The countdown starts as soon as the request is sent, whatever its outcome, so
                // the button is locked for 60 seconds even after a network error.
                setCodeTask(userPhone);
                // 倒计时
                MyCountTimer myCountTimer = new MyCountTimer(noKownCodeBtn);
                myCountTimer.start();
                break;
            case R.id.noKownBtn:  // 提交新密码
                if (userPhone.length() == 0) {
                    MyToask.getMoask(NoKownPasswdActivity.this, "手机号不能为空");
                } else if (userCode.length() == 0) {
                    MyToask.getMoask(NoKownPasswdActivity.this, "验证码不能为空");
                } else if (!userCode.equals(stringCode) || !userPhone.equals(codePhone)) {
                    MyToask.getMoask(NoKownPasswdActivity.this, "验证码输入不正确");
                } else if (userPwd.length() == 0) {
                    MyToask.getMoask(NoKownPasswdActivity.this, "密码不能为空");
                } else if (!userPwd.equals(nextPwd)) {
                    MyToask.getMoask(NoKownPasswdActivity.this, "两次输入的密码不一致");
                } else {
                    setUpdateTask(userPhone, userPwd);
                }
                break;
            default:
                break;
        }
    }

    // 短信验证码服务器接口
    private void setCodeTask(String userTel) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userTel", userTel);
        new CodeTask(userTel).execute(hashMap);
    }

    // 修改密码服务器接口
    private void setUpdateTask(String userPhone, String userPwd) {
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            // The whole user record travels as one form field holding a JSON string with
            // userTelephone and userPwd. If building the JSON throws, nothing is sent.
            JSONObject object = new JSONObject();
            object.put("userTelephone", userPhone);
            object.put("userPwd", userPwd);
            hashMap.put("userVO", object.toString());
            new UpdateTask(userPhone, userPwd).execute(hashMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 请求服务器并解析 code, message, result
    private static Response<String> post(String url, HashMap<String, String> params) {
        Response<String> response = new Response<>();
        String body = HttpHelper.post(url, params);
        if (body == null) {
            response.errCode = -1;
            response.message = "网络错误";
        } else {
            try {
                JSONObject jsonObject = new JSONObject(body);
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

    class CodeTask extends AsyncTask<HashMap<String, String>, Void, Response<String>> {
        private String phone;

        CodeTask(String phone) {
            // The phone is captured at request time, so codePhone records the number the SMS
            // actually went to, even if the field changes before the reply.
            this.phone = phone;
        }

        @Override
        protected Response<String> doInBackground(HashMap<String, String>... params) {
            return post("http://203.0.113.10:8080/xyo/user/sendSms.do", params[0]);
        }

        @Override
        protected void onPostExecute(Response<String> response) {
            super.onPostExecute(response);
            if (response.errCode == -1) {
                MyToask.getMoask(NoKownPasswdActivity.this, "网络错误,请确认网络");
            } else if (response.errCode == 0) {
                MyToask.getMoask(NoKownPasswdActivity.this, response.message);
                // Only a code-0 reply replaces the stored code. Error replies leave any earlier
                // code and phone in place.
                stringCode = response.result;
                codePhone = phone;
            } else {
                MyToask.getMoask(NoKownPasswdActivity.this, response.message);
            }
        }
    }

    class UpdateTask extends AsyncTask<HashMap<String, String>, Void, Response<String>> {
        private String phone;
        private String passwd;

        UpdateTask(String phone, String passwd) {
            this.phone = phone;
            this.passwd = passwd;
        }

        @Override
        protected Response<String> doInBackground(HashMap<String, String>... params) {
            return post("http://203.0.113.10:8080/xyo/user/updateUser.do", params[0]);
        }

        @Override
        protected void onPostExecute(Response<String> response) {
            super.onPostExecute(response);
            if (response.errCode == -1) {
                MyToask.getMoask(NoKownPasswdActivity.this, "网络错误,请确认网络");
            } else if (response.errCode == 0) {
                // 保存的账号是这个手机号时更新密码, 自动登录使用新密码
                UserLogin userLogin = new UserLogin(NoKownPasswdActivity.this);
                // The stored login is overwritten only when its "user" entry equals this phone.
                // Any other saved account keeps its old password.
                if (phone.equals(userLogin.read().get("user"))) {
                    userLogin.save(phone, passwd);
                }
                MyToask.getMoask(NoKownPasswdActivity.this, "密码修改成功");
                // The screen closes only after a successful reset. Failures keep it open so the
                // user can retry.
                finish();
            } else {
                MyToask.getMoask(NoKownPasswdActivity.this, response.message);
            }
        }
    }
}
