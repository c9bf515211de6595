package com.service.cmsh.moudles.device.warm;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.service.cmsh.R;
import com.service.cmsh.moudles.device.DeviceTab;
import com.service.cmsh.moudles.device.warm.warnhistrory.WarnHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** J26: device alarms (WarnActivity) and alarm history (WarnHistoryActivity). */
public class WarnTest extends DeviceTab {

    private static List<String> contents(Activity a) {
        return column(a, R.id.rl_it44_txt);
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Taps the row whose serial is the given one and checks the copy. */
    private static void tapToCopy(Activity a, int row, String serial) {
        View v = rows(a).get(row);
        assertEquals(serial, ((TextView) v.findViewById(R.id.rl_it22_txt)).getText().toString());
        v.findViewById(R.id.rl_item_root).performClick();
        assertEquals("序列号 已复制到剪切板，可直接粘贴，搜索特定设备~", toast());
        assertEquals(serial, clipboard());
    }

    @Test
    public void alarmTotalOnDeviceTabAndAlarmList() throws Exception {
        View tab = deviceTab();
        int alarms = server.data.getAsJsonArray("warns").size();
        waitFor(() -> String.valueOf(alarms).equals(((TextView) tab.findViewById(R.id.text_arlramNum3)).getText().toString()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.text_arlramNum3).getVisibility());

        tab.findViewById(R.id.ll_service_grid3).performClick();
        WarnActivity warn = opened(main, WarnActivity.class);
        waitFor(() -> contents(warn).size() == 3);
        assertEquals(Arrays.asList("RO膜滤芯即将到期", "PP棉滤芯已到期", "出水TDS超标(25)"), contents(warn));
        assertEquals("净水器", ((TextView) rows(warn).get(0).findViewById(R.id.rl_it11_txt)).getText().toString());
        tapToCopy(warn, 1, "CL20230002");

        forgetCache();
        search(warn, "CL20230002");
        waitFor(() -> contents(warn).equals(Arrays.asList("PP棉滤芯已到期", "出水TDS超标(25)")));

        // a new alarm comes in; the box is cleared and the list pulled down
        server.data.getAsJsonArray("warns").get(0).getAsJsonObject().addProperty("warnContent", "设备漏水");
        warn.findViewById(R.id.search_iv_delete).performClick();
        forgetCache();
        pullDown(warn);
        waitFor(() -> contents(warn).size() == 3 && contents(warn).get(0).equals("设备漏水"));

        forgetCache();
        pullUp(warn);
        waitFor(() -> "没有更多数据了".equals(toast()));
        assertEquals(3, rows(warn).size());
    }

    @Test
    public void historyFromTheTitleBar() throws Exception {
        signInAdmin();
        WarnActivity warn = Robolectric.buildActivity(WarnActivity.class).setup().get();
        assertEquals("告警记录", text(warn, R.id.titlebar_right_txt));
        warn.findViewById(R.id.titlebar_right_txt).performClick();
        WarnHistoryActivity history = opened(warn, WarnHistoryActivity.class);
        assertEquals("告警记录", text(history, R.id.titlebar_title_txt));
        waitFor(() -> contents(history).equals(Arrays.asList("进水压力过低", "设备漏水", "活性炭滤芯即将到期", "设备离线")));
        tapToCopy(history, 3, "CL20240003");

        forgetCache();
        search(history, "CL20230001");
        waitFor(() -> contents(history).equals(Arrays.asList("进水压力过低", "设备漏水")));

        // a new record comes in; pulling down reloads with the serial still filtering
        JsonObject record = server.data.getAsJsonArray("warnHistory").get(0).getAsJsonObject().deepCopy();
        record.addProperty("warnContent", "滤芯堵塞");
        server.data.getAsJsonArray("warnHistory").add(record);
        forgetCache();
        pullDown(history);
        waitFor(() -> contents(history).equals(Arrays.asList("进水压力过低", "设备漏水", "滤芯堵塞")));
        forgetCache();
        pullUp(history);
        waitFor(() -> "没有更多数据了".equals(toast()));
    }

    @Test
    public void noMatchShowsEmptyAndExpiredSessionGoesToLogin() throws Exception {
        signInAdmin();
        WarnActivity warn = Robolectric.buildActivity(WarnActivity.class).setup().get();
        waitFor(() -> contents(warn).size() == 3);
        forgetCache();
        search(warn, "XX");
        waitFor(() -> warn.findViewById(R.id.ll_item2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, warn.findViewById(R.id.ll_item1).getVisibility());

        server.reload(); // the session is gone
        forgetCache();
        search(warn, "CL");
        waitFor(warn::isFinishing);
        assertBackToLogin(warn);
    }
}
