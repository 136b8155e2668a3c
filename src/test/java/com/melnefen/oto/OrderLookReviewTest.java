/*
 * Reads the review of the finished order 4 twice: from its details under 已完成 and from its details
 * under 全部. Each time it expects five stars and the same text.
 */
package com.melnefen.oto;

import com.melnefen.oto.activity.DbOrderDetailsActivity;
import com.melnefen.oto.activity.FinshOrderDetailsActivity;
import com.melnefen.oto.activity.LookEvaluatActivity;
import com.melnefen.oto.activity.MyOrderActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The review of a finished order, from its details in 已完成 and in 全部 (the row's
 * button is run by OrderReviewTest).
 */
public class OrderLookReviewTest extends OrderBaseTest {
    @Test
    public void detailsShowTheReviewGiven() {
        MyOrderActivity orders = openMyOrders();
        tapRow(tab(orders, FINISHED), 0);
        FinshOrderDetailsActivity finished = next(FinshOrderDetailsActivity.class);
        // A code 0 reply with no result still opens the review screen but toasts the network
        // error; the second tap, with no canned reply, loads the real review.
        server.replyOnce("goods/getJudge.do", "{\"code\":0,\"message\":\"成功\"}");
        click(finished, R.id.dbOrderBtn);
        next(LookEvaluatActivity.class);
        assertEquals("网络错误,请确认网络", toast());
        click(finished, R.id.dbOrderBtn);
        OrderReviewTest.assertReview(next(LookEvaluatActivity.class), 5, "西瓜很甜,送货很快。");

        // Row 4 of 全部 is the same order 4, and its details button reads 查看评价 for this status.
        tapRow(tab(orders, ALL), 4);
        DbOrderDetailsActivity details = next(DbOrderDetailsActivity.class);
        assertEquals("查看评价", text(details, R.id.dbOrderBtn));
        click(details, R.id.dbOrderBtn);
        OrderReviewTest.assertReview(next(LookEvaluatActivity.class), 5, "西瓜很甜,送货很快。");
    }
}
