/*
 * Splash screen that shows its layout and at once forwards to LoginActivity, which per the class
 * comment logs in automatically with the saved account.
 */
package com.melnefen.oto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.melnefen.oto.R;

/**
 * 启动页: 非首次进入时由欢迎页打开, 直接进入登录界面(登录界面会用保存的账号自动登录)
 */
public class SplashActivity extends MyMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        goLogin();
    }

    private void goLogin() {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        // Finishing right after starting the login screen removes the splash from the back stack,
        // so Back from login skips it.
        finish();
    }
}
