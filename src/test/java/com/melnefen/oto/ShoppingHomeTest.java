package com.melnefen.oto;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.melnefen.oto.activity.AdDateilsActivity;
import com.melnefen.oto.activity.DetailsShopActivity;
import com.melnefen.oto.activity.ExperienceShopActivity;
import com.melnefen.oto.activity.MainActivity;
import com.melnefen.oto.activity.SeachShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The home tab, the search and the experience store. */
public class ShoppingHomeTest extends AppTest {

    /** The text of one view in each row of a list (header and footer rows and rows without that view left out). */
    static List<String> rowNames(ListView list, int nameId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Header and footer rows give a null item, which is how they are told apart from goods
            // rows. Building each row with a null convertView shows its current data even before
            // the list is redrawn.
            Object item = list.getAdapter().getItem(i);
            if (item == null) continue;
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            android.widget.TextView name = row.findViewById(nameId);
            // A row without that view adds nothing, so the result can be shorter than getCount.
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    /** Clicks the list row that shows this name. */
    static void clickRow(ListView list, int nameId, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == null) continue;
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            // Unlike rowNames, this requires every goods row to hold the view, or the lookup
            // throws.
            if (name.equals(((android.widget.TextView) row.findViewById(nameId)).getText().toString())) {
                // The click goes through the list's item listener with the freshly built row and
                // the adapter's id. Settling afterwards lets the screen it starts be queued for
                // next.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + rowNames(list, nameId));
    }

    @Test
    public void homeShowsSchoolBannerAndGoods() {
        // The first of the tab's two loads answers success without a result; the screen stays and the second fills it.
        server.replyOnce("goods/getAdverts.do", "{\"code\":0,\"message\":\"成功\"}");
        server.replyOnce("goods/getGoodClass.do", "{\"code\":0,\"message\":\"成功\"}");
        MainActivity main = login();
        assertEquals("东湖大学", text(main, R.id.homeSchool));

        // The banner's ViewPager is the first child of the homeViewPager container.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.homeViewPager)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        // Jumps to page 1 without animation, then clicks that page's view. The advert's address
        // travels as the url extra.
        banner.setCurrentItem(1, false);
        settle();
        banner.getChildAt(1).performClick();
        Intent ad = nextIntent();
        assertEquals(AdDateilsActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://example.com/xyo/fruit", ad.getStringExtra("url"));

        ListView list = main.findViewById(R.id.homeListView);
        assertEquals(Arrays.asList("乐事薯片", "可口可乐", "红富士苹果", "香蕉", "德芙巧克力", "麒麟西瓜"),
                rowNames(list, R.id.homeItemName));
        clickRow(list, R.id.homeItemName, "香蕉");
        DetailsShopActivity details = next(DetailsShopActivity.class);
        // Waits until the details screen fills in the goods name after its own request.
        settle(() -> text(details, R.id.detailsShopName).equals("香蕉"));

        // The home screen is destroyed (a rotation) before its advert reply comes; its windows go as on a device.
        CountDownLatch gate = ShoppingCartTest.hold();
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        rotated.destroy();
        // Closing the windows tied to the destroyed activity's token mirrors what Android does on
        // destroy. The late reply released by countDown therefore meets a screen with no windows.
        // The test passes if settling then throws nothing and ends in time.
        WindowManagerGlobal.getInstance().closeAll(rotated.get().getActivityToken(), "MainActivity", "Activity");
        gate.countDown();
        settle();
    }

    @Test
    public void searchListsTheSchoolsMatchingGoods() {
        MainActivity main = login();
        click(main, R.id.homeSeach);
        SeachShopActivity search = next(SeachShopActivity.class);
        ListView list = search.findViewById(R.id.searchListView);

        type(search, R.id.searchEditText, "乐");
        // No button is pressed. Setting the text and then settling is enough for the list to
        // change.
        settle();
        assertEquals(Arrays.asList("乐事薯片", "可口可乐"), rowNames(list, R.id.shopName));
        type(search, R.id.searchEditText, "奥利奥"); // only another school sells it
        settle();
        assertEquals(Arrays.asList(), rowNames(list, R.id.shopName));
        type(search, R.id.searchEditText, "");
        settle();
        assertEquals("查找的商品不能为空", toast());

        type(search, R.id.searchEditText, "可乐");
        settle();
        clickRow(list, R.id.shopName, "可口可乐");
        DetailsShopActivity details = next(DetailsShopActivity.class);
        settle(() -> text(details, R.id.detailsShopName).equals("可口可乐"));
    }

    @Test
    public void experienceStoreShowsItsAdvertsAndGoods() {
        MainActivity main = login();
        click(main, R.id.imageStore);
        ExperienceShopActivity store = next(ExperienceShopActivity.class);

        ViewPager banner = (ViewPager) ((ViewGroup) store.findViewById(R.id.homeViewPager)).getChildAt(0);
        assertEquals(1, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Intent ad = nextIntent();
        assertEquals(AdDateilsActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://example.com/xyo/experience", ad.getStringExtra("url"));

        ListView list = store.findViewById(R.id.exListView);
        assertEquals(Arrays.asList("维达抽纸", "晨光中性笔", "原味酸奶", "海飞丝洗发水"), rowNames(list, R.id.homeItemName));
        clickRow(list, R.id.homeItemName, "原味酸奶");
        DetailsShopActivity details = next(DetailsShopActivity.class);
        settle(() -> text(details, R.id.detailsShopName).equals("原味酸奶"));
    }

    @Test
    public void experienceStoreStaysUpOnBrokenReplies() {
        MainActivity main = login();
        server.replyOnce("goods/getAdverts.do", "<html>502 Bad Gateway</html>");
        server.replyOnce("goods/getGoodClass.do", "<html>502 Bad Gateway</html>");
        click(main, R.id.imageStore);
        ExperienceShopActivity store = next(ExperienceShopActivity.class);
        // Both loads get broken pages, and the only check is that the screen does not finish.
        assertFalse(store.isFinishing());
    }
}
