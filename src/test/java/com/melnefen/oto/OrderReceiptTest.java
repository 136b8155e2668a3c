/*
 * Confirms receipt of three orders in delivery: one from a 全部 row, one from a 配送中 row and one from
 * the details screen. Each place first meets a 502 reply and must toast the network error.
 * Afterwards 配送中 is empty and 待评价 lists all three ahead of order 3.
 */
package com.melnefen.oto;

import android.widget.ListView;

import com.melnefen.oto.activity.DbOrderDetailsActivity;
import com.melnefen.oto.activity.MyOrderActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Confirming receipt from 全部, from 配送中 and from the order's details. */
public class OrderReceiptTest extends OrderBaseTest {
    @Test
    public void confirmReceiptFromEachPlaceMovesTheOrderToReview() throws Exception {
        // Paid elsewhere and sent out by the shop: three orders in delivery.
        backend("goods/updateOrder.do", "orderNumber=2024050100001&status=2");
        backend("goods/updateOrder.do", "orderNumber=2024050100005&status=2");
        MyOrderActivity orders = openMyOrders();
        ListView all = tab(orders, ALL);
        assertEquals("2024050100002", row(all, 2).get(1));
        server.replyOnce("goods/updateOrder.do", "<html>502 Bad Gateway</html>");
        // The 502 body is not JSON, and this screen must report it with the network error toast;
        // the retry on the next line gets the real backend.
        rowView(all, 2).findViewById(R.id.orderBtn).performClick();
        settle();
        assertEquals("网络错误,请确认网络", toast());
        tapInRow(all, 2, R.id.orderBtn);
        assertEquals("收货成功", toast());
        // The row is redrawn in place with 待评价 and the 再次购买 and 评价 buttons, with no pull needed in
        // 全部.
        assertEquals(List.of("订单号：", "2024050100002", "待评价", "红富士苹果", "x2", "合计：", "25", "再次购买", "评价"), row(all, 2));

        ListView delivering = tab(orders, DELIVERING);
        // Loaded with the screen, before the confirmation above.
        assertEquals(List.of("2024050100005", "2024050100001", "2024050100002"), numbers(delivering));
        // Row 0 is the quick order 5, whose button here is superBtn. After confirming it the list
        // is reloaded, which also drops order 2, confirmed earlier in 全部.
        tapInRow(delivering, 0, R.id.superBtn);
        assertEquals("收货成功", toast());
        assertEquals(List.of("2024050100001"), numbers(delivering));

        tapRow(delivering, 0);
        DbOrderDetailsActivity details = next(DbOrderDetailsActivity.class);
        assertEquals("确认收货", text(details, R.id.dbOrderBtn));
        server.replyOnce("goods/updateOrder.do", "<html>502 Bad Gateway</html>");
        click(details, R.id.dbOrderBtn);
        assertEquals("网络错误,请确认网络", toast());
        // A failed confirmation leaves the details screen open; only success finishes it, which
        // the settle below waits for.
        assertFalse(details.isFinishing());
        details.findViewById(R.id.dbOrderBtn).performClick();
        settle(details::isFinishing);
        assertEquals("收货成功", toast());
        pullDown(delivering);
        assertEquals(List.of(), numbers(delivering));
        ListView toReview = tab(orders, TO_REVIEW);
        pullDown(toReview);
        assertEquals(List.of("2024050100005", "2024050100001", "2024050100002", "2024050100003"), numbers(toReview));
    }
}
