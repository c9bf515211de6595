/*
 * Tests the alarm list opened from the device tab's third tile, and the history screen opened from
 * its title bar. Both lists show the alarm text in rl_it44_txt, which contents reads. tapToCopy
 * checks that tapping a row copies its serial to the clipboard and shows a toast. Each test
 * searches by serial and changes server.data to add or alter alarms. It then pulls to refresh and
 * pushes for more to check reloading and the end of the data.
 */
package com.service.cmsh.moudles.device.warm;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.service.cmsh.R;
import com.service.cmsh.moudles.device.DeviceTab;
import com.service.cmsh.moudles.device.warm.warnhistrory.WarnHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Device alarms (WarnActivity) and alarm history (WarnHistoryActivity). */
public class WarnTest extends DeviceTab {

    private static List<String> contents(Activity a) {
        return column(a, R.id.rl_it44_txt);
    }

    /** Taps the row whose serial is the given one and checks the copy. */
    private static void tapToCopy(Activity a, int row, String serial) {
        View v = rows(a).get(row);
        assertEquals(serial, text(v, R.id.rl_it22_txt));
        v.findViewById(R.id.rl_item_root).performClick();
        assertEquals("序列号 已复制到剪切板，可直接粘贴，搜索特定设备~", toast());
        // The clipboard must hold exactly the serial, not the toast text.
        assertEquals(serial, clipboard());
    }

    @Test
    public void alarmTotalOnDeviceTabAndAlarmList() throws Exception {
        View tab = deviceTab();
        // The badge must show the size of the server's warns array, which is 3, the same count the
        // alarm list shows.
        int alarms = server.data.getAsJsonArray("warns").size();
        waitFor(() -> String.valueOf(alarms).equals(text(tab, R.id.text_arlramNum3)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.text_arlramNum3).getVisibility());

        tab.findViewById(R.id.ll_service_grid3).performClick();
        WarnActivity warn = opened(main, WarnActivity.class).get();
        waitFor(() -> contents(warn).size() == 3);
        assertEquals(Arrays.asList("RO膜滤芯即将到期", "PP棉滤芯已到期", "出水TDS超标(25)"), contents(warn));
        assertEquals("净水器", text(rows(warn).get(0), R.id.rl_it11_txt));
        tapToCopy(warn, 1, "CL20230002");

        search(warn, "CL20230002");
        // Two of the three alarms belong to CL20230002, in the list's order.
        waitFor(() -> contents(warn).equals(Arrays.asList("PP棉滤芯已到期", "出水TDS超标(25)")));

        // a new alarm comes in; the box is cleared and the list pulled down
        server.data.getAsJsonArray("warns").get(0).getAsJsonObject().addProperty("warnContent", "设备漏水");
        warn.findViewById(R.id.search_iv_delete).performClick();
        pullToRefresh(warn);
        // The changed first alarm must be at the top and the count must still be 3, so a refresh
        // replaces the rows and does not append them.
        waitFor(() -> contents(warn).size() == 3 && contents(warn).get(0).equals("设备漏水"));

        // All 3 alarms fit on one page, so pushing for more only shows a toast and leaves the rows
        // as they were.
        pushForMore(warn);
        waitForToast("没有更多数据了");
        assertEquals(3, rows(warn).size());
    }

    @Test
    public void historyFromTheTitleBar() throws Exception {
        signInAdmin();
        // Started directly without the device tab, because only the title bar's action is under
        // test.
        WarnActivity warn = Robolectric.buildActivity(WarnActivity.class).setup().get();
        assertEquals("告警记录", text(warn, R.id.titlebar_right_txt));
        warn.findViewById(R.id.titlebar_right_txt).performClick();
        WarnHistoryActivity history = opened(warn, WarnHistoryActivity.class).get();
        assertEquals("告警记录", text(history, R.id.titlebar_title_txt));
        waitFor(() -> contents(history).equals(Arrays.asList("进水压力过低", "设备漏水", "活性炭滤芯即将到期", "设备离线")));
        tapToCopy(history, 3, "CL20240003");

        search(history, "CL20230001");
        waitFor(() -> contents(history).equals(Arrays.asList("进水压力过低", "设备漏水")));

        // a new record comes in; pulling down reloads with the serial still filtering
        JsonObject record = server.data.getAsJsonArray("warnHistory").get(0).getAsJsonObject().deepCopy();
        record.addProperty("warnContent", "滤芯堵塞");
        server.data.getAsJsonArray("warnHistory").add(record);
        pullToRefresh(history);
        waitFor(() -> contents(history).equals(Arrays.asList("进水压力过低", "设备漏水", "滤芯堵塞")));
        pushForMore(history);
        waitForToast("没有更多数据了");
    }

    @Test
    public void noMatchShowsEmptyAndExpiredSessionGoesToLogin() throws Exception {
        signInAdmin();
        WarnActivity warn = Robolectric.buildActivity(WarnActivity.class).setup().get();
        waitFor(() -> contents(warn).size() == 3);
        search(warn, "XX");
        waitForEmptyList(warn);

        server.reload(); // the session is gone
        search(warn, "CL");
        assertBackToLogin(warn);
    }
}
