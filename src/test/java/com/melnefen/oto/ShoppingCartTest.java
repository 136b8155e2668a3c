/*
 * Exercises the cart tab of MainActivity in three tests. The first taps select-all, checkout, edit
 * and delete before the lines load. The second changes counts, selects, deletes and checks out a
 * line through the buy screen to the pay screen. The third uses a cart reply, after a delete, that
 * holds a line without price. The helpers reopen the cart, add goods through the details screen,
 * tap a view in a row, and hold the app's AsyncTasks behind a latch so a screen can be caught
 * before its data arrives.
 */
package com.melnefen.oto;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnefen.oto.activity.BuyDetailsActivity;
import com.melnefen.oto.activity.DetailsShopActivity;
import com.melnefen.oto.activity.MainActivity;
import com.melnefen.oto.activity.MyOrderActivity;
import com.melnefen.oto.activity.PayActivity;
import com.melnefen.oto.activity.SupermarketActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab, empty and with lines. */
public class ShoppingCartTest extends AppTest {

    /**
     * Going home and back reopens the cart tab, so the returned list reflects changes made since
     * it was last shown.
     */
    static ListView openCart(MainActivity main) {
        click(main, R.id.textHome);
        click(main, R.id.textCar);
        return main.findViewById(R.id.buyCarListView);
    }

    /**
     * Each + raises the count by one from the screen's 0; with count 0 the details screen stays
     * open and adds nothing.
     */
    static void addToCart(String gsId, int count) {
        DetailsShopActivity d = ShoppingCartDetailsTest.details(gsId);
        for (int i = 0; i < count; i++) click(d, R.id.detailsShopAdd);
        click(d, R.id.addBuyShopBtn);
    }

    static void tap(ListView list, int row, int id) {
        list.getChildAt(row).findViewById(id).performClick();
        settle();
    }

