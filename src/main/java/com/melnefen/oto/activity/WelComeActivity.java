/*
 * Sends the first launch to GuideActivity and later launches to SplashActivity, using the boolean
 * "FIRST" in the private "OneLogin" preferences. The flag reads true when absent and is set false
 * before leaving, so the guide appears only once while the stored data lasts. Both paths finish
 * this screen, so back never returns here.
 */
package com.melnefen.oto.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.melnefen.oto.R;

public class WelComeActivity extends MyMainActivity {

    private String SHARE_APP_TAG = "OneLogin";//存储标记
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_wel_come );
        SharedPreferences preferences = getSharedPreferences(SHARE_APP_TAG, Activity.MODE_PRIVATE);
        Boolean isFirstIn = preferences.getBoolean("FIRST",true);//取标记

        Intent intent = new Intent();
        if(isFirstIn){
            // commit writes the flag synchronously before the next screen starts.
            preferences.edit().putBoolean("FIRST",false).commit();//写入标记
            intent.setClass(this,GuideActivity.class);
            startActivity(intent);
            finish();
        }
        else{
            intent.setClass(this,SplashActivity.class);
            startActivity(intent);
            finish();
        }

    }




}
