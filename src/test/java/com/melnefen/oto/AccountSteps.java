package com.melnefen.oto;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: the school popup, the address picker and the action sheets. */
public abstract class AccountSteps extends AppTest {

    /** Taps the address field on a broken reply, then on one without result: each is told, and no picker opens. */
    static void addressRepliesBrokenThenEmpty(Activity screen, int field) {
        server.replyOnce("goods/getAdress.do", "<html>502 Bad Gateway</html>");
        click(screen, field);
        assertEquals("网络错误,请确认网络", toast());
        server.replyOnce("goods/getAdress.do", "{\"code\":0,\"message\":\"成功\"}");
        click(screen, field);
        assertEquals("学校地址未录入,请联系客服", toast());
    }

    /** Picks the school of this row in the school popup the screen just opened. */
    static void pickSchool(int row) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no school popup", popup);
        ListView list = popup.getContentView().findViewById(R.id.listSchool);
        list.performItemClick(null, row, row);
        settle();
    }

    /** Waits for the three-column picker the screen opens, chooses these rows and presses 确定. */
    static void pickAddress(Dialog before, int area, int build, int room) {
        settle(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("options1") != null);
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String[] tags = {"options1", "options2", "options3"};
        int[] rows = {area, build, room};
        for (int i = 0; i < 3; i++) {
            ((ListView) decor.findViewWithTag(tags[i])).performItemClick(null, rows[i], rows[i]);
            settle();
        }
        decor.findViewWithTag("submit").performClick();
        settle();
    }

    /** Clicks the item with this text in the latest dialog (an action sheet). */
    static void clickInDialog(String text) {
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", found);
        found.performClick();
        settle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Answers the gallery the screen opened (request code 1) with a small PNG file, as the user picks one. */
    static void pickFromGallery(Activity activity) {
        Intent pick = startedForResult(activity, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        while (nextIntent() != null) { } // the same starts, as the application saw them
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        settle();
    }

    /** The latest intent the activity started for a result with this request code. */
    static Intent startedForResult(Activity activity, int requestCode) {
        org.robolectric.shadows.ShadowActivity.IntentForResult found = null, next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (next.requestCode == requestCode) found = next;
        }
        assertNotNull("nothing was started for result " + requestCode, found);
        return found.intent;
    }

    /** Hands the result the finished screen set back to the screen that started it, as Android would. */
    static void returnResult(Activity caller, int requestCode, Activity finished) {
        assertEquals(true, finished.isFinishing());
        shadowOf(caller).receiveResult(startedForResult(caller, requestCode),
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** The phone's camera app, and the media scanner Android asks when a file URI is handed to it. */
    static void cameraInstalled() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The phone's media scanner. */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg))); // scanned, left as it is
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static File png() {
        try {
            File f = File.createTempFile("head", ".png");
            f.deleteOnExit();
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
            return f;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in through LoginActivity with these credentials and returns the login screen. */
    static com.melnefen.oto.activity.LoginActivity logIn(String phone, String password) {
        com.melnefen.oto.activity.LoginActivity login = launch(com.melnefen.oto.activity.LoginActivity.class);
        type(login, R.id.loginUseName, phone);
        type(login, R.id.loginPasswd, password);
        click(login, R.id.loginBtn);
        return login;
    }
}
