/*
 * Shows the buy-car layout in a window without a title bar. The feature is requested before
 * super.onCreate and setContentView, since window features are fixed once content is set.
 */
package com.melnefen.oto.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.melnefen.oto.R;

public class BuyCarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_car);
    }
}
