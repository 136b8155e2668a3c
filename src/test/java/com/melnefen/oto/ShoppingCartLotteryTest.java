/*
 * Covers the lottery tab: its event text, draw time and picture, the entry form's field checks and
 * failure, a successful entry and a repeated one, the button greyed on the next visit, and the
 * goods button opening details. A second test holds the tab's background loads so it can tap buy
 * before any data and leave the tab before the data arrives. It then checks that home and a later
 * lottery visit still show their data.
 */
package com.melnefen.oto;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnefen.oto.activity.DetailsShopActivity;
import com.melnefen.oto.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lottery tab, entering it, and its goods. */
public class ShoppingCartLotteryTest extends AppTest {

    /**
     * Types the three fields and taps ensure; a null message means no toast is checked, as for the
     * successful entry that closes the form.
     */
    static void fill(Dialog form, String name, String number, String phone, String message) {
        ((TextView) form.findViewById(R.id.popStudentName)).setText(name);
        ((TextView) form.findViewById(R.id.popStudentNumber)).setText(number);
        ((TextView) form.findViewById(R.id.popStudentPhone)).setText(phone);
        form.findViewById(R.id.popStudentEnsure).performClick();
        settle();
        if (message != null) assertEquals(message, toast());
    }

    @Test
    public void enterTheLotteryAndOpenItsGoods() {
        MainActivity main = login();
        click(main, R.id.textLottery);
        assertEquals("本周抽奖:红富士苹果一箱", text(main, R.id.lotteryEvent));
        // The expected draw time is formatted from a fixed epoch value in the test JVM's default
        // time zone, so it matches wherever the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(1893456000000L)),
                text(main, R.id.lotteryData));
        ImageView picture = main.findViewById(R.id.lotteryImageView);
        settle(() -> picture.getDrawable() != null);
        assertTrue(main.findViewById(R.id.myLottery).isEnabled());

        click(main, R.id.myLottery);
        Dialog form = ShadowDialog.getLatestDialog();
        // Leaving name, number and phone empty in turn gives a toast for each, and the form stays
        // open through all three.
        fill(form, "", "2021001001", PHONE, "请输入姓名");
        fill(form, "张三", "", PHONE, "请输入学号");
        fill(form, "张三", "2021001001", "", "请输入手机号码");
        assertTrue(form.isShowing());
        server.replyOnce("goods/addCjPerson.do", "<html>502 Bad Gateway</html>");
        fill(form, "张三", "2021001001", PHONE, "网络错误,请确认网络");
        assertTrue(form.isShowing());
        fill(form, "张三", "2021001001", PHONE, null);
        assertFalse(form.isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertTrue(texts(done.getWindow().getDecorView()).contains("报名成功，请等待开奖"));
        done.dismiss();
        click(main, R.id.myLottery); // entered already; the button is greyed only on the next visit
        fill(ShadowDialog.getLatestDialog(), "张三", "2021001001", PHONE, "您已经参加过了");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(main, R.id.textHome);
        click(main, R.id.textLottery);
        assertFalse(main.findViewById(R.id.myLottery).isEnabled());

        click(main, R.id.myBuy);
        assertEquals("红富士苹果", text(next(DetailsShopActivity.class), R.id.detailsShopName));
    }

    @Test
    public void buyBeforeTheLotteryLoadedAndLeaveBeforeItArrives() throws Exception {
        MainActivity main = login();
        // hold blocks the serial AsyncTask executor, so the tab's loads queued after it wait until
        // gate is counted down.
        CountDownLatch gate = ShoppingCartTest.hold(); // the tab's loads wait
        main.findViewById(R.id.textLottery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.myBuy).performClick();
        // With no lottery loaded yet, tapping buy must start no screen.
        assertNull(nextIntent());
        main.findViewById(R.id.textHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        gate.countDown(); // the lottery arrives after its tab has gone
        // The late result must not break the home tab, whose school name is expected below.
        settle();
        assertEquals("东湖大学", text(main, R.id.homeSchool));
        click(main, R.id.textLottery);
        assertEquals("本周抽奖:红富士苹果一箱", text(main, R.id.lotteryEvent));
    }
}
