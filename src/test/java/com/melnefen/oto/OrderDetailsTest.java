/*
 * Opens the order details screen from the first row of each tab. Rows in the 待评价 and 已完成 tabs open
 * their own screens, while the others open DbOrderDetailsActivity. Each screen's texts are
 * compared in full: the list's texts followed by the amount below it. A backend form POST then
 * changes a quick order outside the app, and a pull-down must reload the tab before that order's
 * details show the contact footer. A second test launches two details screens directly with an
 * order that has no pay type and no goods.
 */
package com.melnefen.oto;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melnefen.oto.activity.DbOrderDetailsActivity;
import com.melnefen.oto.activity.FinshOrderDetailsActivity;
import com.melnefen.oto.activity.MyOrderActivity;
import com.melnefen.oto.activity.StayOrderDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A row opens the order's details, by the tab it is in. */
public class OrderDetailsTest extends OrderBaseTest {
    /** The details list (header, goods lines, footer) and the amount below it. */
    static List<String> details(Activity screen) {
        // The amount sits outside the list, so it is appended last, after the footer texts.
        List<String> out = new ArrayList<>(listTexts(screen.findViewById(R.id.dborderListView)));
        out.add(text(screen, R.id.dbOrderDetailsMoney));
        return out;
    }

    @Test
    public void rowsOpenTheDetailsOfTheirOrder() throws Exception {
        MyOrderActivity orders = openMyOrders();
        tapRow(tab(orders, ALL), 1);
        // No text follows "支付方式：" because texts() skips empty TextViews, which is how an unpaid
        // order looks. date() formats the epoch millis as "yyyy-MM-dd HH:mm".
        assertEquals(List.of("订单状态：", "待支付", "订单号：", "2024050100001", "支付方式：", "时间：", date("1714881600000"),
                "乐事薯片", "6.5", "X 2", "可口可乐", "3", "X 1", "16"), details(next(DbOrderDetailsActivity.class)));
        tapRow(tab(orders, DELIVERING), 0);
        assertEquals(List.of("订单状态：", "配送中", "订单号：", "2024050100002", "支付方式：", "支付宝", "时间：", date("1714521600000"),
                "红富士苹果", "12.5", "X 2", "25"), details(next(DbOrderDetailsActivity.class)));
        tapRow(tab(orders, TO_REVIEW), 0);
        // The 待评价 tab opens StayOrderDetailsActivity, and 19.9 + 6.8 gives the 26.7 total.
        assertEquals(List.of("订单状态：", "待评价", "订单号：", "2024050100003", "支付方式：", "支付宝", "时间：", date("1714348800000"),
                "德芙巧克力", "19.9", "X 1", "香蕉", "6.8", "X 1", "26.7"), details(next(StayOrderDetailsActivity.class)));
        tapRow(tab(orders, FINISHED), 0);
        assertEquals(List.of("订单状态：", "已完成", "订单号：", "2024050100004", "支付方式：", "支付宝", "时间：", date("1714176000000"),
                "麒麟西瓜", "25", "X 1", "25"), details(next(FinshOrderDetailsActivity.class)));

        // A quick order has no goods lines; once delivered and received it opens with the contact footer.
        backend("goods/updateOrder.do", "orderNumber=2024050100005&status=3");
        // The tab was loaded before the POST, so only the pull-down below makes it fetch the
        // changed order.
        ListView toReview = tab(orders, TO_REVIEW);
        pullDown(toReview);
        tapRow(toReview, 0);
        // With no goods, the time reads as a single space and the amount as "0", and the contact
        // footer takes the place of goods lines.
        assertEquals(List.of("订单状态：", "待评价", "订单号：", "2024050100005", "支付方式：", "时间：", " ",
                "收货人：", "张三", "电话：", "13800000000", "地址：", "东区1号楼101", "0"), details(next(StayOrderDetailsActivity.class)));
    }

    /** A quick order the backend sends without a pay type (never paid in the app), as its rows pass it on. */
    @Test
    public void quickOrderWithoutPayTypeOpens() {
        login();
        // The JSON has no pay type key and an empty goodsList, so each screen must cope with both
        // gaps.
        String order = "{\"orderId\":\"5\",\"orderNumber\":\"2024050100005\",\"orderType\":\"1\",\"status\":\"4\","
                + "\"strStatus\":\"已完成\",\"orderAmount\":\"0\",\"goodsList\":[]}";
        // Both screens get the same "order" extra and must render the very same texts.
        for (Class<? extends Activity> screen : List.of(DbOrderDetailsActivity.class, FinshOrderDetailsActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("order", order);
            assertEquals(List.of("订单状态：", "已完成", "订单号：", "2024050100005", "支付方式：", "时间：", " ",
                    "收货人：", "张三", "电话：", "13800000000", "地址：", "东区1号楼101", "0"), details(launch(screen, intent)));
        }
    }
}
