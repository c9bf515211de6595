/*
 * Tests ChangePasswordActivity from the info screen's password row. submit fills both boxes and
 * taps submit, so each call is one attempt. Four local checks each give their own toast, in the
 * order empty, fewer than 6, missing repeat, mismatch, and the server password stays "123456"
 * through all of them. A saved change finishes the screen and opens login with the phone filled
 * in, where only the new password signs in.
 */
package com.service.cmsh.moudles.me.personalinfo.changepassword;

import com.service.cmsh.R;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.moudles.main.me.MeScreens;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.me.personalinfo.PersonalInfoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Change the password. */
public class ChangePasswordTest extends MeScreens {

    private ChangePasswordActivity openChangePassword() {
        signInAdmin();
        PersonalInfoActivity info = openPersonalInfo();
        tap(info, R.id.rl_psw);
        ChangePasswordActivity psw = opened(info, ChangePasswordActivity.class).get();
        // The screen shows the signed-in nickname above the boxes.
        assertEquals("管理员王明", text(psw, R.id.txt_nickname));
        return psw;
    }

    private void submit(ChangePasswordActivity psw, String password, String again) {
        type(psw, R.id.edt_psw, password);
        type(psw, R.id.edt_psw_agin, again);
        tap(psw, R.id.btn_submit);
    }

    @Test
    public void newPasswordIsSavedAndSignsInAtLogin() throws Exception {
        ChangePasswordActivity psw = openChangePassword();
        submit(psw, "654321", "654321");
        waitFor(psw::isFinishing);
        assertEquals("密码修改成功，请重新登录", toast());

        // The old password is refused after the change, and the new one then signs in.
        LoginActivity login = opened(psw, LoginActivity.class).get();
        assertEquals("13800000001", text(login, R.id.edt_login_user));
        type(login, R.id.edt_login_psw, "123456");
        tap(login, R.id.btn_login);
        waitForToast("用户名或密码错误");

        forgetCache();
        type(login, R.id.edt_login_psw, "654321");
        tap(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertStarted(login, MainActivity.class);
    }

    @Test
    public void fourChecksThenExpiredSessionGoesToLogin() throws Exception {
        ChangePasswordActivity psw = openChangePassword();
        submit(psw, "", "");
        assertEquals("请输入密码", toast());
        submit(psw, "12345", "12345");
        assertEquals("密码不能少于6位", toast());
        submit(psw, "654321", "");
        assertEquals("请再次输入密码", toast());
        submit(psw, "654321", "654320");
        assertEquals("两次输入的密码不一致", toast());
        // None of the four refused attempts changed the server's password.
        assertEquals("123456", server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString());

        server.reload(); // the server forgets the session
        submit(psw, "654321", "654321");
        assertBackToLogin(psw);
    }
}
