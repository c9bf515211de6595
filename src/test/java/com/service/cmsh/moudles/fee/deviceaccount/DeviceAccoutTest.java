/*
 * Drives the device-balance list and the cash top-up screen it opens. tapCharge narrows the list
 * to one meter by serial and returns the intent that would start ChargeActivity, and each test
 * builds that activity itself. pay fills in the amount and taps pay. The tests cover a top-up
 * whose new balance then shows on the list, refused amounts plus a meter the server can't read,
 * and a login that expires between loading and paying.
 */
package com.service.cmsh.moudles.fee.deviceaccount;

import android.content.Intent;
import android.widget.EditText;

import com.service.cmsh.R;
import com.service.cmsh.moudles.fee.FeeTab;
import com.service.cmsh.moudles.fee.deviceaccount.charge.ChargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device balances and cash top-up. */
public class DeviceAccoutTest extends FeeTab {

    /**
     * Set and paused by tapCharge. cashTopUpRaisesTheBalance resumes it after the charge screen
     * closes to read the refreshed row.
     */
    private ActivityController<DeviceAccoutActivity> accounts;

    /** Opens the balances from the fee tab, searches the serial and taps 充值 on its row. */
    private Intent tapCharge(String serieNo) throws Exception {
        accounts = openTile(R.id.ll_service_grid2, DeviceAccoutActivity.class);
        DeviceAccoutActivity list = accounts.get();
        // The seeded data has four devices. Waiting for all four makes sure the first load has
        // finished before the search replaces it.
        waitFor(() -> rows(list) == 4);
        search(list, serieNo);
        waitFor(() -> rows(list) == 1);
        row(list, 0).findViewById(R.id.btn_charge).performClick();
        // Paused as the system would do when ChargeActivity covers the list, so the later resume
        // matches a return to it.
        accounts.pause();
        return assertStarted(list, ChargeActivity.class);
    }

    /** Types the amount and taps 立即支付, a second after the last tap (quicker taps are refused). */
    private static void pay(ChargeActivity pay, String amount) throws InterruptedException {
        pauseBetweenTaps();
        ((EditText) pay.findViewById(R.id.edt_dm)).setText(amount);
        pay.findViewById(R.id.btn_ljzf).performClick();
    }

    @Test
    public void cashTopUpRaisesTheBalance() throws Exception {
        Intent intent = tapCharge("WM20230001");
        assertEquals("WM20230001", intent.getStringExtra("serieNo"));
        // The balance reaches the charge screen as the text extra yuE, not as a number.
        assertEquals("86.5", intent.getStringExtra("yuE"));

        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        waitFor(() -> text(charge, R.id.dev_name).equals("设备名称：NB智能水表DN15"));
        assertEquals("设备序列号：WM20230001", text(charge, R.id.dev_serieno));
        assertEquals("设备余额：86.5", text(charge, R.id.yuETxt));
        assertEquals("立即支付", text(charge, R.id.btn_ljzf));
        pay(charge, "50");
        waitForToast("充值成功");
        // Advances the looper clock by 1.5 seconds so the delayed close has run before isFinishing
        // is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500)); // the screen closes a moment later
        assertTrue(charge.isFinishing());

        // Cleared before resuming so the list shows fresh data rather than the 86.5 it loaded
        // earlier.
        forgetCache();
        accounts.resume();
        DeviceAccoutActivity list = accounts.get();
        // 86.5 plus the 50 just paid gives 136.5, which the row shows with two decimals as 136.50.
        waitFor(() -> texts(row(list, 0)).contains("136.50"));
        assertEquals(Arrays.asList("序列号：", "WM20230001", "余额(元)：", "136.50", "充值"), texts(row(list, 0)));
    }

    @Test
    public void badAmountsAndAnUnusableMeterAreRefused() throws Exception {
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, tapCharge("WM20240004")).setup().get();
        waitFor(() -> text(charge, R.id.dev_name).equals("设备名称：NB智能水表DN15(无阀)"));
        // Empty text and "5元" are not numbers, and "0" asks for an amount. 19.99 and 1000.01 fall
        // just outside the inclusive 20 to 1000 range. "20" passes the range check and is refused
        // only because of the meter's data.
        String[][] cases = {{"", "充值金额输入错误"}, {"5元", "充值金额输入错误"}, {"0", "请输入充值金额"},
                {"19.99", "充值金额仅支持20~1000元"}, {"1000.01", "充值金额仅支持20~1000元"},
                {"20", "获取水表数据失败，暂不可充值"}};
        for (String[] c : cases) {
            pay(charge, c[0]);
            // The typed amount is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], toast());
        }
        settle();
        assertFalse(charge.isFinishing());
        // The server's fourth device account must still hold 0 after every attempt, so none of the
        // refused payments reached the server.
        assertEquals(0, server.data.getAsJsonArray("deviceAccounts").get(3).getAsJsonObject().get("accountMoney").getAsDouble(), 0);
    }

    @Test
    public void expiredLoginWhilePayingGoesBackToLogin() throws Exception {
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, tapCharge("WM20230003")).setup().get();
        waitFor(() -> text(charge, R.id.dev_name).equals("设备名称：NB智能水表DN20"));
        // Reloading the server's data drops the saved token, so the pay request is answered as not
        // signed in.
        server.reload();
        pay(charge, "100");
        assertBackToLogin(charge);
    }
}
