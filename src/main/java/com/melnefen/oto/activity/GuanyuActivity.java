/*
 * Shows a fixed layout with no title bar and closes itself when the back area is tapped; it holds
 * no other state or behaviour.
 */
package com.melnefen.oto.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.melnefen.oto.R;

public class GuanyuActivity extends MyMainActivity{
	
	
	private RelativeLayout detailsEmailBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//无头
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Content is set only after the no-title feature has been requested, because window
		// features must be requested before any content is added.
		setContentView(R.layout.activity_guanyu);
		bindsView();
	}


	private void bindsView(){
		detailsEmailBack = (RelativeLayout) findViewById(R.id.detailsEmailBack);
		detailsEmailBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	
	

}
