/*
 * Shows the service agreement screen opened from RegisterActivity; its back area only closes it.
 */
package com.melnefen.oto.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.melnefen.oto.R;

public class SeleceActivity extends MyMainActivity {
    private RelativeLayout back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selece);
        bindsView();
    }
    private void bindsView(){
        // The back area uses the detailsEmailBack id from this layout. Tapping it finishes the
        // activity and returns to the registration screen.
        back = (RelativeLayout) findViewById(R.id.detailsEmailBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeleceActivity.this.finish();
            }
        });
    }
}
