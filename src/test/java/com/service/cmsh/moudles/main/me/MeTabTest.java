/*
 * Drives the Me tab against the stub server. The first test changes the signed-in person's server
 * row before the tab opens, checks that the server's role and head picture replace what was saved
 * at sign-in, then follows the login button, both agreement links and the third-party SDK page.
 * The second test starts from the saved profile and then drops the session, so the tab's next
 * request ends on the login screen.
 */
package com.service.cmsh.moudles.main.me;

import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.service.cmsh.R;
import com.service.cmsh.common.custview.webview.WebViewActivity;
import com.service.cmsh.moudles.main.me.thirdsdk.ThirdSDKActivity;
import com.service.cmsh.moudles.me.login.LoginActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab. */
public class MeTabTest extends MeScreens {

    @Test
    @SuppressWarnings("unchecked")
    public void showsProfileFromServerAndOpensLoginAndLinks() throws Exception {
        // The "editor" sign-in saves that role locally, so any admin label shown later can only
        // have come from the server.
        signIn("13800000002", "editor", "李娜");
        // Meanwhile the server's row changed: another role and a head picture.
        JsonObject row = server.data.getAsJsonArray("users").get(1).getAsJsonObject();
        row.addProperty("role", "admin");
        row.addProperty("headUrl", server.getBaseUrl() + "/img/head.png");
        // StubServer keeps the image bytes it serves in a private map named images, so reflection
        // places head.png there for the headUrl set above to resolve.
        Field images = StubServer.class.getDeclaredField("images");
        images.setAccessible(true);
        ((Map<String, byte[]>) images.get(server)).put("head.png", picture(0xFF22AA44));

        openMeTab();
        // Waiting on the nickname gives the profile request time to answer before the role line is
        // read.
        waitFor(() -> meText(me, R.id.txt_nickname).equals("客服李娜"));
        // txt_devnum holds the role label, and "管理员" here rather than the editor's label shows the
        // server row won over the saved one.
        assertEquals("管理员", meText(me, R.id.txt_devnum));
        ImageView head = me.getView().findViewById(R.id.img_head);
        waitFor(() -> shows(head, 0xFF22AA44));

        // btn_toggle opens LoginActivity even while someone is signed in.
        me.getView().findViewById(R.id.btn_toggle).performClick();
        assertStarted(main, LoginActivity.class);

        me.getView().findViewById(R.id.txt_login_xy).performClick();
        WebViewActivity terms = opened(main, WebViewActivity.class).get();
        assertEquals("http://www.company.example/agreement/manager_service_term",
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        me.getView().findViewById(R.id.txt_login_yx).performClick();
        assertEquals("隐私协议", shadowOf(main).getNextStartedActivity().getStringExtra("title"));

        // The SDK page's two rows each start a web screen whose htmlUrl extra is the provider page
        // asserted below.
        me.getView().findViewById(R.id.txt_third).performClick();
        ThirdSDKActivity sdk = opened(main, ThirdSDKActivity.class).get();
        tap(sdk, R.id.tv_yidong);
        assertEquals("https://dev.10086.cn/", shadowOf(sdk).getNextStartedActivity().getStringExtra("htmlUrl"));
        tap(sdk, R.id.tv_dianxin);
        assertEquals("https://id.189.cn/", assertStarted(sdk, WebViewActivity.class).getStringExtra("htmlUrl"));
    }

    @Test
    public void cachedProfileFirstAndExpiredSessionBackToLogin() throws Exception {
        signIn("13800000003", "engineer", "老张");
        startMain();
        // What was saved at sign-in shows before the server answers.
        assertEquals("老张", meText(me, R.id.txt_nickname));
        assertEquals("售后工程师", meText(me, R.id.txt_devnum));

        // Tapping the Me tab again makes a new profile request, which the emptied server refuses.
        server.reload(); // the server forgets the session
        main.findViewById(R.id.me_tab).performClick();
        assertBackToLogin(main);
    }
}
