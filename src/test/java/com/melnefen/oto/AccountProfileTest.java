/*
 * Robolectric tests for the Me tab, the profile editor in MeDetailsActivity and logging out, all
 * through the AccountSteps helpers and a scripted server. The main test changes name, email, sex,
 * address, school and avatar in turn. It then launches MainActivity again, so the later checks can
 * only pass if every change was saved. Other tests upload an avatar from the camera, check the
 * network error for a broken address reply and an unreachable upload, and follow logout back to an
 * empty login screen.
 */
package com.melnefen.oto;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melnefen.oto.activity.DetailsEmailActivity;
import com.melnefen.oto.activity.DetailsNameActivity;
import com.melnefen.oto.activity.LoginActivity;
import com.melnefen.oto.activity.MainActivity;
import com.melnefen.oto.activity.MeDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, changing the profile in MeDetailsActivity, and logging out. */
public class AccountProfileTest extends AccountSteps {

    /**
     * Switches to the Me tab and taps the avatar, which fills the tab's name and address views and
     * opens the details screen.
     */
    private static MeDetailsActivity openDetails(MainActivity main) {
        click(main, R.id.textMe);
        click(main, R.id.meRoundImageView);
        return next(MeDetailsActivity.class);
    }

    /**
     * Reads the drawable resource the sex icon's background was created from, so the test can
     * compare it with R.mipmap ids.
     */
    private static int sexIcon(MainActivity main) {
        return shadowOf(main.findViewById(R.id.imageSix).getBackground()).getCreatedFromResId();
    }

    @Test
    public void meTabShowsProfileAndEachChangeIsSavedAndShownAgain() {
        MainActivity main = login();
        MeDetailsActivity details = openDetails(main);
        assertEquals("张三", text(main, R.id.meName));
        assertEquals("东湖大学 东区1号楼101", text(main, R.id.meAddress));
        assertEquals(R.mipmap.me_man, sexIcon(main));

        click(details, R.id.detailsNameLayout);
        DetailsNameActivity name = next(DetailsNameActivity.class);
        // Backing out must leave the name unchanged once returnResult delivers the editor's result
        // back to details.
        click(name, R.id.detailsNameBack); // backing out without saving
        returnResult(details, 3, name);
        assertEquals("张三", text(details, R.id.detailsName));
        click(details, R.id.detailsNameLayout);
        name = next(DetailsNameActivity.class);
        type(name, R.id.deatilsNameEditText, "张小三");
        // Saving and delivering the result must show the new name on details at once.
        click(name, R.id.detailsNameSave);
        returnResult(details, 3, name);
        assertEquals("张小三", text(details, R.id.detailsName));

        click(details, R.id.detailsEmailLayout);
        DetailsEmailActivity email = next(DetailsEmailActivity.class);
        click(email, R.id.detailsEmailBack);
        returnResult(details, 4, email);
        click(details, R.id.detailsEmailLayout);
        email = next(DetailsEmailActivity.class);
        type(email, R.id.deatilsEmailEditText, "3003@qq.com");
        click(email, R.id.detailsEmilSave);
        returnResult(details, 4, email);
        assertEquals("3003@qq.com", text(details, R.id.detailsEmail));

        click(details, R.id.detailsSixLayout);
        clickInDialog("女");
        assertEquals("修改成功", toast());
        click(details, R.id.detailsAddressLayout);
        // Picks an entry from the address picker dialog; the chosen address then shows on details.
        pickAddress(null, 1, 0, 1);
        assertEquals("西区5号楼306", text(details, R.id.detailsAddress));
        // The first picker is kept and passed to the second pickAddress call, which runs after the
        // school changes.
        Dialog firstPicker = ShadowDialog.getLatestDialog();
        click(details, R.id.detailsSchoolLayout);
        pickSchool(1);
        assertEquals("南山学院", text(details, R.id.detailsSchool));
        click(details, R.id.detailsAddressLayout);
        // After the school changes, the list of areas must hold exactly the new school's two
        // areas.
        pickAddress(firstPicker, 0, 1, 0); // a second pick offers the new school's address only
        // The area column is found by its view tag inside the latest dialog.
        ListView areas = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("options1");
        assertEquals(List.of("南苑", "北苑"), List.of(areas.getAdapter().getItem(0), areas.getAdapter().getItem(1)));
        assertEquals(2, areas.getAdapter().getCount());
        assertEquals("南苑B栋220", text(details, R.id.detailsAddress));
        // Storage permission must be granted before the gallery pick can read the image.
        grantStorage();
        click(details, R.id.detailsIconLayout);
        clickInDialog("从手机相册选取");
        pickFromGallery(details);
        assertEquals("头像上传成功", toast());

        // A fresh MainActivity only shows the new values if they were saved, not just held on
        // screen.
        MainActivity again = launch(MainActivity.class);
        MeDetailsActivity reopened = openDetails(again);
        assertEquals("张小三", text(again, R.id.meName));
        assertEquals("南山学院 南苑B栋220", text(again, R.id.meAddress));
        assertEquals(R.mipmap.woman, sexIcon(again));
        assertEquals("3003@qq.com", text(reopened, R.id.detailsEmail));
        assertEquals("女", text(reopened, R.id.detailsSix));
        // The saved avatar becomes a server upload path after a successful upload.
        assertTrue(new com.melnefen.oto.tool.SharedHelper(reopened).read().get("userHeadIcm").startsWith("/xyo/upload/head/"));
    }

