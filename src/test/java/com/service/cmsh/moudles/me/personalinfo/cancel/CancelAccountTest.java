/*
 * Tests account cancellation from PersonalInfoActivity. The 注销账号 row shows a warning dialog, its
 * confirm opens CancelActivity, and the login password must be entered there. A right password
 * clears the saved session, removes the account on the server and returns to login. An empty or
 * wrong password keeps the account, and a dropped session goes to login.
 */
package com.service.cmsh.moudles.me.personalinfo.cancel;

import android.app.Dialog;
import android.content.Context;

import com.service.cmsh.R;
import com.service.cmsh.common.utils.SharedPreferencesUtil;
import com.service.cmsh.config.Constants;
import com.service.cmsh.moudles.main.me.MeScreens;
import com.service.cmsh.moudles.main.welcome.WelcomeActivity;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.me.personalinfo.PersonalInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cancel the account. */
public class CancelAccountTest extends MeScreens {

    /**
     * Set by askToCancel, so each test must call that first.
     */
    private PersonalInfoActivity info;

    /** Taps 注销账号 and answers the warning. */
    private Dialog askToCancel() {
        signInAdmin();
        info = openPersonalInfo();
        tap(info, R.id.rl_zx);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's second text is the warning body, recognised by its opening words.
        assertTrue(texts(dialog).get(1).startsWith("注销账号后"));
        return dialog;
    }

    private static String saved(String key) {
        Context c = RuntimeEnvironment.getApplication();
        return SharedPreferencesUtil.getValString(c, Constants.spLoginInfo, key);
    }

    @Test
    public void passwordConfirmedSignsOutAndNextLaunchAsksToSignIn() {
        askToCancel().findViewById(R.id.confirm).performClick();
        CancelActivity cancel = opened(info, CancelActivity.class).get();
        type(cancel, R.id.edt_name, "123456");
        tap(cancel, R.id.btn_submit);
        waitFor(cancel::isFinishing);
        assertEquals("注销成功", toast());
        assertStarted(cancel, LoginActivity.class);
        // Cancelling blanks the saved token, phone number and nickname.
        assertEquals("", saved("token"));
        assertEquals("", saved("phoneNo"));
        assertEquals("", saved("nickName"));
        // Three users here against four in the failing test shows this account was removed on the
        // server.
        assertEquals(3, server.data.getAsJsonArray("users").size());

        // The next launch finds no session: the consent dialog, not the main screen.
        WelcomeActivity welcome = launch();
        assertFalse(welcome.isFinishing());
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("暂不使用"));
    }

    @Test
    public void emptyOrWrongPasswordKeepsTheAccountAndExpiredSessionGoesToLogin() throws Exception {
        Dialog dialog = askToCancel();
        dialog.findViewById(R.id.cancel).performClick();
        // String.valueOf turns a missing next activity into "null", so the check also passes when
        // nothing was started.
        assertFalse(String.valueOf(shadowOf(info).peekNextStartedActivity()).contains("CancelActivity"));
        tap(info, R.id.rl_zx);
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        CancelActivity cancel = opened(info, CancelActivity.class).get();

        tap(cancel, R.id.btn_submit);
        assertEquals("登录密码不能为空", toast());
        // An empty password keeps focus in the box.
        assertTrue(cancel.findViewById(R.id.edt_name).hasFocus());
        assertNotNull(cancel.findViewById(R.id.edt_name).getAnimation()); // the shake

        pauseBetweenTaps();
        type(cancel, R.id.edt_name, "111111");
        tap(cancel, R.id.btn_submit);
        waitForToast("密码错误");
        // The server still holds all four users after the wrong password.
        assertEquals(4, server.data.getAsJsonArray("users").size());
        assertFalse(cancel.isFinishing());

        server.reload(); // the server forgets the session
        // The pause before retyping keeps this submit from following the previous one too closely.
        aMomentLater();
        type(cancel, R.id.edt_name, "123456");
        tap(cancel, R.id.btn_submit);
        assertBackToLogin(cancel);
    }
}
