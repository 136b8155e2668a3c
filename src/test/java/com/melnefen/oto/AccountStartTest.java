/*
 * Runs two launches of WelComeActivity in one test. The first goes through GuideActivity to
 * LoginActivity. The second must skip the guide and pass through SplashActivity instead.
 */
package com.melnefen.oto;

import android.support.v4.view.ViewPager;

import com.melnefen.oto.activity.GuideActivity;
import com.melnefen.oto.activity.LoginActivity;
import com.melnefen.oto.activity.SplashActivity;
import com.melnefen.oto.activity.WelComeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The first launch shows the guide, a later one goes through the splash. */
public class AccountStartTest extends AccountSteps {

    @Test
    public void firstLaunchShowsGuideLaterLaunchGoesThroughSplash() {
        launch(WelComeActivity.class);
        GuideActivity guide = next(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to the last page (index 2 of 3) without animation, and settles before the button
        // is tapped.
        pager.setCurrentItem(2, false);
        settle();
        click(guide, R.id.btn);
        next(LoginActivity.class);

        // Same test, same app state: the guide has been finished once, so this launch must route
        // to the splash.
        launch(WelComeActivity.class);
        next(SplashActivity.class);
        next(LoginActivity.class);
    }
}
