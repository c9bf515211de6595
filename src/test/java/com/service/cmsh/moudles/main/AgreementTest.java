/*
 * Checks that both places offering the service terms and the privacy agreement open the in-app web
 * page with the right title and address. In the first-launch consent dialog, the message holds the
 * links as clickable spans, which tapLink finds by their words and clicks directly. On the login
 * screen the links are two separate text views. assertPage then reads the started
 * WebViewActivity's title and the URL its WebView last loaded.
 */
package com.service.cmsh.moudles.main;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.service.cmsh.AppTest;
import com.service.cmsh.R;
import com.service.cmsh.common.custview.webview.WebViewActivity;
import com.service.cmsh.moudles.main.welcome.WelcomeActivity;
import com.service.cmsh.moudles.me.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The agreement links of the consent dialog and of the login screen. */
public class AgreementTest extends AppTest {

    /**
     * Both screens must lead to exactly these addresses, and the web view's last loaded URL is
     * compared with them.
     */
    private static final String TERMS = "http://www.agreements.example/agreement/manager_service_term";
    private static final String PRIVACY = "http://www.agreements.example/agreement/manager_privacy_agreement";

    @Test
    public void consentDialogLinksOpenTheirPages() {
        WelcomeActivity welcome = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.message);

        tapLink(message, "服务条款");
        assertPage(welcome, "服务条款", TERMS);
        tapLink(message, "隐私协议");
        assertPage(welcome, "隐私协议", PRIVACY);
    }

    @Test
    public void loginLinksOpenTheirPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.txt_login_xy).performClick();
        assertPage(login, "服务条款", TERMS);
        login.findViewById(R.id.txt_login_yx).performClick();
        assertPage(login, "隐私协议", PRIVACY);
    }

    /** A tap on the first character of the words, resolved to the link there as LinkMovementMethod does. */
    private static void tapLink(TextView view, String words) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(words);
        // Probing only the span from at to at + 1 finds the spans covering the first character, as
        // a touch there would.
        ClickableSpan[] links = text.getSpans(at, at + 1, ClickableSpan.class);
        // Exactly one span must cover that spot, so overlapping links would fail the test here.
        assertEquals(1, links.length);
        links[0].onClick(view);
    }

    private static void assertPage(Activity caller, String title, String url) {
        WebViewActivity page = opened(caller, WebViewActivity.class).get();
        assertEquals(title, text(page, R.id.titlebar_title_txt));
        // The shadow records the URL passed to the web view, so this checks the address requested,
        // not any page content.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
