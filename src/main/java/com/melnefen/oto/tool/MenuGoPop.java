/*
 * A static helper that pops a drop-down menu under a given view with three entries. Home and the
 * cart entry open MainActivity, and the cart entry also clears the activities above it and passes
 * an id extra. The message entry opens MessageHomeActivity. Each call inflates a new layout and
 * builds a new window, so nothing is shared between calls.
 */
package com.melnefen.oto.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.activity.MainActivity;
import com.melnefen.oto.activity.MessageHomeActivity;

public class MenuGoPop {
	
	public static void goPopCheek(final Context context,View v){
		View view = LayoutInflater.from(context).inflate(R.layout.item_pop, null);
		TextView tv_goHome = (TextView) view.findViewById(R.id.goHome);
		TextView tv_goMessage = (TextView) view.findViewById(R.id.goMessage);
		TextView tv_goBuyCar = (TextView) view.findViewById(R.id.goBuyCar);
	
		// The final true makes the window focusable, so it takes key events and the back key
		// closes it.
		final PopupWindow window = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		window.setAnimationStyle(R.style.popwin_anim_style);
		window.setTouchable(true);
		window.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning false lets every touch reach the window's own handling, including
				// outside-touch dismissal.
				return false;
			}
		});
		// A transparent background is set so touches outside the menu dismiss it.
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Shown 50 pixels to the right of v's bottom-left corner.
		window.showAsDropDown(v, 50, 0);

		// The listeners start activities but never dismiss the window themselves.
		tv_goHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MainActivity.class);
				context.startActivity(intent);
			}
		});
		tv_goMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MessageHomeActivity.class);
				context.startActivity(intent);
			}
		});
		tv_goBuyCar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MainActivity.class);
				// If MainActivity is already in the task, the activities above it are removed and
				// it receives this intent with id "1".
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("id", "1");
				context.startActivity(intent);
			}
		});
		
	}

}
