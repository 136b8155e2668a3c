/*
 * Drives the goods details screen: its fields, picture and HTML description, the count buttons,
 * adding to the cart, and buying now through the confirm screen to the pay screen, including a
 * failed order submit. details opens a good by id and cartRow reads a cart line; other tests reuse
 * both. One test launches the confirm screen with a hand-built goods array, and another checks
 * that an error or broken details reply leaves the screen open.
 */
package com.melnefen.oto;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.melnefen.oto.activity.DetailsShopActivity;
import com.melnefen.oto.activity.MainActivity;
import com.melnefen.oto.activity.PayActivity;
import com.melnefen.oto.activity.ShopConfirmDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods details, + and −, add to cart, buy now through the confirm screen to PayActivity. */
public class ShoppingCartDetailsTest extends AppTest {

    /**
     * Opens the details of one good, given by its gsId extra.
     */
    static DetailsShopActivity details(String gsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsShopActivity.class);
        intent.putExtra("gsId", gsId);
        return launch(DetailsShopActivity.class, intent);
    }

    /** The rows of the cart tab: name, price, count. */
    static List<String> cartRow(MainActivity main, int row) {
        // Opening the cart tab first puts the list on screen; row is a child index, so only
        // laid-out lines can be read.
        click(main, R.id.textCar);
        ListView list = main.findViewById(R.id.buyCarListView);
        return texts(list.getChildAt(row));
    }

    @Test
    public void detailsCartAndBuyNow() {
        MainActivity main = login();
        DetailsShopActivity d = details("1");
        assertEquals("乐事薯片", text(d, R.id.detailsShopName));
        assertEquals("¥ 6.5", text(d, R.id.detailsShopMoney));
        assertEquals("已售:320", text(d, R.id.detiailsShopNumber));
        // The description is loaded into the WebView as data with a base URL, so the shadow's last
        // such call holds its HTML.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("香脆可口的原味薯片"));
        ImageView picture = d.findViewById(R.id.detailsShopTitle);
        settle(() -> picture.getDrawable() != null);

        // Buying while the count is still 0 is refused with a toast.
        click(d, R.id.detailsShopBuy);
        assertEquals("商品数量要大于0", toast());
        click(d, R.id.detailsShopAdd);
        click(d, R.id.detailsShopAdd);
        click(d, R.id.detailsShopAdd);
        click(d, R.id.detailsShopMinus);
        // Three + and one − leave 2, which the cart line below must show.
        assertEquals("2", text(d, R.id.detailsShopNumber));
        click(d, R.id.addBuyShopBtn);
        assertEquals("添加购物车成功", toast());
        // A successful add closes the details screen.
        assertTrue(d.isFinishing());
        assertEquals(List.of("乐事薯片", "¥6.5", "-", "2", "+"), cartRow(main, 0));

        d = details("3");
        click(d, R.id.addBuyShopBtn); // the screen shows 0: the count stored for the goods before is not sent
        assertFalse(d.isFinishing());
        click(d, R.id.detailsShopAdd);
        click(d, R.id.detailsShopAdd);
        click(d, R.id.detailsShopBuy);
        // The confirm screen opens inside withCommaDecimals, yet its total is expected with a
        // point: 2 × ¥12.5 = ￥25.0.
        ShopConfirmDetailsActivity confirm = withCommaDecimals(() -> next(ShopConfirmDetailsActivity.class));
        assertEquals("￥25.0", text(confirm, R.id.price));
        List<String> shown = texts(confirm.findViewById(R.id.listView));
        assertTrue(shown.toString(), shown.containsAll(List.of("张三", PHONE, "东区1号楼101", "红富士苹果", "¥12.5", "x2")));
        server.replyOnce("goods/addOrder.do", "<html>502 Bad Gateway</html>");
        click(confirm, R.id.allBuyCar);
        assertEquals("网络错误,请确认网络", toast());
        // The failed submit opens nothing; the retry with no canned reply reaches PayActivity with
        // the same total and a non-empty order number.
        assertNull(nextIntent());
        click(confirm, R.id.allBuyCar);
        PayActivity pay = next(PayActivity.class);
        assertEquals("￥25.0", text(pay, R.id.payPrice));
        assertTrue(text(pay, R.id.payOrderNumber).length() > 0);
    }

    @Test
    public void confirmLeavesAGoodWithoutPriceOutOfTheTotal() {
        // Good 9 has no gsPrice, so the total is only 2 × 12.5 = 25.0, while 新品 is still listed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopConfirmDetailsActivity.class);
        intent.putExtra("array", "[{\"gsId\":\"9\",\"gsName\":\"新品\",\"gsNumber\":\"1\"},"
                + "{\"gsId\":\"3\",\"gsName\":\"红富士苹果\",\"gsPrice\":\"12.5\",\"gsNumber\":\"2\"}]");
        ShopConfirmDetailsActivity confirm = launch(ShopConfirmDetailsActivity.class, intent);
        assertTrue(texts(confirm.findViewById(R.id.listView)).containsAll(List.of("新品", "红富士苹果", "x2")));
        assertEquals("￥25.0", text(confirm, R.id.price));
    }

    @Test
    public void detailsStayUpWithoutGoodsOrOnABrokenReply() {
        login();
        // A reply with code 1 must leave the screen open; the later non-JSON reply must toast the
        // network error.
        server.replyOnce("goods/getGoodsDetil.do", "{\"code\":1,\"message\":\"商品不存在\"}");
        DetailsShopActivity d = details("1");
        assertFalse(d.isFinishing());
        server.replyOnce("goods/getGoodsDetil.do", "<html>502 Bad Gateway</html>");
        details("1");
        assertEquals("网络错误,请确认网络", toast());
    }
}
