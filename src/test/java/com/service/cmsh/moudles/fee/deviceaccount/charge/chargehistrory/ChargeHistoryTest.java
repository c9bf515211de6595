/*
 * Covers the top-up records screen reached from the balances' title bar, which lists orders by
 * month and opens on the current month. pickMonth changes the month through the date picker. The
 * first test adds an order dated now, copied from a seeded one, so the current month has exactly
 * one row. It then switches to April 2024 and reads every field of that month's single cash order.
 * The second test shows the empty state for the current month, then an expired login on the next
 * query.
 */
package com.service.cmsh.moudles.fee.deviceaccount.charge.chargehistrory;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.service.cmsh.R;
import com.service.cmsh.moudles.fee.FeeTab;
import com.service.cmsh.moudles.fee.deviceaccount.DeviceAccoutActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Top-up records by month. */
public class ChargeHistoryTest extends FeeTab {

    /** Opens the balances from the fee tab and taps 充值记录 in its title bar. */
    private ChargeHistoryActivity openRecords() {
        DeviceAccoutActivity accounts = openTile(R.id.ll_service_grid2, DeviceAccoutActivity.class).get();
        waitFor(() -> rows(accounts) == 4);
        accounts.findViewById(R.id.titlebar_right_txt).performClick();
        return opened(accounts, ChargeHistoryActivity.class).get();
    }

    /** Taps the month and picks year and month (from 1) in the picker. */
    private void pickMonth(ChargeHistoryActivity a, int year, int month) throws Exception {
        // Cleared first so the month picked next is not answered from earlier results.
        forgetCache();
        a.findViewById(R.id.txt_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so April (4) is passed as 3. The day is fixed at 1.
        picker.updateDate(year, month - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the picker's confirm button run before the caller checks the
        // label or the rows.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void showsThisMonthsTopUpsThenAnotherMonthFromThePicker() throws Exception {
        // a cash top-up the signed-in admin took this month
        JsonArray orders = server.data.getAsJsonArray("orders");
        // Copying orders[3] keeps the fields that make it one of the admin's cash orders. Only its
        // number, amount and time are replaced.
        JsonObject order = orders.get(3).getAsJsonObject().deepCopy();
        order.addProperty("outTradeNo", "CASH-THIS-MONTH");
        order.addProperty("totalFee", 50);
        // A time of now puts the order in the month the screen opens on, whatever day the test
        // runs.
        order.addProperty("opTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        orders.add(order);

        ChargeHistoryActivity a = openRecords();
        // The label also uses the current month, so this check and the added order depend on the
        // same clock.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), text(a, R.id.txt_date));
        waitFor(() -> rows(a) == 1);
        // Only the first five texts are compared, because the rest come from the copied order.
        assertEquals(Arrays.asList("管理员王明", "¥50.0", "已完成", "订单号：", "CASH-THIS-MONTH"), texts(row(a, 0)).subList(0, 5));

        pickMonth(a, 2024, 4);
        assertEquals("2024年04月", text(a, R.id.txt_date));
        waitFor(() -> texts(row(a, 0)).contains("CASH202404101530000004"));
        // Checked after the wait so that any leftover row from the current month would break the
        // count of 1.
        assertEquals(1, rows(a));
        assertEquals(Arrays.asList("管理员王明", "¥300.0", "已完成", "订单号：", "CASH202404101530000004",
                "设备序列号：", "WM20230003", "设备名称：", "NB智能水表DN20", "充值时间：", "2024-04-10 15:30:00",
                "支付方式：", "现金", "备注：", "营业厅现金充值"), texts(row(a, 0)));
    }

    @Test
    public void monthWithoutTopUpsShowsNoneAndExpiredLoginGoesToLogin() throws Exception {
        ChargeHistoryActivity a = openRecords();
        // ll_item2 becoming visible is taken as the end of the first load.
        waitFor(() -> a.findViewById(R.id.ll_item2).isShown());
        assertNoRecords(a);

        // Drops the saved token so the month query after the pick is rejected.
        server.reload();
        pickMonth(a, 2024, 4);
        assertBackToLogin(a);
    }
}
