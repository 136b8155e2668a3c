/*
 * Robolectric tests for registration. The first test goes from the login screen through phone and
 * SMS code, the password check and the service agreement, then school and address selection, then
 * personal details with an avatar. It then logs in with the new account to check what was saved.
 * The second test starts the personal details screen directly and recreates it while the camera is
 * open. This checks that the photo taken is still uploaded when the result reaches the new
 * instance. The SMS code is read from the activity's field, since no real message is sent.
 */
package com.melnefen.oto;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.melnefen.oto.activity.LoginActivity;
import com.melnefen.oto.activity.MainActivity;
import com.melnefen.oto.activity.PersonBiodataActivity;
import com.melnefen.oto.activity.RegisterActivity;
import com.melnefen.oto.activity.SeleceActivity;
import com.melnefen.oto.activity.SelectionSchoolActivity;
import com.melnefen.oto.tool.SharedHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering a new account from the login screen. */
public class AccountRegisterTest extends AccountSteps {

    @Test
    public void registerWithSchoolAddressAndAvatarThenLogIn() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.loginRis);
        RegisterActivity reg = next(RegisterActivity.class);
        type(reg, R.id.registerPhone, "13900000001");
        // Sending the code shows a toast and switches the button label to a countdown.
        click(reg, R.id.btnregister);
        assertEquals("验证码已发送", toast());
        assertEquals("60秒后重新获取", text(reg, R.id.btnregister));
        String code = ReflectionHelpers.getField(reg, "stringCode"); // the code the user reads in the SMS

        // The wrong code always differs from the real one: if the real code is 000000 the test
        // types 111111.
        type(reg, R.id.registerCode, "000000".equals(code) ? "111111" : "000000");
        click(reg, R.id.registerBtn);
        assertEquals("验证码输入不正确", toast());
        type(reg, R.id.registerCode, code);
        type(reg, R.id.registerPasswd, "abc123");
        // Matching code, but the two passwords differ, so registration stops at the mismatch
        // toast.
        type(reg, R.id.registerNextPasswd, "abc124");
        click(reg, R.id.registerBtn);
        assertEquals("两次输入的密码不一致", toast());
        type(reg, R.id.registerNextPasswd, "abc123");
        click(reg, R.id.registerBtn);
        // Everything else is valid, but registration is refused until the service agreement is
        // accepted.
        assertEquals("请先同意服务协议", toast());
        assertNull(nextIntent());
        // The agreement screen is opened, the confirm button is pressed, and the next register
        // press goes on to school selection.
        click(reg, R.id.regisText);
        next(SeleceActivity.class);
        click(reg, R.id.ConfirmBtn);
        click(reg, R.id.registerBtn);

        SelectionSchoolActivity sel = next(SelectionSchoolActivity.class);
        click(sel, R.id.textSchool);
        pickSchool(0);
        assertEquals("东湖大学", text(sel, R.id.textSchool));
        // The address step first meets the helper's scripted broken and empty replies before the
        // real pick.
        addressRepliesBrokenThenEmpty(sel, R.id.textAddress);
        click(sel, R.id.textAddress);
        pickAddress(null, 1, 0, 1);
        assertEquals("西区5号楼306", text(sel, R.id.textAddress));
        click(sel, R.id.schoolBtn);

        PersonBiodataActivity person = next(PersonBiodataActivity.class);
        type(person, R.id.personName, "李四");
        type(person, R.id.personNickName, "小李");
        type(person, R.id.personNumber, "2021009");
        type(person, R.id.personEmail, "2002@qq.com");
        type(person, R.id.personLike, "跑步");
        grantStorage();
        click(person, R.id.headIcon);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        pickFromGallery(person);
        click(person, R.id.personBtn);
        assertEquals("注册成功", toast());
        // Successful registration returns to the login screen instead of logging in.
        next(LoginActivity.class);

        logIn("13900000001", "abc123");
        MainActivity main = next(MainActivity.class);
        assertEquals("东湖大学", text(main, R.id.homeSchool));
        Map<String, String> user = new SharedHelper(RuntimeEnvironment.getApplication()).read();
        assertEquals("李四", user.get("userName"));
        assertEquals("2021009", user.get("userSchoolNumber"));
        assertEquals("西区5号楼306", user.get("userAdress"));
        // The saved path is used as the failure message, so a failed check shows the actual value.
        assertTrue(user.get("userHeadIcm"), user.get("userHeadIcm").startsWith("/xyo/upload/head/"));
    }

    @Test
    public void cameraPhotoTakenWhileTheScreenIsRecreatedIsUploaded() throws Exception {
        cameraInstalled();
        grantStorage();
        // The extras stand in for what the earlier registration screens would pass to this screen.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PersonBiodataActivity.class)
                .putExtra("userTelephone", "13900000002").putExtra("userPwd", "abc123").putExtra("userSchool", "1");
        // An ActivityController keeps a handle that can recreate the activity during the test.
        ActivityController<PersonBiodataActivity> screen = Robolectric.buildActivity(PersonBiodataActivity.class, start).setup();
        click(screen.get(), R.id.headIcon);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent capture = startedForResult(screen.get(), 0);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(png().toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The screen is rebuilt before the result arrives, so the upload only works if the new
        // instance still knows the photo path.
        screen.recreate(); // Android reclaimed the screen while the camera app was open
        // The camera result goes to the recreated instance, not to the one that started the
        // capture.
        shadowOf(screen.get()).receiveResult(capture, Activity.RESULT_OK, null);
        type(screen.get(), R.id.personName, "赵六");
        click(screen.get(), R.id.personBtn);
        assertEquals("注册成功", toast());

        logIn("13900000002", "abc123");
        next(MainActivity.class);
        String head = new SharedHelper(RuntimeEnvironment.getApplication()).read().get("userHeadIcm");
        // The saved avatar must be a server upload path, which shows that the photo taken during
        // recreation was uploaded.
        assertTrue(head, head.startsWith("/xyo/upload/head/"));
    }
}
