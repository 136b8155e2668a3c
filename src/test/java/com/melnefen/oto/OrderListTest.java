/*
 * Checks the order list screen in two tests. The first checks that the 全部 tab lists all five
 * starting orders, with each row's fields and buttons set by its status, and that each status tab
 * lists only its own orders. It also checks that a status changed on the backend shows only after
 * the tab is pulled down. The second test feeds one order reply to check that a goods order with
 * no goods, or with a good lacking a name, still shows its header and total.
 */
package com.melnefen.oto;

import android.widget.ListView;

import com.melnefen.oto.activity.MyOrderActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** My orders, from the Me tab: the four tabs and pulling down to reload. */
public class OrderListTest extends OrderBaseTest {
    @Test
    public void tabsListTheOrdersOfTheirStatusAndPullDownReloads() throws Exception {
        MyOrderActivity orders = openMyOrders();
        ListView all = tab(orders, ALL);
        // Order 5 comes before 1 to 4, so 全部 is not in number order; row 0 is the quick order,
        // showing content and receiver fields instead of goods lines.
        assertEquals(List.of("2024050100005", "2024050100001", "2024050100002", "2024050100003", "2024050100004"), numbers(all));
        assertEquals(List.of("订单号：", "2024050100005", "待配送", "内容：", "帮我带两瓶矿泉水和一包纸巾",
                "收货人：", "张三", "电话：", "13800000000", "地址：", "东区1号楼101"), row(all, 0));
        // A 待支付 row ends at its total with no button. 配送中 adds 确认收货, and the later statuses add
        // 再次购买 with 评价 or 查看评价.
        assertEquals(List.of("订单号：", "2024050100001", "待支付", "乐事薯片", "x2", "可口可乐", "x1", "合计：", "16"), row(all, 1));
        assertEquals(List.of("订单号：", "2024050100002", "配送中", "红富士苹果", "x2", "合计：", "25", "确认收货"), row(all, 2));
        assertEquals(List.of("订单号：", "2024050100003", "待评价", "德芙巧克力", "x1", "香蕉", "x1", "合计：", "26.7", "再次购买", "评价"), row(all, 3));
        assertEquals(List.of("订单号：", "2024050100004", "已完成", "麒麟西瓜", "x1", "合计：", "25", "再次购买", "查看评价"), row(all, 4));
        ListView delivering = tab(orders, DELIVERING);
        assertEquals(List.of("2024050100002"), numbers(delivering));
        assertEquals(List.of("2024050100003"), numbers(tab(orders, TO_REVIEW)));
        assertEquals(List.of("2024050100004"), numbers(tab(orders, FINISHED)));

        // The shop sends the quick order out; the open lists show it after a pull.
        backend("goods/updateOrder.do", "orderNumber=2024050100005&status=2");
        // Fetching the tab again without a pull still shows the old list, so the change reaches
        // this screen only through pullDown.
        delivering = tab(orders, DELIVERING);
        assertEquals(List.of("2024050100002"), numbers(delivering));
        pullDown(delivering);
        assertEquals(List.of("2024050100005", "2024050100002"), numbers(delivering));
        all = tab(orders, ALL);
        pullDown(all);
        assertEquals(List.of("订单号：", "2024050100005", "配送中", "内容：", "帮我带两瓶矿泉水和一包纸巾",
                "收货人：", "张三", "电话：", "13800000000", "地址：", "东区1号楼101", "确认收货"), row(all, 0));
    }

    @Test
    public void goodsOrdersWithoutGoodsOrWithAnUnnamedGoodStillShow() throws Exception {
        ListView all = tab(openMyOrders(), ALL);
        // Replaces the next order fetch. Order 8 has an empty goodsList, and the first good of
        // order 9 has no gsName, so row 1 lists only 可口可乐 while its total stays the 3 that was
        // sent.
        server.replyOnce("goods/getOrder.do", "{\"code\":0,\"message\":\"成功\",\"result\":["
                + "{\"orderId\":\"8\",\"orderNumber\":\"2024050100008\",\"orderType\":\"0\",\"status\":\"1\",\"orderAmount\":\"0\",\"goodsList\":[]},"
                + "{\"orderId\":\"9\",\"orderNumber\":\"2024050100009\",\"orderType\":\"0\",\"status\":\"1\",\"orderAmount\":\"3\",\"goodsList\":["
                + "{\"gsId\":\"7\",\"gsPrice\":\"1\",\"gsSellCount\":\"1\"},{\"gsId\":\"2\",\"gsName\":\"可口可乐\",\"gsPrice\":\"2\",\"gsSellCount\":\"1\"}]}]}");
        pullDown(all);
        // With no goods, the row holds only the header and the total; the amount 0 is shown as
        // sent.
        assertEquals(List.of("订单号：", "2024050100008", "待支付", "合计：", "0"), row(all, 0));
        assertEquals(List.of("订单号：", "2024050100009", "待支付", "可口可乐", "x1", "合计：", "3"), row(all, 1));
    }
}
