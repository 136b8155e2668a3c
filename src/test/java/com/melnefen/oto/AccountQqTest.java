/*
 * A Robolectric test of the first third-party sign-in, which opens ThirdActivity to collect phone,
 * name, student number, school and address before entering MainActivity. It checks that the home
 * banner shows only the adverts of the chosen school and that the bound details are saved. A
 * second sign-in goes straight to MainActivity with the details bound the first time.
 */
package com.melnefen.oto;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.melnefen.oto.activity.LoginActivity;
import com.melnefen.oto.activity.MainActivity;
import com.melnefen.oto.activity.ThirdActivity;
import com.melnefen.oto.tool.SharedHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** QQ sign-in binds phone, name, student number, school and address the first time. */
public class AccountQqTest extends AccountSteps {

    @Test
    public void firstQqSignInAsksForDetailsNextGoesStraightIn() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.textQQ);
        ThirdActivity third = next(ThirdActivity.class);

        // Each press on the empty or partly filled form shows one toast, and the next field is
        // filled after it.
        click(third, R.id.btn);
        assertEquals("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801", toast());
        type(third, R.id.phone, "13700000007");
        click(third, R.id.btn);
        assertEquals("\u8bf7\u8f93\u5165\u59d3\u540d", toast());
        type(third, R.id.name, "王五");
        click(third, R.id.btn);
        assertEquals("\u8bf7\u8f93\u5165\u5b66\u53f7", toast());
        // An incomplete form must not start any screen.
        assertNull(nextIntent());
        type(third, R.id.number, "2021777");
        click(third, R.id.school);
        pickSchool(0);
        // The address step first meets the helper's scripted broken and empty replies before the
        // real pick.
        addressRepliesBrokenThenEmpty(third, R.id.address);
        click(third, R.id.address);
        pickAddress(null, 0, 1, 0);
        assertEquals("东区2号楼201", text(third, R.id.textAddress));
        click(third, R.id.btn);

        MainActivity main = next(MainActivity.class);
        assertEquals("东湖大学", text(main, R.id.homeSchool));
        // The banner pager is the first child of the ADViewPager, since that widget adds its
        // ViewPager before the dots.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.homeViewPager)).getChildAt(0);
        // Two pages means the adverts were filtered down to the user's school.
        assertEquals(2, banner.getAdapter().getCount()); // the adverts of the user's school only
        Map<String, String> saved = new SharedHelper(RuntimeEnvironment.getApplication()).read();
        assertEquals("2021777", saved.get("userSchoolNumber"));
        assertEquals("1", saved.get("schoolId"));

        // The second sign-in skips ThirdActivity and goes straight to the main screen, and the
        // saved details are the ones bound the first time.
        LoginActivity again = launch(LoginActivity.class);
        click(again, R.id.textQQ);
        next(MainActivity.class);
        saved = new SharedHelper(RuntimeEnvironment.getApplication()).read();
        assertEquals("王五", saved.get("userName"));
        assertEquals("13700000007", saved.get("userPhone"));
        assertEquals("东区2号楼201", saved.get("userAdress"));
    }
}
