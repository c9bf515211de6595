/*
 * Checks the main screen for three roles and for an unknown saved token. The admin sees four tabs
 * and a user page of tiles with per-tile counts, whose sum appears as the user tab's badge. The
 * admin also sees a device page with an alarm count, switches tabs by hiding the other pages, and
 * must press back twice to leave. The editor has no device tab and stays on the user page, and the
 * engineer has no fee tab and fewer tiles. Switching from admin to engineer must hide the admin's
 * sixth and seventh tiles and shrink the grid to two rows.
 */
package com.service.cmsh.moudles.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.service.cmsh.AppTest;
import com.service.cmsh.R;
import com.service.cmsh.common.crash.CatchExcep;
import com.service.cmsh.common.custview.MainRadioButton.MainRadioButton;
import com.service.cmsh.moudles.main.device.DeviceFragment;
import com.service.cmsh.moudles.main.fee.FeeFragment;
import com.service.cmsh.moudles.main.me.MeFragment;
import com.service.cmsh.moudles.main.user.UserFragment;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.user.afterservice.AfterServiceActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen. */
public class MainTest extends AppTest {

    /** The number the tab's badge draws. */
    private static int badge(MainActivity main, int tab) throws Exception {
        // mNum is private in MainRadioButton, so it is read by reflection, and renaming that field
        // breaks this helper.
        Field num = MainRadioButton.class.getDeclaredField("mNum");
        num.setAccessible(true);
        return num.getInt(main.findViewById(tab));
    }

    private static boolean shown(MainActivity main, int id) {
        // Compares the view's own visibility only, so INVISIBLE and GONE both count as not shown
        // and a hidden parent is ignored, unlike isShown.
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void adminSeesAllTabsTilesAndBadges() throws Exception {
        // The app's crash handler must already be the default handler before the screen starts.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CatchExcep);
        signInAdmin();
        MainActivity main = mainFromWelcome();
        View user = page(main, UserFragment.class).getView();
        View device = page(main, DeviceFragment.class).getView();
        // The fee tab and the seventh tile's label arrive only with the admin's loaded data, so
        // both are waited on.
        waitFor(() -> shown(main, R.id.charge_tab) && "会员咨询".equals(text(main, R.id.text_Grid7)));
        // The device page's alarm count loads on its own, so it gets a separate wait.
        waitFor(() -> "3".equals(text(device, R.id.text_arlramNum3)));

        assertTrue(shown(main, R.id.main_tab) && shown(main, R.id.notify_tab) && shown(main, R.id.me_tab));
        // The six numbers in this list are the tile counts that the next assertion adds up.
        assertEquals(Arrays.asList("用户", "2", "售后问题", "2", "报装工单", "1", "维修工单", "2", "意见反馈", "2", "投诉举报", "用户查询", "3", "会员咨询"),
                texts(user));
        // The user tab's badge is the sum of those counts: 2 + 2 + 1 + 2 + 2 + 3 = 12.
        assertEquals(2 + 2 + 1 + 2 + 2 + 3, badge(main, R.id.main_tab));
        // The device tab's badge equals its single alarm count, 3.
        assertEquals(3, badge(main, R.id.notify_tab));

        user.findViewById(R.id.ll_service_grid1).performClick();
        assertStarted(main, AfterServiceActivity.class);

        main.findViewById(R.id.charge_tab).performClick();
        // Switching tabs hides the previous page's fragment rather than removing it, so isHidden
        // tells which page is showing.
        assertTrue(page(main, UserFragment.class).isHidden());
        assertFalse(page(main, FeeFragment.class).isHidden());
        main.findViewById(R.id.notify_tab).performClick();
        assertTrue(page(main, FeeFragment.class).isHidden());
        assertFalse(page(main, DeviceFragment.class).isHidden());
        assertEquals(Arrays.asList("设备", "水表管理", "净水器管理", "设备告警", "3"), texts(device));

        // The first back press only shows a toast and keeps the screen. The second, right after
        // it, finishes the screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutDeviceTabTheUserPageStaysFirst() {
        signIn("13800000002", "editor", "客服李娜"); // fun "1,3"
        MainActivity main = mainFromWelcome();
        // The device tab disappearing marks the editor's permissions as applied.
        waitFor(() -> !shown(main, R.id.notify_tab));

        assertTrue(shown(main, R.id.main_tab) && shown(main, R.id.charge_tab));
        // With no device tab, the user page stays in front rather than the fee page.
        assertFalse(page(main, UserFragment.class).isHidden());
        assertTrue(page(main, FeeFragment.class).isHidden());
    }

    @Test
    public void engineerSeesOwnTabsTilesAndCounts() {
        signIn("13800000003", "engineer", "工程师张强");
        MainActivity main = mainFromWelcome();
        View user = page(main, UserFragment.class).getView();
        // the counts may come back after the tiles, which then show them
        waitFor(() -> !shown(main, R.id.charge_tab) && texts(user).equals(Arrays.asList("用户", "1", "报装工单", "1", "维修工单", "用户查询")));

        assertTrue(shown(main, R.id.main_tab) && shown(main, R.id.notify_tab));
    }

    @Test
    public void switchingAccountToAnEngineerHidesTheAdminsLastTiles() {
        signInAdmin();
        MainActivity admin = mainFromWelcome();
        waitFor(() -> "会员咨询".equals(text(admin, R.id.text_Grid7)));
        page(admin, MeFragment.class).getView().findViewById(R.id.btn_toggle).performClick();
        LoginActivity login = opened(admin, LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.edt_login_user)).setText("13800000003");
        ((EditText) login.findViewById(R.id.edt_login_psw)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes only after sign-in succeeds, and it starts the engineer's main
        // screen.
        waitFor(login::isFinishing);

        MainActivity engineer = opened(login, MainActivity.class).get();
        waitFor(() -> "报装工单".equals(text(engineer, R.id.text_Grid1)));
        // The image, label and count of both the sixth and the seventh tile must be hidden,
        // although the admin's screen had shown them.
        for (int id : new int[] {R.id.img_Grid6, R.id.text_Grid6, R.id.text_arlramNum6, R.id.img_Grid7, R.id.text_Grid7, R.id.text_arlramNum7}) {
            assertFalse(shown(engineer, id));
        }
        // The seventh tile must also lose its click listener, not just its looks.
        assertFalse(engineer.findViewById(R.id.ll_service_grid7).hasOnClickListeners());
        // nor the third row, and the grid is back to two rows' height
        assertFalse(shown(engineer, R.id.ll_service_grid_line3));
        float density = engineer.getResources().getDisplayMetrics().density;
        // 250dp converted to pixels with rounding, so at density 2.0 the height is (int) (500 +
        // 0.5) = 500.
        assertEquals((int) (250 * density + 0.5f), engineer.findViewById(R.id.ll_service_grid_all).getLayoutParams().height);
    }

    @Test
    public void unknownTokenGoesBackToLogin() throws Exception {
        signInAdmin();
        server.reload(); // the server no longer knows the saved token
        MainActivity main = mainFromWelcome();
        assertBackToLogin(main);
    }
}