    @Test
    public void avatarFromCameraIsUploaded() throws Exception {
        cameraInstalled();
        grantStorage();
        MeDetailsActivity details = openDetails(login());
        String before = new com.melnefen.oto.tool.SharedHelper(details).read().get("userHeadIcm");
        click(details, R.id.detailsIconLayout);
        clickInDialog("相机");
        // Fetches the capture intent that details started for a result with request code 0.
        Intent capture = startedForResult(details, 0);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test copies a PNG to the camera's output path, as the camera would, before the
        // result comes back.
        Files.copy(png().toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING); // the camera writes the photo
        shadowOf(details).receiveResult(capture, android.app.Activity.RESULT_OK, null);
        settle();
        assertEquals("头像上传成功", toast());

        MeDetailsActivity reopened = openDetails(launch(MainActivity.class));
        String after = new com.melnefen.oto.tool.SharedHelper(reopened).read().get("userHeadIcm");
        // A second upload must replace the saved path with a new one.
        assertNotEquals(before, after);
        assertTrue(after.startsWith("/xyo/upload/head/"));
    }

    @Test
    public void brokenAddressReplyAndUploadWithoutNetworkShowNetworkError() throws Exception {
        MeDetailsActivity details = openDetails(login());
        // Only the next address request gets the HTML reply, so the address tap shows the network
        // error.
        server.replyOnce("goods/getAdress.do", "<html>502 Bad Gateway</html>");
        click(details, R.id.detailsAddressLayout);
        assertEquals("网络错误,请确认网络", toast());

        grantStorage();
        click(details, R.id.detailsIconLayout);
        clickInDialog("从手机相册选取");
        // The old proxy port is kept so the finally block can restore it for later tests.
        String port = System.getProperty("http.proxyPort");
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            // HTTP now goes through the local socket's port, so the avatar upload cannot reach the
            // server.
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort())); // the network is down
            pickFromGallery(details);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("网络错误,请确认网络", toast());
    }

    @Test
    public void logoutClearsSavedLoginRunsOutSystemAndLandsOnLogin() {
        MainActivity main = login();
        MeDetailsActivity details = openDetails(main);
        // The logout confirmation is an AlertDialog; its neutral button carries out the logout.
        click(details, R.id.detailsBtn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals("系统退出成功", toast());

        Intent home = nextIntent();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The logout sends MainActivity with CLEAR_TOP, so the existing main screen gets the
        // intent.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Robolectric only records started activities, so the intent is handed to the existing
        // main screen by hand.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, home); // the MainActivity below
        settle();
        LoginActivity login = next(LoginActivity.class);
        // An empty phone field shows that logout cleared the saved login.
        assertEquals("", text(login, R.id.loginUseName)); // no saved login: it does not log in by itself
        assertFalse(login.isFinishing());
    }
}
