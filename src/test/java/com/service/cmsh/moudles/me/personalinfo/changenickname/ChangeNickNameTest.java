/*
 * Tests the nickname editor, which PersonalInfoActivity starts for a result. openChangeNickName
 * builds ChangeNickNameActivity from the started intent and keeps the request in call, so a test
 * can hand the editor's result code and intent back to the info screen through receiveResult. That
 * is how the new name reaches the info screen.
 */
package com.service.cmsh.moudles.me.personalinfo.changenickname;

import com.service.cmsh.R;
import com.service.cmsh.moudles.main.me.MeScreens;
import com.service.cmsh.moudles.me.personalinfo.PersonalInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Change the nickname. */
public class ChangeNickNameTest extends MeScreens {

    private PersonalInfoActivity info;
    /**
     * The info screen's request, kept so its result can be returned later.
     */
    private ShadowActivity.IntentForResult call;

    private ChangeNickNameActivity openChangeNickName() {
        info = openPersonalInfo();
        tap(info, R.id.rl_nickName);
        call = shadowOf(info).getNextStartedActivityForResult();
        // Robolectric only records started intents, so the editor is built here from call.intent.
        return Robolectric.buildActivity(ChangeNickNameActivity.class, call.intent).setup().get();
    }

    @Test
    public void newNameIsSavedAndShownOnInfoAndMeTab() {
        signInAdmin();
        ChangeNickNameActivity nick = openChangeNickName();
        assertEquals("管理员王明", text(nick, R.id.edt_deviceName));

        type(nick, R.id.edt_deviceName, "王明");
        tap(nick, R.id.btn_save);
        waitFor(nick::isFinishing);
        assertEquals("昵称修改成功", toast());
        // The save reaches the server before the editor finishes.
        assertEquals("王明", server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("nickName").getAsString());

        shadowOf(info).receiveResult(call.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("王明", text(info, R.id.txt_nickName));
        assertEquals("王明", meText(me, R.id.txt_nickname));
    }

    @Test
    public void emptyAndUnchangedNamesAreRefusedAndExpiredSessionGoesToLogin() throws Exception {
        signInAdmin();
        ChangeNickNameActivity nick = openChangeNickName();

        // The clear button empties the box, so an empty save can be tried.
        tap(nick, R.id.img_deleteAll);
        assertEquals("", text(nick, R.id.edt_deviceName));
        tap(nick, R.id.btn_save);
        assertEquals("昵称不能为空", toast());

        pauseBetweenTaps();
        type(nick, R.id.edt_deviceName, "管理员王明");
        tap(nick, R.id.btn_save);
        // Saving the current name is refused locally with a toast.
        assertEquals("名称没有变化", toast());

        server.reload(); // the server forgets the session
        pauseBetweenTaps();
        type(nick, R.id.edt_deviceName, "王明");
        tap(nick, R.id.btn_save);
        // After the session is dropped, the save leads to login and the Me tab keeps the old name.
        assertBackToLogin(nick);
        assertEquals("管理员王明", meText(me, R.id.txt_nickname));
    }
}
