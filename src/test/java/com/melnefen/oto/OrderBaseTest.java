package com.melnefen.oto;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melnefen.oto.activity.MainActivity;
import com.melnefen.oto.activity.MyOrderActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the order tests; no tests of its own. */
public abstract class OrderBaseTest extends AppTest {
    static final int ALL = 0, DELIVERING = 1, TO_REVIEW = 2, FINISHED = 3;

    /** Logs the demo user in through LoginActivity, opens the Me tab and taps 我的订单. */
    static MyOrderActivity openMyOrders() {
        MainActivity main = login();
        click(main, R.id.textMe);
        click(main, R.id.meOrderLayout);
        return next(MyOrderActivity.class);
    }

    /** Taps the tab and returns the list its page shows. */
    static ListView tab(MyOrderActivity orders, int index) {
        TabLayout tabs = orders.findViewById(R.id.tablayout);
        assertEquals(new String[]{"全部", "配送中", "待评价", "已完成"}[index], tabs.getTabAt(index).getText());
        tabs.getTabAt(index).select();
        settle();
        ViewPager pager = orders.findViewById(R.id.orderViewPager);
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        ListView list = find(page, ListView.class);
        settle(() -> list.getAdapter() != null);
        return list;
    }

    /** Pulls the page's list down as a finger would, and lets the reload finish. */
    static void pullDown(ListView list) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        Object before = list.getAdapter();
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 1200; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        // The spinner's animation runs frame by frame as the screen is drawn; its end starts the reload.
        View spinner = swipe.getChildAt(0).getClass().getName().contains("Circle") ? swipe.getChildAt(0) : swipe.getChildAt(1);
        try {
            java.lang.reflect.Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild",
                    android.graphics.Canvas.class, View.class, long.class);
            drawChild.setAccessible(true);
            android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                    swipe.getWidth(), swipe.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 4 && spinner.getAnimation() != null; i++) {
                drawChild.invoke(swipe, canvas, spinner, SystemClock.uptimeMillis());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        settle(() -> list.getAdapter() != before);
    }

    /** The order numbers of the list's rows, top to bottom. */
    static List<String> numbers(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(row(list, i).get(1));
        return out;
    }

    /**
     * The row the list's adapter makes for an order, as the list shows it (the list's own children are
     * only redone at the next frame, so they can still show the previous load).
     */
    static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts shown in a row (visible widgets only). */
    static List<String> row(ListView list, int position) {
        return texts(rowView(list, position));
    }

    /** Taps a row's button (by id) and lets the work it starts finish. */
    static void tapInRow(ListView list, int position, int id) {
        View button = rowView(list, position).findViewById(id);
        assertEquals(View.VISIBLE, button.getVisibility());
        Object before = list.getAdapter();
        button.performClick();
        // Either a screen opens or the work ends with the list loaded anew.
        settle(() -> list.getAdapter() != before
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** Taps a row itself. */
    static void tapRow(ListView list, int position) {
        list.performItemClick(rowView(list, position), position, 0);
        settle();
    }

    /** Everything a details list shows: header, goods lines, footer. */
    static List<String> listTexts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String date(String millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }

    /** What the shop side does on the backend, which no screen of this app does: a form POST to the stand-in. */
    static void backend(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/xyo/" + path)
                .openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
