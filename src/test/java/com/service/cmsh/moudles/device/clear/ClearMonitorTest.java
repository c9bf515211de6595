/*
 * Tests the purifier monitor screen. openMonitor signs in, starts ClearActivity directly, waits
 * for its three rows and taps a row's 查看 button, keeping the started monitor in a field. The tests
 * compare the shown fields with server.data, whose clearHots array hot reads and the tests change.
 * power drives the warning dialog that guards every remote power change. forgetCache comes before
 * each action whose result must be fetched from the server again.
 */
package com.service.cmsh.moudles.device.clear;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.service.cmsh.R;
import com.service.cmsh.moudles.device.DeviceTab;
import com.service.cmsh.moudles.device.clear.monitor.v3.ClearMonitorV3Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The purifier monitor (ClearMonitorV3Activity), opened from a ClearActivity row's 查看. */
public class ClearMonitorTest extends DeviceTab {

    private ClearMonitorV3Activity monitor;

    /** Opens the purifier list as the 设备 tab does and taps 查看 on the given row. */
    private void openMonitor(int row) {
        signInAdmin();
        ClearActivity clear = Robolectric.buildActivity(ClearActivity.class).setup().get();
        // Rows are counted again on each poll because the list fills only after its request
        // returns, so openMonitor takes row indexes 0 to 2.
        waitFor(() -> rows(clear).size() == 3);
        View view = rows(clear).get(row).findViewById(R.id.ll_it5_item2);
        // Checking the label first makes sure the tap hits 查看 and not another action on the same
        // row.
        assertEquals(Arrays.asList("查看"), texts(view));
        view.performClick();
        monitor = opened(clear, ClearMonitorV3Activity.class).get();
    }

    /** The extra rows (clearWatchDynamicItem) as "title value". */
    private List<String> extraRows() {
        List<String> out = new ArrayList<>();
        for (View row : rows((RecyclerView) monitor.findViewById(R.id.rv_view_more))) {
            out.add(text(row, R.id.rl_txt_title) + " " + text(row, R.id.rl_txt_value));
        }
        return out;
    }

    /** The stand-in's live data of purifier i. */
    private JsonObject hot(int i) {
        // Reads the server's own copy, so the effect of a remote command shows up here without
        // going through the screen.
        return server.data.getAsJsonArray("clearHots").get(i).getAsJsonObject();
    }

    /** Taps the power button and answers the warning. */
    private void power(boolean confirm) {
        monitor.findViewById(R.id.btn_open).performClick();
        // Idling the main looper lets the dialog fragment commit, so it is in the fragment manager
        // before the search below.
        shadowOf(getMainLooper()).idle();
        // Takes the dialog of the first DialogFragment found; get() throws if no dialog was shown,
        // which fails the test.
        Dialog dialog = monitor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).map(f -> ((DialogFragment) f).getDialog()).findFirst().get();
        assertTrue(texts(dialog).contains("警告"));
        dialog.findViewById(confirm ? R.id.confirm : R.id.cancel).performClick();
    }

    @Test
    public void liveDataRefreshReadAndPower() throws Exception {
        openMonitor(0);
        waitFor(() -> "CL20230001".equals(text(monitor, R.id.rl_it2_txt)));
        assertEquals("在线", text(monitor, R.id.rl_it4_txt));
        assertEquals("开机", text(monitor, R.id.rl_it5_txt));
        assertEquals("186.0 mg/L", text(monitor, R.id.rl_it10_txt));
        assertEquals("12.0 mg/L", text(monitor, R.id.rl_it11_txt));
        assertEquals("2024-05-22 07:00:00", text(monitor, R.id.rl_it6_txt));
        assertEquals(Arrays.asList("PP棉滤芯剩余: 68天", "RO膜滤芯剩余: 15天", "累计制水: 1260.5L"), extraRows());
        assertEquals("远程关机", text(monitor, R.id.btn_open));

        // remote read: the purifier uploads now and the screen reloads it
        forgetCache();
        monitor.findViewById(R.id.btn_read).performClick();
        // The wait ends as soon as the upload time differs from the initial one, and that new time
        // must equal what the read wrote to the server.
        waitFor(() -> !"2024-05-22 07:00:00".equals(text(monitor, R.id.rl_it6_txt)));
        assertEquals(hot(0).get("lastUploadTime").getAsString(), text(monitor, R.id.rl_it6_txt));

        // The purifier is on, so confirming turns it off; the screen shows this only after a
        // refresh with the cache cleared.
        power(true);
        waitForToast("操作成功");
        forgetCache();
        monitor.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> "关机".equals(text(monitor, R.id.rl_it5_txt)));
        assertEquals("远程开机", text(monitor, R.id.btn_open));

        // Now the purifier is off, so the same button powers it on; this is checked through the
        // server's open flag becoming "1", not through the screen.
        power(true);
        waitFor(() -> "1".equals(hot(0).get("open").getAsString()));
    }

    @Test
    public void cancelSendsNothingAndExpiredSessionGoesToLogin() throws Exception {
        openMonitor(1);
        waitFor(() -> "关机".equals(text(monitor, R.id.rl_it5_txt)));
        power(false);
        // After cancel, any pending request gets its chance to run before the test checks that
        // open is still "0".
        settle();
        assertEquals("0", hot(1).get("open").getAsString());

        server.reload(); // the session is gone
        power(true);
        assertBackToLogin(monitor);
    }

    @Test
    public void noLiveDataShowsTheServerMessage() {
        // With the third live entry removed before opening, the monitor for row 2 gets no data,
        // and its serial field stays empty behind the server's message.
        server.data.getAsJsonArray("clearHots").remove(2);
        openMonitor(2);
        waitForToast("未获取到净水器数据");
        assertEquals("", text(monitor, R.id.rl_it2_txt));
    }
}
