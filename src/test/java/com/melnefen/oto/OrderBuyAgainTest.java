/*
 * Buys finished orders' goods again from three places: a finished-tab row button, the details of
 * the fourth row in the All tab, and a finished order's details. The third run uses a comma
 * decimal locale and a failed order request. confirm checks the goods and total, then returns the
 * number PayActivity shows. A final pull-down checks that the two successful buys head the All
 * list as unpaid orders.
 */
package com.melnefen.oto;

import android.widget.ListView;

import com.melnefen.oto.activity.DbOrderDetailsActivity;
import com.melnefen.oto.activity.FinshOrderDetailsActivity;
import com.melnefen.oto.activity.MyOrderActivity;
import com.melnefen.oto.activity.NextBuyShopDetailsActivity;
import com.melnefen.oto.activity.PayActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Buying an order's goods again, from its row and from its details. */
public class OrderBuyAgainTest extends OrderBaseTest {
    /** Checks the goods and total shown, confirms, and returns the new order's number PayActivity shows. */
    static String confirm(NextBuyShopDetailsActivity buy, List<String> goods, String total) {
        // listTexts gives the contact header first, then the name, price and quantity of each
        // goods line.
        assertEquals(goods, listTexts(buy.findViewById(R.id.listView)));
        assertEquals(total, text(buy, R.id.price));
        click(buy, R.id.allBuyCar);
        PayActivity pay = next(PayActivity.class);
        // The total must carry over unchanged from the confirm screen to PayActivity.
        assertEquals(total, text(pay, R.id.payPrice));
        return text(pay, R.id.payOrderNumber);
    }

    static List<String> join(List<String> head, String... rest) {
        // Copies head because the List.of lists passed in cannot be changed, so addAll on them
        // would throw.
        List<String> out = new java.util.ArrayList<>(head);
        out.addAll(List.of(rest));
        return out;
    }

    @Test
    public void buyAgainCreatesANewOrderAndOpensPayment() {
        List<String> contact = List.of("收货人：", "张三", "电话：", "13800000000", "地址：", "东区1号楼101");
        MyOrderActivity orders = openMyOrders();
        ListView finished = tab(orders, FINISHED);
        tapInRow(finished, 0, R.id.nextBuyShop);
        // The line price reads "¥25" while the total reads "￥25.0", which is a different yen sign
        // and one decimal place.
        String first = confirm(next(NextBuyShopDetailsActivity.class), join(contact, "麒麟西瓜", "¥25", "x1"), "￥25.0");

        tapRow(tab(orders, ALL), 3);
        click(next(DbOrderDetailsActivity.class), R.id.nextBuyShop);
        // 19.9 + 6.8 = 26.7, the two goods lines of that order.
        String second = confirm(next(NextBuyShopDetailsActivity.class), join(contact, "德芙巧克力", "¥19.9", "x1", "香蕉", "¥6.8", "x1"), "￥26.7");

        tapRow(finished, 0);
        click(next(FinshOrderDetailsActivity.class), R.id.dbNextOrderBtn);
        // The screen is created under the German locale, so the "￥25.0" price checked next must
        // still use a dot.
        NextBuyShopDetailsActivity again = withCommaDecimals(() -> next(NextBuyShopDetailsActivity.class));
        assertEquals("￥25.0", text(again, R.id.price));
        assertEquals(join(contact, "麒麟西瓜", "¥25", "x1"), listTexts(again.findViewById(R.id.listView)));
        // replyOnce breaks only the next addOrder.do call: a network toast must appear and no
        // screen may start.
        server.replyOnce("goods/addOrder.do", "<html>502 Bad Gateway</html>");
        click(again, R.id.allBuyCar);
        assertEquals("网络错误,请确认网络", toast());
        assertNull(nextIntent());

        ListView all = tab(orders, ALL);
        pullDown(all);
        // Newest orders come first: the second buy sits in row 0 and the first in row 1. The count
        // of 7 shows that the failed attempt added no row.
        assertEquals(List.of("订单号：", second, "待支付", "德芙巧克力", "x1", "香蕉", "x1", "合计：", "26.7"), row(all, 0));
        assertEquals(List.of("订单号：", first, "待支付", "麒麟西瓜", "x1", "合计：", "25"), row(all, 1));
        assertEquals(7, all.getAdapter().getCount());
    }
}
