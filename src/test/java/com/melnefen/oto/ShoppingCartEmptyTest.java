/*
 * With an empty cart, checks several things in order. A failed cart load still shows the empty
 * page. The quick order form stays open on a 502 and closes on retry with a success popup. The
 * typed order text then appears in the order list's tab 0. Finally, the second button opens the
 * supermarket.
 */
package com.melnefen.oto;

import android.app.Dialog;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnefen.oto.activity.MainActivity;
import com.melnefen.oto.activity.MyOrderActivity;
import com.melnefen.oto.activity.SupermarketActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab of an empty cart, its quick order and its supermarket button. */
public class ShoppingCartEmptyTest extends AppTest {

    @Test
    public void emptyCartQuickOrderAndSupermarket() {
        MainActivity main = login();
        server.replyOnce("goods/getGoodsCar.do", "<html>502 Bad Gateway</html>"); // the first of the tab's two loads
        click(main, R.id.textCar);
        assertEquals("网络错误,请确认网络", toast());
        assertTrue(texts(main.findViewById(R.id.homeFramgent)).contains("购物车是空的"));
        click(main, R.id.buyCarOne);
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.popEditText)).setText("两瓶可乐送到东区1号楼101");
        server.replyOnce("goods/addOneOrder.do", "<html>502 Bad Gateway</html>");
        form.findViewById(R.id.popEnsure).performClick();
        settle();
        // This form's network toast is expected with a leading space, unlike the other screens.
        assertEquals(" 网络错误,请确认网络", toast());
        // A failed quick order keeps the form and its text, so the same form is sent again below.
        assertTrue(form.isShowing());
        form.findViewById(R.id.popEnsure).performClick();
        settle();
        assertFalse(form.isShowing());
        PopupWindow done = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(done.isShowing());
        assertTrue(texts(done.getContentView()).contains("下单成功"));
        done.dismiss();
        // Tab 0 of a newly launched order list is read as flat text, so the typed content is
        // looked up among its strings.
        assertTrue(ShoppingCartPayTest.tab(launch(MyOrderActivity.class), 0).contains("两瓶可乐送到东区1号楼101"));

        click(main, R.id.buyCarTwo);
        next(SupermarketActivity.class);
    }

}
