package com.melnefen.oto.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 所有界面的基类
 * 子类在 super.onCreate 之前调用 supportRequestWindowFeature 去掉标题栏,
 * 并通过 getSupportFragmentManager 管理碎片
 */
public class MyMainActivity extends AppCompatActivity {

}
