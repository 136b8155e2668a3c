package com.melnefen.oto;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melnefen.oto.activity.DetailsShopActivity;
import com.melnefen.oto.activity.FruitActivity;
import com.melnefen.oto.activity.HotShopActivity;
import com.melnefen.oto.activity.MainActivity;
import com.melnefen.oto.activity.MyOrderActivity;
import com.melnefen.oto.activity.NewShopActivity;
import com.melnefen.oto.activity.SupermarketActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.melnefen.oto.ShoppingHomeTest.clickRow;
import static com.melnefen.oto.ShoppingHomeTest.rowNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fruit shop's ranking tabs, cart count, quick order and buttons. */
public class ShoppingFruitTest extends AppTest {

    /**
     * Only reads the next started intent and compares its class name. Nothing is launched, so the
     * fruit screen stays the one under test. If no intent was started, this fails with a
     * NullPointerException, not an assertion message.
     */
    private static void opens(Class<?> expected) {
        Intent intent = nextIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void fruitShopRanksCountsAndTakesQuickOrders() {
        MainActivity main = login();
        click(main, R.id.imageFood);
        Intent intent = nextIntent();
        assertEquals(FruitActivity.class.getName(), intent.getComponent().getClassName());
        // Built by hand instead of with launch so that the controller is kept for the lifecycle
        // replay after the details screen.
        ActivityController<FruitActivity> controller = Robolectric.buildActivity(FruitActivity.class, intent).setup();
        FruitActivity fruit = controller.get();
        settle();
        assertEquals("0", text(fruit, R.id.shopNumber));

        TabLayout tabs = fruit.findViewById(R.id.Fruittablayout);
        tabs.getTabAt(1).select();
        settle();
        assertEquals(Arrays.asList("德芙巧克力", "原味酸奶", "维达抽纸"),
                rowNames(fruit.findViewById(R.id.sixWoManListView), R.id.shopName));
        tabs.getTabAt(2).select();
        settle();
        assertEquals(Arrays.asList("红富士苹果", "香蕉", "麒麟西瓜"),
                rowNames(fruit.findViewById(R.id.fruitListView), R.id.shopName));
        tabs.getTabAt(0).select();
        settle();
        ListView boys = fruit.findViewById(R.id.sixManListView);
        assertEquals(Arrays.asList("可口可乐", "晨光中性笔", "乐事薯片"), rowNames(boys, R.id.shopName));

        // a goods put in the cart from its details shows in the count when the shop is back on screen
        clickRow(boys, R.id.shopName, "晨光中性笔");
        DetailsShopActivity details = next(DetailsShopActivity.class);
        click(details, R.id.detailsShopAdd);
        click(details, R.id.addBuyShopBtn);
        // Robolectric runs no callbacks on the fruit screen when the details screen is built on
        // its own, so this replays pause through resume as Android would on returning. The count
        // of 1 below relies on it.
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals("1", text(fruit, R.id.shopNumber));

        click(fruit, R.id.towerRushTextView);
        Dialog box = ShadowDialog.getLatestDialog();
        ((android.widget.TextView) box.findViewById(R.id.popEditText)).setText("帮我带一个西瓜");
        box.findViewById(R.id.popEnsure).performClick();
        settle();
        // On success the input box is dismissed and a popup containing 下单成功 shows instead.
        assertTrue(!box.isShowing());
        PopupWindow done = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(done.isShowing());
        assertTrue(texts(done.getContentView()).contains("下单成功"));

        click(fruit, R.id.FruitNewImage);
        opens(NewShopActivity.class);
        click(fruit, R.id.FruitHotImage);
        opens(HotShopActivity.class);
        click(fruit, R.id.textBigShop);
        opens(SupermarketActivity.class);

        // the server holds the quick order: it is listed under the user's orders
        click(main, R.id.textMe);
        click(main, R.id.meOrderLayout);
        MyOrderActivity orders = next(MyOrderActivity.class);
        assertTrue(rowNames(orders.findViewById(R.id.allOrderListView), R.id.flowDetails).contains("帮我带一个西瓜"));
    }

    @Test
    public void fruitShopStaysUpOnBrokenOrEmptyReplies() {
        login();
        server.replyOnce("goods/getGoodsCar.do", "<html>502 Bad Gateway</html>");
        launch(FruitActivity.class);
        assertEquals("网络错误,请确认网络", toast());
        server.replyOnce("goods/getGoodsCar.do", "{\"code\":0,\"message\":\"成功\"}");
        // The cart reply here is a success with no result, and the count must then read 0.
        FruitActivity fruit = launch(FruitActivity.class);
        assertEquals("0", text(fruit, R.id.shopNumber));

        // a quick order the server did not take is not shown as taken
        server.replyOnce("goods/addOneOrder.do", "<html>502 Bad Gateway</html>");
        click(fruit, R.id.towerRushTextView);
        Dialog box = ShadowDialog.getLatestDialog();
        box.findViewById(R.id.popEnsure).performClick();
        settle();
        // On a failed reply the box stays open rather than being dismissed.
        assertTrue(box.isShowing());
        assertEquals(" 网络错误,请确认网络", toast());
    }
}
