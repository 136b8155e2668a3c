/*
 * Places a one-good order through details and confirm, then presses pay on PayActivity. Unpaid,
 * the screen must show a pending state with its button still enabled, and the order must show 待支付
 * in the order list. With ShadowPaidPayTask the payment succeeds, and the order must appear under
 * 配送中 with its goods. ShoppingCartTest and ShoppingCartEmptyTest reuse tab.
 */
package com.melnefen.oto;

import android.support.v4.view.ViewPager;

import com.melnefen.oto.activity.DetailsShopActivity;
import com.melnefen.oto.activity.MyOrderActivity;
import com.melnefen.oto.activity.PayActivity;
import com.melnefen.oto.activity.ShopConfirmDetailsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** PayActivity with the billing stand-in unpaid, and paid through a test shadow. */
public class ShoppingCartPayTest extends AppTest {

    /** Buys one of the goods now from its details and returns the pay screen of the new order. */
    static PayActivity orderOne(String gsId) {
        DetailsShopActivity d = ShoppingCartDetailsTest.details(gsId);
        click(d, R.id.detailsShopAdd);
        click(d, R.id.detailsShopBuy);
        ShopConfirmDetailsActivity confirm = next(ShopConfirmDetailsActivity.class);
        click(confirm, R.id.allBuyCar);
        return next(PayActivity.class);
    }

    /** What the order list's tab shows. */
    static List<String> tab(MyOrderActivity orders, int tab) {
        // The tab index is the ViewPager page; the pager's texts come back flat, so callers find
        // an order by its number and look at the few strings around it.
        ViewPager pager = orders.findViewById(R.id.orderViewPager);
        pager.setCurrentItem(tab);
        settle();
        return texts(pager);
    }

    @Test
    public void unpaidOrderStaysPending() {
        login();
        PayActivity pay = orderOne("2");
        String number = text(pay, R.id.payOrderNumber);
        // Good 2 at count 1 gives a total of 3.0.
        assertEquals("￥3.0", text(pay, R.id.payPrice));
        click(pay, R.id.payBtn);
        settle(() -> "支付未完成,订单待付款".equals(text(pay, R.id.payState)));
        assertTrue(pay.findViewById(R.id.payBtn).isEnabled());

        List<String> all = tab(launch(MyOrderActivity.class), 0);
        int at = all.indexOf(number);
        // subList throws if at + 6 passes the end, so the order must have at least five strings
        // after its number.
        assertTrue(all.toString(), at >= 0 && all.subList(at, at + 6).contains("待支付"));
    }

    @Test
    @Config(shadows = ShadowPaidPayTask.class)
    public void paidOrderMovesToDelivery() {
        login();
        PayActivity pay = orderOne("7");
        String number = text(pay, R.id.payOrderNumber);
        click(pay, R.id.payBtn);
        settle(() -> "支付成功".equals(toast()));
        List<String> delivering = tab(next(MyOrderActivity.class), 1);
        int at = delivering.indexOf(number);
        // The window runs from one string before the number to five after it, so at must be at
        // least 1.
        assertTrue(delivering.toString(), at >= 0 && delivering.subList(at - 1, at + 6).contains("配送中"));
        assertTrue(delivering.contains("德芙巧克力"));
    }
}
