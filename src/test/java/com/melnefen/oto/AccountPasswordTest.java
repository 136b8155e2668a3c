package com.melnefen.oto;

import com.melnefen.oto.activity.LoginActivity;
import com.melnefen.oto.activity.MainActivity;
import com.melnefen.oto.activity.MeDetailsActivity;
import com.melnefen.oto.activity.NoKownPasswdActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A forgotten password is set anew from the login screen and from the profile screen. */
public class AccountPasswordTest extends AccountSteps {

    /** Gets the SMS code, then sets this password; a wrong code is refused first. */
    private static void resetPassword(NoKownPasswdActivity forgot, String password) {
        type(forgot, R.id.noKownPhone, PHONE);
        click(forgot, R.id.noKownCodeBtn);
        assertEquals("验证码已发送", toast());
        String code = ReflectionHelpers.getField(forgot, "stringCode"); // the code the user reads in the SMS
        type(forgot, R.id.noKownCode, "000000".equals(code) ? "111111" : "000000");
        type(forgot, R.id.noKownPasswd, password);
        type(forgot, R.id.noKownNextPasswd, password);
        click(forgot, R.id.noKownBtn);
        assertEquals("验证码输入不正确", toast());
        type(forgot, R.id.noKownCode, code);
        click(forgot, R.id.noKownBtn);
        assertEquals("密码修改成功", toast());
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void newPasswordFromLoginAndFromProfileScreen() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.textNoKown);
        resetPassword(next(NoKownPasswdActivity.class), "111111");

        assertFalse(logIn(PHONE, PASSWORD).isFinishing());
        assertEquals("密码错误", toast());
        logIn(PHONE, "111111");
        MainActivity main = next(MainActivity.class);

        click(main, R.id.textMe);
        click(main, R.id.meRoundImageView);
        MeDetailsActivity details = next(MeDetailsActivity.class);
        click(details, R.id.detailsKownPasswd);
        resetPassword(next(NoKownPasswdActivity.class), "222222");

        LoginActivity again = launch(LoginActivity.class); // logs in by itself with the saved, updated password
        assertEquals("222222", text(again, R.id.loginPasswd));
        assertTrue(again.isFinishing());
        next(MainActivity.class);
    }
}
