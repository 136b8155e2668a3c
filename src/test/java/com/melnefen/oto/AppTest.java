package com.melnefen.oto;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import xyo.XyoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's real screens under Robolectric against a fresh backend stand-in per test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    protected static XyoServer server;

    /** AsyncTasks the app started that have not yet handed their result to the main looper. */
    private static final AtomicInteger pending = new AtomicInteger();

    @BeforeClass
    public static void startServer() {
        server = XyoServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the app's AsyncTasks on its own serial executor, counted. */
    @Before
    public void countTasks() {
        pending.set(0);
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            pending.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    pending.decrementAndGet();
                }
            });
        });
    }

    /** Lets the AsyncTasks finish and the main looper run until nothing is left to do. */
    public static void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 2) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            if (System.currentTimeMillis() > end) fail("the app's background work did not finish");
            sleep(20);
        }
    }

    /** Settles until the condition holds. */
    public static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        settle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for the screen");
            sleep(20);
            settle();
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs a step as on a device whose decimal separator is a comma, then restores the locale. */
    public static <T> T withCommaDecimals(Supplier<T> step) {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            return step.get();
        } finally {
            Locale.setDefault(locale);
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The next activity the app started, or null. */
    public static Intent nextIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the activity the app asked for, as Android would, and checks it is the expected one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = nextIntent();
        assertNotNull("no activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs the demo user in through LoginActivity and returns the MainActivity it opens. */
    public static com.melnefen.oto.activity.MainActivity login() {
        com.melnefen.oto.activity.LoginActivity login = launch(com.melnefen.oto.activity.LoginActivity.class);
        type(login, R.id.loginUseName, PHONE);
        type(login, R.id.loginPasswd, PASSWORD);
        click(login, R.id.loginBtn);
        return next(com.melnefen.oto.activity.MainActivity.class);
    }

    /** Every text on screen under a view, in layout order; under a view not on a window (a list row the adapter made), every shown text. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE
                || view.isAttachedToWindow() && !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            if (s != null && s.length() > 0) out.add(s.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
