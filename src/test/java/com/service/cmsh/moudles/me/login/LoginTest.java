/*
 * Tests the login screen reached through the welcome consent dialog. A correct phone and password
 * store the token and profile under spLoginInfo and open MainActivity, while empty, short or wrong
 * input only toasts and saves nothing. The type helper fills both boxes and taps login, so each
 * call is one attempt.
 */
package com.service.cmsh.moudles.me.login;

import android.content.Context;
import android.widget.EditText;

import com.service.cmsh.AppTest;
import com.service.cmsh.R;
import com.service.cmsh.common.utils.SharedPreferencesUtil;
import com.service.cmsh.config.Constants;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.moudles.main.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in. */
public class LoginTest extends AppTest {

    /** Opens login as the consent dialog's 同意 does. */
    private LoginActivity openLogin() {
        // LoginActivity starts only after the consent dialog's confirm button is tapped, as on a
        // first launch.
        WelcomeActivity welcome = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        return opened(welcome, LoginActivity.class).get();
    }

    private static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.edt_login_user)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_login_psw)).setText(password);
        // The tap happens immediately after both setText calls, so validation always sees the
        // values just typed.
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void rightPasswordSignsInAndOpensMain() {
        // Users row 0 is the 13800000001 account, and giving it a headUrl lets the test check that
        // sign-in copies the avatar into preferences.
        String avatar = server.getBaseUrl() + "/img/wang.jpg";
        server.data.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("headUrl", avatar);
        LoginActivity login = openLogin();

        type(login, "13800000001", "123456");
        // The sign-in request runs asynchronously, so the login screen finishing is what marks its
        // end.
        waitFor(login::isFinishing);

        assertStarted(login, MainActivity.class);
        assertEquals("登录成功", toast());
        Context c = RuntimeEnvironment.getApplication();
        String token = SharedPreferencesUtil.getValString(c, Constants.spLoginInfo, "token");
        assertFalse(token.isEmpty());
        // A successful sign-in sets both the saved token and Constants.tokenTemp, and the two must
        // match.
        assertEquals(token, Constants.tokenTemp);
        assertEquals("管理员王明", SharedPreferencesUtil.getValString(c, Constants.spLoginInfo, "nickName"));
        assertEquals(avatar, SharedPreferencesUtil.getValString(c, Constants.spLoginInfo, "headUrl"));
        assertEquals("admin", SharedPreferencesUtil.getValString(c, Constants.spLoginInfo, "role"));
        assertEquals("13800000001", SharedPreferencesUtil.getValString(c, Constants.spLoginInfo, "phoneNo"));

        // the next start fills in the saved phone number; the password is not kept on the phone
        assertEquals("", SharedPreferencesUtil.getValString(c, Constants.spLoginInfo, "password"));
        // A fresh LoginActivity refills the phone box from the saved phoneNo.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", text(again, R.id.edt_login_user));
        assertEquals("", text(again, R.id.edt_login_psw));
    }

    @Test
    public void checksAndWrongPasswordStayOnLogin() {
        LoginActivity login = openLogin();

        type(login, "", "123456");
        assertEquals("请输入手机号", toast());
        type(login, "13800000001", "");
        assertEquals("请输入密码", toast());
        type(login, "13800000001", "12345");
        assertEquals("密码不能少于6位", toast());
        // Three toasts for three attempts means each check stopped its attempt with exactly one
        // message.
        assertEquals(3, ShadowToast.shownToastCount());

        // "654321" passes every local check, so this attempt reaches the server, which rejects it.
        type(login, "13800000001", "654321");
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(SharedPreferencesUtil.getValString(RuntimeEnvironment.getApplication(), Constants.spLoginInfo, "token").isEmpty());
    }
}
