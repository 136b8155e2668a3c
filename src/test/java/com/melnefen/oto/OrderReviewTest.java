/*
 * Reviews three received orders through the review screen: order 3 from its 待评价 row, order 5 from
 * its details, and order 2 from its 全部 details. It then checks that all of them sit in 已完成 and
 * that two stored reviews read back. review drives the rating bar and text and waits for the
 * screen to finish. assertReview waits for the review text before comparing.
 */
package com.melnefen.oto;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RatingBar;

import com.melnefen.oto.activity.DbOrderDetailsActivity;
import com.melnefen.oto.activity.EvaluatActivity;
import com.melnefen.oto.activity.LookEvaluatActivity;
import com.melnefen.oto.activity.MyOrderActivity;
import com.melnefen.oto.activity.StayOrderDetailsActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Reviewing a received order from its row or its details; it moves to 已完成. */
public class OrderReviewTest extends OrderBaseTest {
    /** Gives the stars with the keys, as a user of the rating bar does, types the text and sends it. */
    static void review(EvaluatActivity screen, int stars, String words) {
        RatingBar bar = screen.findViewById(R.id.ratingBar);
        // Each right key press is expected to add one star from zero, since assertReview later
        // expects exactly the count given here.
        for (int i = 0; i < stars; i++) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        type(screen, R.id.evaluateEdit, words);
        screen.findViewById(R.id.evaluateBtn).performClick();
        // The screen finishes only after a successful submit, so waiting for that makes the
        // success toast ready to read.
        settle(screen::isFinishing);
        assertEquals("评论提交成功", toast());
    }

    static void assertReview(LookEvaluatActivity look, float stars, String words) {
        // The review arrives later than the screen opens; while the text is empty it has not
        // loaded, and comparing then would fail.
        settle(() -> !text(look, R.id.evaluatText).isEmpty());
        // getRating returns a float, so stars are compared within 0.01.
        assertEquals(stars, ((RatingBar) look.findViewById(R.id.ratingBar)).getRating(), 0.01);
        assertEquals(words, text(look, R.id.evaluatText));
    }

    @Test
    public void reviewFromRowAndDetailsFinishesTheOrder() throws Exception {
        // Both received: the goods order 2 and the quick order 5.
        backend("goods/updateOrder.do", "orderNumber=2024050100002&status=3");
        backend("goods/updateOrder.do", "orderNumber=2024050100005&status=3");
        MyOrderActivity orders = openMyOrders();
        ListView toReview = tab(orders, TO_REVIEW);
        assertEquals(List.of("2024050100005", "2024050100002", "2024050100003"), numbers(toReview));

        // Row 2 is order 3, already awaiting review before the two updates above; its orderBtn
        // opens the review screen.
        tapInRow(toReview, 2, R.id.orderBtn);
        EvaluatActivity screen = next(EvaluatActivity.class);
        server.replyOnce("goods/addJudge.do", "<html>502 Bad Gateway</html>");
        // Sending against a 502 reply only toasts the network error and keeps the same screen for
        // the real review below.
        click(screen, R.id.evaluateBtn);
        assertEquals("网络错误,请确认网络", toast());
        review(screen, 4, "巧克力不错");

        tapRow(toReview, 0);
        click(next(StayOrderDetailsActivity.class), R.id.dbOrderBtn);
        review(next(EvaluatActivity.class), 3, "送得有点慢");

        tapRow(tab(orders, ALL), 2);
        DbOrderDetailsActivity details = next(DbOrderDetailsActivity.class);
        assertEquals("评价", text(details, R.id.dbOrderBtn));
        click(details, R.id.dbOrderBtn);
        review(next(EvaluatActivity.class), 5, "苹果很新鲜");

        pullDown(toReview);
        assertEquals(List.of(), numbers(toReview));
        ListView finished = tab(orders, FINISHED);
        pullDown(finished);
        // Order 5 leads and 2 comes before 3, so finished rows 2 and 1 are orders 3 and 2, whose
        // reviews are read back below.
        assertEquals(List.of("2024050100005", "2024050100002", "2024050100003", "2024050100004"), numbers(finished));
        tapInRow(finished, 2, R.id.orderBtn);
        assertReview(next(LookEvaluatActivity.class), 4, "巧克力不错");
        tapInRow(finished, 1, R.id.orderBtn);
        assertReview(next(LookEvaluatActivity.class), 5, "苹果很新鲜");
    }
}
