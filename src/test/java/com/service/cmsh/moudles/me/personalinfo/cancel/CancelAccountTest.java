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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: cancel the account. */
public class CancelAccountTest extends MeScreens {

    private PersonalInfoActivity info;

    /** Taps 注销账号 and answers the warning. */
    private Dialog askToCancel() {
        signInAdmin();
        info = openPersonalInfo();
        tap(info, R.id.rl_zx);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).get(1).startsWith("注销账号后"));
        return dialog;
    }

    private static String saved(String key) {
        Context c = RuntimeEnvironment.getApplication();
        return SharedPreferencesUtil.getValString(c, Constants.spLoginInfo, key);
    }

    @Test
    public void passwordConfirmedSignsOutAndNextLaunchAsksToSignIn() {
        askToCancel().findViewById(R.id.confirm).performClick();
        CancelActivity cancel = next(info, CancelActivity.class);
        type(cancel, R.id.edt_name, "123456");
        tap(cancel, R.id.btn_submit);
        waitFor(cancel::isFinishing);
        assertEquals("注销成功", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", saved("token"));
        assertEquals("", saved("phoneNo"));
        assertEquals("", saved("nickName"));
        assertEquals(3, server.data.getAsJsonArray("users").size());

        // The next launch finds no session: the consent dialog, not the main screen.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        assertFalse(welcome.isFinishing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("暂不使用"));
    }

    @Test
    public void emptyOrWrongPasswordKeepsTheAccountAndExpiredSessionGoesToLogin() throws Exception {
        Dialog dialog = askToCancel();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(String.valueOf(shadowOf(info).peekNextStartedActivity()).contains("CancelActivity"));
        tap(info, R.id.rl_zx);
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        CancelActivity cancel = next(info, CancelActivity.class);

        tap(cancel, R.id.btn_submit);
        assertEquals("登录密码不能为空", toast());
        assertTrue(cancel.findViewById(R.id.edt_name).hasFocus());
        assertNotNull(cancel.findViewById(R.id.edt_name).getAnimation()); // the shake

        pause();
        type(cancel, R.id.edt_name, "111111");
        tap(cancel, R.id.btn_submit);
        waitFor(() -> "密码错误".equals(toast()));
        assertEquals(4, server.data.getAsJsonArray("users").size());
        assertFalse(cancel.isFinishing());

        server.reload(); // the server forgets the session
        forgetCache();
        pause();
        type(cancel, R.id.edt_name, "123456");
        tap(cancel, R.id.btn_submit);
        waitFor(cancel::isFinishing);
        assertEquals("登录已过期，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
    }
}
