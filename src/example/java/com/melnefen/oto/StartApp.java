package com.melnefen.oto;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.melnefen.oto.activity.WelComeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app here: the backend stand-in, then the launcher under Robolectric, following each
 * activity it starts the way Android would, and prints each screen's class and visible texts.
 * Run it with the README's start command.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = launch(WelComeActivity.class);
        show(screen);
        for (Intent intent; (intent = nextIntent()) != null; ) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            show(screen);
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        if (screen instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && f.getUserVisibleHint()) System.out.println("   [" + f.getClass().getSimpleName() + "]");
            }
        }
        for (String s : texts(screen.getWindow().getDecorView())) System.out.println("   " + s);
    }
}
