/*
 * Shows the text passed in the "message" intent extra in one text view, and closes the screen when
 * the back bar is tapped.
 */
package com.melnefen.oto.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;

public class MessageDetailsActivity extends MyMainActivity {
    private RelativeLayout detailsEmailBack;
    private TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        bindsView();
    }

    private void bindsView() {
        detailsEmailBack=(RelativeLayout)findViewById(R.id.detailsEmailBack);
        textView=(TextView)findViewById(R.id.text);
        // MessageHomeActivity puts the tapped message's title under this key, so that title is
        // what appears here.
        String contont=getIntent().getStringExtra("message");
        textView.setText(contont);
        detailsEmailBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Finishing returns to the screen that started this one, normally the message list.
               finish();
            }
        });
    }
}
