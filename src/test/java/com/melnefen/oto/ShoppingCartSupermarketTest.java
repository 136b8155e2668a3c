/*
 * Checks the supermarket screen. It expects five categories and ten goods by default, and checks
 * that every category lists only goods from that default listing. The fruit category must list
 * three goods, each sort button must change the first row on each of two taps, and tapping a row
 * must open its details. names reads laid-out rows only, while ids reads the whole adapter.
 */
package com.melnefen.oto;

import android.widget.ListView;

import com.melnefen.oto.activity.DetailsShopActivity;
import com.melnefen.oto.activity.SupermarketActivity;
import com.melnefen.oto.entity.Shop;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The supermarket's categories, goods of a category, sorting, and a row's details. */
public class ShoppingCartSupermarketTest extends AppTest {

    /** The goods names the list shows, in order. */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, so rows out of view are missing; a row's first text is
        // taken as its name.
        for (int i = 0; i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i)).get(0));
        return out;
    }

    /** The goods ids of every row of the list's adapter, laid out or not. */
    static Set<String> ids(ListView list) {
        Set<String> out = new HashSet<>();
        // Items are cast to Shop, so this needs an adapter that holds Shop items.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((Shop) list.getAdapter().getItem(i)).getGsId());
        return out;
    }

    @Test
    public void categoriesSortingAndDetails() {
        login();
        SupermarketActivity shop = launch(SupermarketActivity.class);
        ListView menu = shop.findViewById(R.id.bigShopNameListView);
        ListView goods = shop.findViewById(R.id.bigShopRuningListView);
        assertEquals(List.of("零食", "饮料", "水果", "日用品", "文具"), texts(menu));
        assertEquals(10, goods.getAdapter().getCount());
        assertEquals(List.of("乐事薯片", "6.5", "已售:320"), texts(goods.getChildAt(0)));
        Set<String> school = ids(goods); // the default listing: the user's school's goods

        for (int row = 0; row < 5; row++) { // no category lists another school's goods
            // performItemClick is given the row's view, so each category row must be laid out;
            // position and id are both set to row.
            menu.performItemClick(menu.getChildAt(row), row, row);
            settle();
            assertTrue("category " + row, school.containsAll(ids(goods)));
        }

        menu.performItemClick(menu.getChildAt(2), 2, 2);
        settle();
        assertEquals(List.of("红富士苹果", "香蕉", "麒麟西瓜"), names(goods));

        // The sort reaches beyond the fruit category chosen above: the first row becomes a good
        // not among its three. Each second tap of a button brings a different good first.
        click(shop, R.id.textPic);
        assertEquals("晨光中性笔", names(goods).get(0));
        click(shop, R.id.textPic);
        assertEquals("海飞丝洗发水", names(goods).get(0));
        click(shop, R.id.textSales);
        assertEquals("可口可乐", names(goods).get(0));
        click(shop, R.id.textSales);
        assertEquals("海飞丝洗发水", names(goods).get(0));

        goods.performItemClick(goods.getChildAt(0), 0, 0);
        DetailsShopActivity details = next(DetailsShopActivity.class);
        assertEquals("海飞丝洗发水", text(details, R.id.detailsShopName));
    }
}
