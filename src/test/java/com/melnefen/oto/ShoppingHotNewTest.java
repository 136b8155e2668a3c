package com.melnefen.oto;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.melnefen.oto.activity.FruitActivity;
import com.melnefen.oto.activity.HotShopActivity;
import com.melnefen.oto.activity.MainActivity;
import com.melnefen.oto.activity.NewShopActivity;
import com.melnefen.oto.activity.ShopConfirmDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static com.melnefen.oto.ShoppingHomeTest.rowNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hot goods and new goods, paged one by one, counted, put in the cart and bought; new goods' cart button opens the cart tab. */
public class ShoppingHotNewTest extends AppTest {

    /** Pages to a goods and checks the name, price, sales and description the screen shows. */
    private static void page(Activity shop, int index, String name, String price, String sales, String desc) {
        ((ViewPager) shop.findViewById(R.id.newShopTitle)).setCurrentItem(index, false);
        settle();
        assertEquals(name, text(shop, R.id.newShopName));
        assertEquals(price, text(shop, R.id.newShopMoney));
        assertEquals(sales, text(shop, R.id.newTitleNumber));
        WebView web = shop.findViewById(R.id.desc).findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(desc));
    }

    /** The cart tab lists the goods with this count. */
    private static void cartHolds(MainActivity main, String name, String count) {
        click(main, R.id.textCar);
        ListView cart = main.findViewById(R.id.buyCarListView);
        int row = rowNames(cart, R.id.shopName).indexOf(name);
        assertTrue(name + " is not in the cart", row >= 0);
        assertEquals(count, rowNames(cart, R.id.priceNumber).get(row));
    }

    @Test
    public void hotGoodsPageCountAddToCartAndBuy() {
        MainActivity main = login();
        click(main, R.id.imageFood);
        FruitActivity fruit = next(FruitActivity.class);
        click(fruit, R.id.FruitHotImage);
        HotShopActivity hot = next(HotShopActivity.class);
        assertEquals(4, ((ViewPager) hot.findViewById(R.id.newShopTitle)).getAdapter().getCount());
        page(hot, 0, "乐事薯片", "¥6.5", "已售:320", "香脆可口的原味薯片");
        page(hot, 2, "红富士苹果", "¥12.5", "已售:210", "产地直送");

        click(hot, R.id.detailsShopAdd);
        click(hot, R.id.detailsShopAdd);
        click(hot, R.id.detailsShopAdd);
        click(hot, R.id.detailsShopMinus);
        assertEquals("2", text(hot, R.id.detailsShopNumber));
        assertEquals("2", text(hot, R.id.hotShopBuyCar));

        click(hot, R.id.detailsShopBuy);
        ShopConfirmDetailsActivity confirm = next(ShopConfirmDetailsActivity.class);
        assertEquals(Arrays.asList("红富士苹果"), rowNames(confirm.findViewById(R.id.listView), R.id.shopName));
        assertEquals("\uffe525.0", text(confirm, R.id.price));

        click(hot, R.id.addBuyShopBtn);
        assertEquals("添加购物车成功", toast());
        assertTrue(hot.isFinishing());
        cartHolds(main, "红富士苹果", "2");

        // opened again, the screen shows 0 and sends no count stored before
        click(fruit, R.id.FruitHotImage);
        HotShopActivity again = next(HotShopActivity.class);
        page(again, 2, "红富士苹果", "¥12.5", "已售:210", "产地直送");
        click(again, R.id.addBuyShopBtn);
        assertFalse(again.isFinishing());
    }

    @Test
    public void hotGoodsStayUpOnABrokenReply() {
        login();
        server.replyOnce("goods/getGoods.do", "<html>502 Bad Gateway</html>");
        launch(HotShopActivity.class);
        assertEquals("网络错误，请确认网络", toast());
    }

    @Test
    public void goodsDescriptionStaysWhenTheScreenIsRecreated() {
        login();
        ActivityController<HotShopActivity> hot = Robolectric.buildActivity(HotShopActivity.class).setup();
        settle();
        page(hot.get(), 2, "红富士苹果", "¥12.5", "已售:210", "产地直送");
        CountDownLatch gate = ShoppingCartTest.hold(); // the recreated screen's reload waits
        hot.recreate();
        WebView web = hot.get().findViewById(R.id.desc).findViewById(R.id.webView);
        assertTrue(String.valueOf(shadowOf(web).getLastLoadDataWithBaseURL().data).contains("产地直送"));
        gate.countDown();
        settle();
    }

    @Test
    public void newGoodsPageCountAndAddToCart() {
        MainActivity main = login();
        click(main, R.id.imageFood);
        FruitActivity fruit = next(FruitActivity.class);
        click(fruit, R.id.FruitNewImage);
        NewShopActivity shop = next(NewShopActivity.class);
        assertEquals(4, ((ViewPager) shop.findViewById(R.id.newShopTitle)).getAdapter().getCount());
        page(shop, 0, "红富士苹果", "¥12.5", "210", "产地直送");
        click(shop, R.id.newShopAdd);
        click(shop, R.id.newShopAdd);
        page(shop, 3, "原味酸奶", "¥4.5", "180", "新鲜冷藏");
        assertEquals("0", text(shop, R.id.newShopNumber)); // a new goods starts at 0, and so does the count sent
        click(shop, R.id.addBuyCar);
        assertFalse(shop.isFinishing());

        click(shop, R.id.newShopAdd);
        click(shop, R.id.newShopAdd);
        click(shop, R.id.newShopMinus);
        click(shop, R.id.newShopAdd);
        click(shop, R.id.newShopAdd);
        assertEquals("3", text(shop, R.id.newShopNumber));
        assertEquals("3", text(shop, R.id.newShopBuyNumber));

        click(shop, R.id.imageView);
        MainActivity cart = next(MainActivity.class);
        assertTrue(cart.findViewById(R.id.textCar).isSelected());
        assertNotNull(cart.findViewById(R.id.buyCarFragment));

        click(shop, R.id.addBuyCar);
        assertEquals("添加购物车成功", toast());
        assertTrue(shop.isFinishing());
        cartHolds(main, "原味酸奶", "3");
    }
}
