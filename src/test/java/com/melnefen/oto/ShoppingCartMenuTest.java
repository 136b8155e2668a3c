/*
 * Opens the popup menu of two screens, the supermarket and the order list, and taps each of its
 * three entries in turn. Home must open MainActivity on the home tab, messages must open
 * MessageHomeActivity, and the cart entry must open MainActivity on an empty cart tab. menu takes
 * the latest popup the application shadow recorded, so it must run right after the screen's button
 * shows it.
 */
package com.melnefen.oto;

import android.app.Activity;
import android.widget.PopupWindow;

import com.melnefen.oto.activity.MainActivity;
import com.melnefen.oto.activity.MessageHomeActivity;
import com.melnefen.oto.activity.MyOrderActivity;
import com.melnefen.oto.activity.SupermarketActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu popup (MenuGoPop and a screen's own GoPopCheek) opens home, messages and the cart. */
public class ShoppingCartMenuTest extends AppTest {

    /** Opens the screen's menu and taps one of its entries. */
    static void menu(Activity screen, int menuButton, int entry) {
        click(screen, menuButton);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(entry).performClick();
        settle();
    }

    static void checkHome(MainActivity main) {
        // isSelected marks the active bottom tab; the school name shows that the home tab's data
        // loaded.
        assertTrue(main.findViewById(R.id.textHome).isSelected());
        assertEquals("东湖大学", text(main, R.id.homeSchool));
    }

    static void checkCart(MainActivity main) {
        assertTrue(main.findViewById(R.id.textCar).isSelected());
        assertFalse(main.findViewById(R.id.textHome).isSelected());
        assertTrue(texts(main.findViewById(R.id.homeFramgent)).contains("购物车是空的"));
    }

    @Test
    public void menuGoPopOpensHomeMessagesAndCart() {
        login();
        SupermarketActivity shop = launch(SupermarketActivity.class);
        menu(shop, R.id.BigShopMenuBtn, R.id.goHome);
        checkHome(next(MainActivity.class));
        menu(shop, R.id.BigShopMenuBtn, R.id.goMessage);
        next(MessageHomeActivity.class);
        // The cart tab replaces the home tab at once; the home tab's advert request fails after it has gone.
        server.replyOnce("goods/getAdverts.do", "<html>502 Bad Gateway</html>");
        menu(shop, R.id.BigShopMenuBtn, R.id.goBuyCar);
        checkCart(next(MainActivity.class));
    }

    @Test
    public void screensOwnMenuOpensHomeMessagesAndCart() {
        login();
        MyOrderActivity orders = launch(MyOrderActivity.class);
        menu(orders, R.id.orderMenuBtn, R.id.goHome);
        checkHome(next(MainActivity.class));
        menu(orders, R.id.orderMenuBtn, R.id.goMessage);
        next(MessageHomeActivity.class);
        // Unlike the supermarket, the order list closes on its messages entry, so a new one is
        // launched for the cart entry.
        assertTrue(orders.isFinishing());
        orders = launch(MyOrderActivity.class);
        menu(orders, R.id.orderMenuBtn, R.id.goBuyCar);
        checkCart(next(MainActivity.class));
    }
}
