/*
 * Runs a three-slide intro built on the AppIntro library, showing the slides in the order one,
 * two, three. Skip and progress buttons are hidden and vibration is turned on at intensity 30. The
 * three overrides at the end only pass through to the library's own handling.
 */
package com.melnefen.oto.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.melnefen.oto.fragment.OneFragment;
import com.melnefen.oto.fragment.ThreeFragment;
import com.melnefen.oto.fragment.TwoFragment;
import com.github.paolorotolo.appintro.AppIntro;

public class GuideActivity extends AppIntro {
	private ThreeFragment three;
	private TwoFragment two;
	private OneFragment one;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		one = new OneFragment();
		two = new TwoFragment();
		three = new ThreeFragment();
		// Slides appear in the order they are added, so reordering these calls reorders the intro.
		addSlide(one);
		addSlide(two);
		addSlide(three);


		// OPTIONAL METHODS
		// Override bar/separator color.
		setBarColor(Color.parseColor("#ffffff"));
		setSeparatorColor(Color.parseColor("#ffffff"));

		//设置首次的颜色不变
		setIndicatorColor(Color.parseColor("#F5AC09"), Color.parseColor("#f0f0f0"));

		// Hide Skip/Done button.
		showSkipButton(false);
		// With skip hidden and the progress button disabled, this screen offers no button that
		// ends the intro.
		setProgressButtonEnabled(false);

		// Turn vibration on and set intensity.
		setVibrate(true);
		setVibrateIntensity(30);


	}

	@Override
	public void onDonePressed(Fragment currentFragment) {
		super.onDonePressed(currentFragment);
	}

	@Override
	public void onSkipPressed(Fragment currentFragment) {
		super.onSkipPressed(currentFragment);
	}

	@Override
	public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
		super.onSlideChanged(oldFragment, newFragment);

	}
}
