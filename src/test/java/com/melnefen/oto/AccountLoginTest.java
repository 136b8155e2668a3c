/*
 * Robolectric tests that drive LoginActivity through the AccountSteps helpers against a scripted
 * server. A good login shows a toast, finishes the screen, saves the session and user details, and
 * later launches log in without input. A wrong password shows the server's message. A non-JSON
 * login reply shows a network error, but a non-JSON details reply does not block the login. A tap
 * on the third-party button alone starts nothing.
 */
package com.melnefen.oto;

import android.app.Application;

import com.melnefen.oto.activity.LoginActivity;
import com.melnefen.oto.activity.MainActivity;
import com.melnefen.oto.tool.SessionManager;
import com.melnefen.oto.tool.SharedHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging in with phone and password, and the WeChat button. */
public class AccountLoginTest extends AccountSteps {

    @Test
    public void loginSavesSessionAndDetailsThenLogsInByItself() {
        // logIn returns the login screen, so the test can check whether it finished.
        LoginActivity login = logIn(PHONE, PASSWORD);
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        MainActivity main = next(MainActivity.class);
        assertEquals("东湖大学", text(main, R.id.homeSchool));

        // The session id and the saved details must match what the server returns for PHONE.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1", new SessionManager().getSessionId(app));
        Map<String, String> user = new SharedHelper(app).read();
        assertEquals("张三", user.get("userName"));
        assertEquals("东湖大学", user.get("userSchool"));
        assertEquals("1", user.get("schoolId"));
        assertEquals("东区1号楼101", user.get("userAdress"));

        // With a saved login, a new login screen fills in the phone number and moves on without
        // any tap.
        LoginActivity again = launch(LoginActivity.class);
        assertEquals(PHONE, text(again, R.id.loginUseName));
        assertTrue(again.isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        LoginActivity login = logIn(PHONE, "654321");
        assertEquals("密码错误", toast());
        assertFalse(login.isFinishing());
        // No screen was started, so the user stays on the login screen.
        assertNull(nextIntent());
    }

    @Test
    public void brokenLoginReplyShowsNetworkErrorBrokenDetailsReplyStillLogsIn() {
        // The next login reply is an HTML page, which shows the network error instead of a server
        // message.
        server.replyOnce("user/login.do", "<html>502 Bad Gateway</html>");
        LoginActivity login = logIn(PHONE, PASSWORD);
        assertEquals("网络错误,请确认网络", toast());
        assertFalse(login.isFinishing());

        // A broken details reply after a good login must still finish the screen and open
        // MainActivity.
        server.replyOnce("user/getUser.do", "<html>502 Bad Gateway</html>");
        click(login, R.id.loginBtn);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void weChatButtonWithoutWeChatLeavesTheScreen() {
        LoginActivity login = launch(LoginActivity.class);
        // Nothing is set up to handle this sign-in in the test environment, so the screen stays
        // open and no intent is sent.
        click(login, R.id.textWeChat);
        assertFalse(login.isFinishing());
        assertNull(nextIntent());
    }
}
