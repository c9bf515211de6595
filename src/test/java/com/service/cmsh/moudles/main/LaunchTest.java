/*
 * Covers what the welcome screen does on start. With no saved login it shows the consent dialog.
 * The dialog's confirm button leads to login, and its 暂不使用 button closes the app without starting
 * anything. With a saved admin login the screen goes straight to the main screen and finishes
 * itself.
 */
package com.service.cmsh.moudles.main;

import android.app.Dialog;
import android.widget.TextView;

import com.service.cmsh.AppTest;
import com.service.cmsh.R;
import com.service.cmsh.moudles.main.welcome.WelcomeActivity;
import com.service.cmsh.moudles.me.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch. */
public class LaunchTest extends AppTest {

    @Test
    public void firstRunShowsConsentAndAgreeOpensLogin() {
        WelcomeActivity welcome = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).contains("温馨提示"));
        dialog.findViewById(R.id.confirm).performClick();
        assertStarted(welcome, LoginActivity.class);
    }

    @Test
    public void declineClosesTheApp() {
        WelcomeActivity welcome = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView cancel = dialog.findViewById(R.id.cancel);
        assertEquals("暂不使用", cancel.getText().toString());
        cancel.performClick();
        assertTrue(welcome.isFinishing());
        // No activity may have been started, so declining does not fall through to login.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void savedTokenGoesStraightToMain() {
        signInAdmin();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertStarted(welcome, MainActivity.class);
        // Finishing keeps the welcome screen out of the back stack behind the main screen.
        assertTrue(welcome.isFinishing());
    }
}