    /** Holds the app's AsyncTasks queued after this call (at most 20 s) until the latch is counted down; run the looper with idle() meanwhile. */
    static CountDownLatch hold() {
        CountDownLatch gate = new CountDownLatch(1);
        // The blocking task goes onto the serial executor, so tasks submitted after it through
        // that executor run only when the latch opens or 20 seconds pass.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the executor thread still sees it after the wait
                // ends early.
                Thread.currentThread().interrupt();
            }
        });
        return gate;
    }

    @Test
    public void selectAllCheckoutAndDeleteBeforeTheLinesLoaded() throws Exception {
        MainActivity main = login();
        addToCart("1", 1);
        click(main, R.id.textHome);
        CountDownLatch first = hold();
        main.findViewById(R.id.textCar).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the cart tab's asking whether the cart is empty waits
        CountDownLatch gate = hold(); // and after it, the lines page's own loads
        // Releasing the first latch lets the empty check run; the lines page's loads then queue
        // behind gate.
        first.countDown();
        // Idles the main looper every 20 ms until the lines page puts its checkout button on
        // screen, failing after 15 s.
        for (long end = System.currentTimeMillis() + 15000; main.findViewById(R.id.allBuyCar) == null; Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // These four taps come with no lines loaded; none may break or open a screen, as
        // nextIntent confirms.
        main.findViewById(R.id.butCheck).performClick();
        main.findViewById(R.id.allBuyCar).performClick();
        main.findViewById(R.id.fruitEdit).performClick();
        main.findViewById(R.id.deleteBtn).performClick();
        assertNull(nextIntent());
        gate.countDown();
        settle();
        ListView list = main.findViewById(R.id.buyCarListView);
        assertEquals(List.of("乐事薯片", "¥6.5", "-", "1", "+"), texts(list.getChildAt(0)));
        tap(list, 0, R.id.shopCheck); // the delete mode is on; the cart is left empty
        click(main, R.id.deleteBtn);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void linesSelectionDeleteAndCheckout() {
        MainActivity main = login();
        addToCart("1", 2);
        addToCart("2", 1);
        ListView list = openCart(main);
        assertEquals(List.of("乐事薯片", "¥6.5", "-", "2", "+"), texts(list.getChildAt(0)));
        assertEquals(List.of("可口可乐", "¥3", "-", "1", "+"), texts(list.getChildAt(1)));
        ImageView picture = list.getChildAt(0).findViewById(R.id.shopImageView);
        settle(() -> picture.getDrawable() != null);

        // The count is 1, so − is refused with a toast.
        tap(list, 1, R.id.muinsPrice);
        assertEquals("商品数必须大于1", toast());
        tap(list, 1, R.id.shopCheck);
        assertEquals("￥3.0", text(main, R.id.price));
        click(main, R.id.fruitEdit);
        click(main, R.id.deleteBtn);
        android.support.v7.app.AlertDialog sure = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        list = openCart(main);
        // After the delete only 乐事薯片 is left.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("乐事薯片", texts(list.getChildAt(0)).get(0));

        // + takes the count from 2 to 3; selecting the line then gives 3 × 6.5 = ￥19.5.
        tap(list, 0, R.id.addPrice);
        assertEquals("3", texts(list.getChildAt(0)).get(3));
        ListView lines = list;
        // Selection and checkout run inside withCommaDecimals, yet both totals are expected with a
        // point.
        BuyDetailsActivity buy = withCommaDecimals(() -> {
            tap(lines, 0, R.id.shopCheck);
            assertEquals("￥19.5", text(main, R.id.price));
            click(main, R.id.allBuyCar);
            return next(BuyDetailsActivity.class);
        });
        assertEquals("￥19.5", text(buy, R.id.price));
        List<String> shown = texts(buy.findViewById(R.id.listView));
        assertTrue(shown.toString(), shown.containsAll(List.of("东区1号楼101", "乐事薯片", "x3")));
        server.replyOnce("goods/addOrder.do", "<html>502 Bad Gateway</html>");
        click(buy, R.id.allBuyCar);
        assertEquals("网络错误,请确认网络", toast());
        // A failed order submit opens no screen; the retry reaches PayActivity.
        assertNull(nextIntent());
        click(buy, R.id.allBuyCar);
        PayActivity pay = next(PayActivity.class);
        assertEquals("￥19.5", text(pay, R.id.payPrice));
        String number = text(pay, R.id.payOrderNumber);

        List<String> orders = ShoppingCartPayTest.tab(launch(MyOrderActivity.class), 0);
        int at = orders.indexOf(number);
        // The good and its count must lie within eight strings from the order number in tab 0.
        assertTrue(orders.toString(), at >= 0 && orders.subList(at, at + 8).containsAll(List.of("乐事薯片", "x3")));
        openCart(main);
        // After ordering, the cart shows its empty page, so the bought line has left the cart.
        assertTrue(texts(main.findViewById(R.id.homeFramgent)).contains("购物车是空的"));
    }

    @Test
    public void aLineWithoutPriceOrPictureLeavesTheOthersInTheTotal() {
        MainActivity main = login();
        addToCart("1", 1);
        ListView list = openCart(main);
        click(main, R.id.fruitEdit);
        // With edit mode on, the check marks the line for deletion.
        tap(list, 0, R.id.shopCheck);
        // The cart as the backend sends it after the delete: a line without price, one without picture.
        server.replyOnce("goods/getGoodsCar.do", "{\"code\":0,\"message\":\"成功\",\"result\":["
                + "{\"gslId\":\"93\",\"gsId\":\"4\",\"gsName\":\"香蕉\",\"gsPicture\":\"/xyo/images/goods/4.png\",\"gsCount\":\"1\"},"
                + "{\"gslId\":\"91\",\"gsId\":\"2\",\"gsName\":\"可口可乐\",\"gsPrice\":\"3\",\"gsCount\":\"2\"}]}");
        click(main, R.id.deleteBtn);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The list now follows the canned reply: 香蕉 has no gsPrice and 可口可乐 has no picture.
        assertEquals(2, list.getAdapter().getCount());
        tap(list, 0, R.id.shopCheck);
        tap(list, 1, R.id.shopCheck);
        // The line without price adds nothing, so the total is only 2 × 3 = ￥6.0, and the buy
        // screen must show the same.
        assertEquals("￥6.0", text(main, R.id.price));
        click(main, R.id.allBuyCar);
        assertEquals("￥6.0", text(next(BuyDetailsActivity.class), R.id.price));
    }
}
