/*
 * Logs a user in with phone number and password, QQ or WeChat, then moves on to the main screen or
 * to ThirdActivity. A password login posts the fields through LoginTask. On code 0 it stores the
 * returned user id with SessionManager, starts UserDetailsTask to fetch and save the profile and
 * the typed credentials, and opens MainActivity. The QQ path runs Tencent.login; BaseUiListener
 * stores the openid and token, User() fetches the QQ profile, and MainLogin posts it to the
 * third-party register endpoint. Credentials saved in UserLogin start the same LoginTask on their
 * own when the screen is built.
 */
package com.melnefen.oto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melnefen.oto.R;
import com.melnefen.oto.entity.User;
import com.melnefen.oto.entity.UserDetails;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.ConfigUtil;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.NetBuff;
import com.melnefen.oto.tool.SessionManager;
import com.melnefen.oto.tool.SharedHelper;
import com.melnefen.oto.tool.UserLogin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view is routed to the single onClick below, which switches on the view id.
 */
public class LoginActivity extends MyMainActivity implements View.OnClickListener {

    private EditText loginUseName, loginUsePasswd;
    private Button loginBtn;
    private TextView textNoKown, textQQ, textWeChat, textMicroblog, loginRis;

    //QQ登录
    private QQAuth qqAuth;
    private UserInfo qqInfo;
    /**
     * Created in initData on each QQ click and null until then, which is why User() checks it
     * before use.
     */
    private Tencent mTeancent;
    private String mAppid = "YOUR_QQ_APP_ID";
    private String scope;
    /**
     * Set in BaseUiListener.onComplete and read later by User()'s profile callback as
     * thirdAccount, so the profile request must follow a completed QQ login.
     */
    private String openId;
    private IUiListener loginListener;
    //微信登录
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before super.onCreate and setContentView, since
        // window features cannot be requested once content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // 解决软件盘弹出时推动布局问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // 通过WXAPIFactory工厂，获得IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, null);
        // 将应用的appId注册到微信
        api.registerApp(ConfigUtil.Wechat_Appid);
        // 找到控件
        bindsView();
    }

    private void bindsView() {
        loginUseName = (EditText) findViewById(R.id.loginUseName);
        loginUsePasswd = (EditText) findViewById(R.id.loginPasswd);

        loginBtn = (Button) findViewById(R.id.loginBtn);
        textNoKown = (TextView) findViewById(R.id.textNoKown);
        textQQ = (TextView) findViewById(R.id.textQQ);
        textWeChat = (TextView) findViewById(R.id.textWeChat);
        textMicroblog = (TextView) findViewById(R.id.textMicroblog);
        loginRis = (TextView) findViewById(R.id.loginRis);
        //设置监听
        loginBtn.setOnClickListener(this);
        textNoKown.setOnClickListener(this);
        textQQ.setOnClickListener(this);
        textWeChat.setOnClickListener(this);
        textMicroblog.setOnClickListener(this);
        loginRis.setOnClickListener(this);
        //首次进入没有登录时设置userId为1
        NetBuff netBuff = new NetBuff();
        // getSessionId must return a non-null string here, because length() is called on it
        // directly; an empty value is replaced so later requests always have some id.
        if (netBuff.getSessionId(this).length() == 0) {
            netBuff.saveSessionId(this, "1");
        }
        // 通过SharedPreferences取出用户账号密码
        setAuto();

    }

    /**
     * 自动登录
     */
    private void setAuto() {
        UserLogin userLogin = new UserLogin(this);
        // The login fires if either stored value is non-empty, so a saved phone with a blank
        // password still sends a request; UserLogin.read().get must return non-null strings for
        // both keys.
        if (userLogin.read().get("user").length() > 0 || userLogin.read().get("passwd").length() > 0) {
            loginUseName.setText(userLogin.read().get("user"));
            loginUsePasswd.setText(userLogin.read().get("passwd"));

            HashMap<String, String> params = new HashMap<>();
            params.put("userTelephone", userLogin.read().get("user"));
            params.put("userPwd", userLogin.read().get("passwd"));
            // Same type "0" as setLoginTask, so the automatic and manual logins post identical
            // parameter sets.
            params.put("type", "0");
            new LoginTask().execute(params);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is built on every click, but only the forgot-password and register cases use
        // it.
        Intent intent = new Intent();
        final String usename = loginUseName.getText().toString();
        final String usePasswd = loginUsePasswd.getText().toString();
        switch (v.getId()) {
            case R.id.loginBtn: //登录
                setLoginTask(usename, usePasswd);
                break;
            case R.id.textNoKown: //忘记密码
                intent.setClass(this, NoKownPasswdActivity.class);
                startActivity(intent);
                break;
            case R.id.textQQ: //使用QQ登录
                initData();
                break;
            case R.id.textWeChat:  //使用微信登录
                // Sends an authorization request through the WeChat API registered in onCreate,
                // asking for the snsapi_userinfo scope with a fixed state string.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                break;
            case R.id.textMicroblog:  //使用微博登录

                break;
            case R.id.loginRis: //注册
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 普通用户登录
     *
     * @param usename
     * @param usePasswd
     */
    private void setLoginTask(String usename, String usePasswd) {
        // Fields are posted as typed, empty or not; the server's reply decides, and any code other
        // than 0 or -1 shows the server's message.
        HashMap<String, String> params = new HashMap<>();
        params.put("userTelephone", usename);
        params.put("userPwd", usePasswd);
        params.put("type", "0");
        new LoginTask().execute(params);
    }

    /**
     * 初始化QQ
     */
    private void initData() {
        // A new Tencent instance replaces the previous one on every QQ click, and BaseUiListener
        // and User() both work on whichever instance is current.
        mTeancent = Tencent.createInstance(mAppid, LoginActivity.this);
        scope = "all";
        mTeancent.login(this, scope, new BaseUiListener());
    }

    /**
     * Serves both the login call and onActivityResult, so a finished QQ authorization reaches
     * onComplete by either route.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onError(UiError arg0) {
            Log.e("tag", "-111113:" + arg0);
        }

        @Override
        public void onComplete(Object response) {

            Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
            try {
                // The response is cast to JSONObject; a missing openid, access_token or expires_in
                // throws JSONException, which is logged and skips User().
                openId = ((JSONObject) response).getString("openid");

                // The token must be stored on mTeancent before User() runs, because User() builds
                // its profile request from mTeancent.getQQToken().
                mTeancent.setOpenId(openId);
                mTeancent.setAccessToken(((JSONObject) response).getString("access_token"), ((JSONObject) response).getString("expires_in"));
                User();
            } catch (JSONException e) {
                Log.i("tag---", e.toString());
                e.printStackTrace();
            }

        }

        @Override
        public void onCancel() {

        }
    }

    private void User() {
        if (mTeancent != null) {
            // This local variable shadows the qqInfo field, which stays unset.
            UserInfo qqInfo = new UserInfo(this, mTeancent.getQQToken());
            qqInfo.getUserInfo(new IUiListener() {

                @Override
                public void onError(UiError arg0) {

                }

                @Override
                public void onComplete(Object response) {
                    if (response == null) {
                        return;
                    } else {
                        try {
                            Log.e("tag--success", response.toString());
                            JSONObject jo = (JSONObject) response;

                            // getInt only requires that a numeric ret exists; its value is not
                            // compared, and a missing ret jumps to the catch.
                            jo.getInt("ret");
                            System.out.println("json=" + jo);
                            String nickName = jo.getString("nickname");
                            String gender = jo.getString("gender");
                            String city = jo.getString("city");
                            String province = jo.getString("province");
                            // The figureurl_qq_2 avatar URL is both stored locally and sent to the
                            // server as userPic.
                            String figureurl = jo.getString("figureurl_qq_2");

                            Log.e("tag", "------------------姓名:" + nickName + " 性别:" + gender + " 城市:" + province + "," + city);
                            // Only nickname, gender and avatar are stored; null fills the other
                            // eight of SharedHelper.save's eleven arguments, and MainLogin
                            // overwrites them all if the server returns a user.
                            new SharedHelper(LoginActivity.this).save(nickName,null, gender, null, null, null, null, figureurl, null, null,null);
                            //注册到自己服务器
                            HashMap<String, String> params = new HashMap<>();
                            // openId comes from the field set in BaseUiListener.onComplete, not
                            // from this profile response.
                            params.put("thirdAccount", openId);
                            params.put("thirdAccountType", "qq");
                            params.put("nickName", nickName);
                            params.put("userPic", figureurl);
                            params.put("userSex", gender);
                            new MainLogin().execute(params);
                        } catch (Exception e) {
                            Log.i("tag--success", e.toString());
                        }

                    }

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to Tencent.onActivityResultData with a fresh BaseUiListener,
        // so QQ login completion arrives there; super.onActivityResult is not called.
        Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
    }

    /**
     * 用户登录
     */
    class LoginTask extends AsyncTask<HashMap<String, String>, Void, Response> {
        // ProgressDialog显示用户等待信息
        private ProgressDialog pDialog = new ProgressDialog(
                LoginActivity.this, R.style.dialong);

        /**
         * The dialog is built with the task, shown in onPreExecute and dismissed in onPostExecute
         * on every outcome.
         */
        public LoginTask() {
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
            Response<User> response = new Response<User>();
            // 服务器url
            String url = "http://203.0.113.1:8080/xyo/user/login.do";
            // A null body from HttpHelper.post is treated as a network failure, errCode -1.
            String body = HttpHelper.post(url, hashMaps[0]);
            if (body == null) {
                response.errCode = -1;
                response.message = "网络错误";
            } else {
                // 解析userId
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // optInt gives 0 when code is absent or not a number, so a body without code
                    // takes the success branch in onPostExecute.
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    // json转对象
                    Gson gson = new Gson();
                    // optString gives "" for a missing result, and Gson returns null for empty
                    // input, so response.result can be null here.
                    User users = gson.fromJson(jsonObject
                            .optString("result"), new TypeToken<User>() {
                    }.getType());
                    response.result = users;

                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                    response.message = "网络错误";
                }
            }
            return response;
        }

        // onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            pDialog.dismiss();
            // -1 is only set locally in doInBackground, for a null body or unparsable JSON.
            if (response.errCode == -1) {
                MyToask.getMoask(LoginActivity.this, "网络错误,请确认网络");
            } else if (response.errCode == 0) {
                // 成功获取数据
                User user = (User) response.result;
                SessionManager sharedHelper = new SessionManager();
                // The id is saved first because the detail request below reads it back from
                // SessionManager rather than from user.
                sharedHelper.saveSessionId(LoginActivity.this, user.getUserId());//保存唯一键
                //弹出登录信息
                MyToask.getMoask(LoginActivity.this, response.message);
                HashMap<String, String> params = new HashMap<>();
                params.put("userId", sharedHelper.getSessionId(LoginActivity.this));
                // UserDetailsTask still runs after this activity is finished a few lines down; its
                // onPostExecute reads the EditTexts of the finished activity to save the
                // credentials.
                new UserDetailsTask().execute(params);

                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                LoginActivity.this.finish();

            } else { //验证密码
                // Any other code, such as a wrong password, shows the server's message and keeps
                // the user on this screen.
                MyToask.getMoask(LoginActivity.this, response.message);
            }
        }
    }

    /**
     * 获取详情进行保存
     */
    class UserDetailsTask extends AsyncTask<HashMap<String, String>, Void, Response<UserDetails>> {

        @Override
        protected Response<UserDetails> doInBackground(HashMap<String, String>... hashMaps) {
            Response<UserDetails> response = new Response<UserDetails>();
            // 服务器url
            String url = "http://203.0.113.1:8080/xyo/user/getUser.do";
            String body = HttpHelper.post(url, hashMaps[0]);
            if (body == null) {
                // No message is set on failure because onPostExecute acts only on code 0 and shows
                // nothing otherwise.
                response.errCode = -1;
            } else {
                // 解析userId
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    // json转对象
                    Gson gson = new Gson();
                    UserDetails userDetails = gson.fromJson(jsonObject
                            .optString("result"), new TypeToken<UserDetails>() {
                    }.getType());
                    response.result = userDetails;
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                }
            }
            return response;
        }

        // onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(Response<UserDetails> response) {
            super.onPostExecute(response);
            if (response.errCode == 0) {
                // 成功获取数据
                UserDetails userDetails = response.result;
                // 通过SharedPreferences保存用户账号密码
                UserLogin setUser = new UserLogin(LoginActivity.this);
                // The pair is read from the fields when the reply arrives, not from the request
                // map, and setAuto reads this pair on the next launch.
                setUser.save(loginUseName.getText().toString(), loginUsePasswd.getText().toString());
                //通过SharedPref保存用户详情信息
                SharedHelper login = new SharedHelper(LoginActivity.this);
                // Eleven values in fixed order: name, phone, sex, school number, address, school,
                // email, head icon, nickname, like, school id; the QQ path in User() uses the same
                // positions.
                login.save(userDetails.getUserName(), userDetails.getUserTelephone(), userDetails.getUserSex(), userDetails.getUserSchoolNumber(),
                        userDetails.getUserAdress(), userDetails.getUserSchool(), userDetails.getUserQqEmail(), userDetails.getUserHeadIcm(), userDetails.getUserNickName(), userDetails.getUserLike(),userDetails.getSchoolId());

            }
        }
    }

    /**
     * 第三方登录
     */
    class MainLogin extends AsyncTask<HashMap<String, String>, Void, Response<UserDetails>> {

        @Override
        protected Response<UserDetails> doInBackground(HashMap<String, String>... hashMaps) {
            Response<UserDetails> response = new Response<UserDetails>();
            // 服务器url
            String url = "http://203.0.113.1:8080/xyo/user/thirdRegister.do";
            String body = HttpHelper.post(url, hashMaps[0]);
            // Starts as an empty UserDetails, but it reaches response.result only when the body
            // parses.
            UserDetails userDetails = new UserDetails();
            if (body == null) {
                response.errCode = -1;
            } else {
                // 解析userId
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    // json转对象
                    Gson gson = new Gson();
                    userDetails = gson.fromJson(jsonObject
                            .optString("result"), new TypeToken<UserDetails>() {
                    }.getType());
                    response.result = userDetails;
                } catch (JSONException e) {
                    // A parse error does not assign result, so onPostExecute gets no user and ends
                    // at its null check.
                    e.printStackTrace();
                }
            }
            return response;
        }

        // onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(Response<UserDetails> response) {
            super.onPostExecute(response);
            UserDetails user = response.result;
            // 请求失败时没有用户数据
            if (user == null) {
                return;
            }
            SessionManager sharedHelper = new SessionManager();
            // 保存唯一键
            sharedHelper.saveSessionId(LoginActivity.this, user.getUserId());
            new SharedHelper(LoginActivity.this).save(user.getUserName(), user.getUserTelephone(), user.getUserSex(), user.getUserSchoolNumber(),
                    user.getUserAdress(), user.getUserSchool(), user.getUserQqEmail(), user.getUserHeadIcm(), user.getUserNickName(), user.getUserLike(),user.getSchoolId());

            // getUserTelephone must be non-null here. A non-empty phone opens MainActivity and
            // leaves this activity on the stack; an empty one passes userId to ThirdActivity and
            // finishes this one.
            if (user.getUserTelephone().length() > 0) {   //如果有电话，直接登录到主界面
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, MainActivity.class);
                startActivity(intent);
            } else if (user.getUserTelephone().length() == 0) { //跳转到手机号登录界面
                Intent intent = new Intent();
                intent.putExtra("userId", user.getUserId());
                intent.setClass(LoginActivity.this, ThirdActivity.class);
                startActivity(intent);
                finish();
            }

        }
    }
}
