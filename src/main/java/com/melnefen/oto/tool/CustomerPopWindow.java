/*
 * A PopupWindow that sizes itself, becomes focusable and closes on an outside touch, then shows
 * itself at once from the constructor. showAtCustomerLocation has two paths. With NO_GRAVITY it
 * places the window against one side of an anchor view with a matching slide animation. Any other
 * gravity positions it relative to the window with no offsets.
 */
package com.melnefen.oto.tool;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.melnefen.oto.R;

public class CustomerPopWindow extends PopupWindow {
	final static String TAG = "CustomerPopWindow";

	/**
	 * These values pick the side and animation in showAtCustomerLocation, and they are used only
	 * when gravity is NO_GRAVITY.
	 */
	final static int ANIMATION_LEFT = 0; // 动画从左向右进入
	final static int ANIMATION_RIGHT = 1; // 动画从右向左进入
	final static int ANIMATION_UP = 2; // 动画从上向下进入
	final static int ANIMATION_DOWN = 3; // 动画从下向上进入
	
	/**
	 * 屏幕的宽度
	 */
	int displaywidth = 0;
	/**
	 * 屏幕的高度
	 */
	int displayHeight = 0;

	/**
	 *            根据源码得知这里是Window 类型 弹出后点击屏幕，或点击回退键 可自动消失
	 * 
	 */
	public CustomerPopWindow(Activity context, View layout, int popWidth,
			int popHeight, View thePointView, int gravity, int animationStyle,
			int Xpixl, int Ypixl) {

		displayHeight = context.getWindowManager().getDefaultDisplay()
				.getHeight();

		displaywidth = context.getWindowManager().getDefaultDisplay()
				.getWidth();

		this.setContentView(layout);
		setWidth(popWidth);
		setHeight(popHeight);
		
		this.setFocusable(true);
		setOutsideTouchable(true);

		update();
		ColorDrawable dw = new ColorDrawable(
				Color.TRANSPARENT);
		// A non-null background is what lets outside touches and the back key dismiss the window
		// on older platform versions.
		this.setBackgroundDrawable(dw);
		// Constructing an instance also displays it, so the anchor view must already be attached
		// to a window.
		showAtCustomerLocation(thePointView, gravity, animationStyle, Xpixl,
				Ypixl);

	}

	/**
	 * 
	 * @param thePointView
	 *            poplayout 准备依赖于谁来显示
	 * @param gravity
	 *            poplayout的浮动位置 像Gravity.BOTTOM等
	 * @param action
	 *            动画位移的方向
	 * @param Xpixl
	 *            从位置的x轴移动多少像素
	 * @param Ypixl
	 *            从位置的Y轴移动多少像素
	 */
	private void showAtCustomerLocation(View thePointView, int gravity,
			int action, int Xpixl, int Ypixl) {
		if (gravity == android.view.Gravity.NO_GRAVITY) {
			int[] location = new int[2];
			// Fills location with the anchor's top-left corner in screen pixels; the cases below
			// offset from this point.
			thePointView.getLocationOnScreen(location);

			switch (action) {
			case ANIMATION_LEFT:
				this.setAnimationStyle(R.style.popwin_anim_style_left);
				// Right edge sits against the anchor's left edge: an anchor at x=300 with a 200px
				// popup and Xpixl 0 gives x=100.
				showAtLocation(thePointView, Gravity.NO_GRAVITY, location[0]
						- getWidth() + Xpixl, location[1] + Ypixl);
				break;
			case ANIMATION_RIGHT:
				this.setAnimationStyle(R.style.popwin_anim_style_right);

				// Left edge starts at the anchor's right edge: an anchor at x=300 and 80px wide
				// gives x=380 before Xpixl.
				showAtLocation(thePointView, Gravity.NO_GRAVITY, location[0]
						+ thePointView.getWidth() + Xpixl, location[1] + Ypixl);
				break;
			case ANIMATION_UP:
				this.setAnimationStyle(R.style.popwin_anim_style);

				// Bottom edge sits against the anchor's top: y is the anchor's top minus the popup
				// height set in the constructor.
				showAtLocation(thePointView, Gravity.NO_GRAVITY, location[0]
						+ Xpixl, location[1] - getHeight() + Ypixl);

				break;
			case ANIMATION_DOWN:
				this.setAnimationStyle(R.style.popwin_anim_style_down);

				showAtLocation(thePointView, Gravity.NO_GRAVITY, location[0]
						+ Xpixl, location[1] + thePointView.getHeight() + Ypixl);
				break;

			// An unknown animation value leaves the window unshown.
			default:
				break;
			}

		} else {
			// Xpixl, Ypixl and the animation value are ignored here, and the gravity is taken
			// relative to the anchor's window.
			showAtLocation(thePointView, gravity, 0, 0);
		}
	}

}
