/*
 * Tests the water meter list reached from the device tab's first tile. It also covers the estate
 * picker popup, the edit and monitor screens and the replace dialog. openList leaves
 * listController and list set and waits for four meters; serials reads the txt_qq column and row
 * finds a row by it. The picker helpers wait for each level to load before tapping, because a
 * level fills only after the one above it is chosen. Tests change server.data and call forgetCache
 * before any action whose result must come fresh from the server.
 */
package com.service.cmsh.moudles.device.watermeter;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.service.cmsh.R;
import com.service.cmsh.common.custview.cityList.SlectedataConstant;
import com.service.cmsh.moudles.device.DeviceTab;
import com.service.cmsh.moudles.device.watermeter.edit.WatermeterEditActivity;
import com.service.cmsh.moudles.device.watermeter.monitor.WatermeterMonitorActivity;
import com.service.cmsh.moudles.me.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Water meter list, picker filter, edit, monitor and replace. */
public class WatermeterTest extends DeviceTab {

    private ActivityController<WatermeterActivity> listController;
    private WatermeterActivity list;

    @Before
    public void clearPicker() {
        // the picker's choice is static and would outlive a test
        SlectedataConstant.clearAllVal();
    }

    /** Signs in, opens the device tab and taps its first tile (水表管理), as a person does. */
    private void openList() {
        View tab = deviceTab();
        // Checking the first tile's label confirms that the tap below goes to 水表管理.
        waitFor(() -> "水表管理".equals(text(tab, R.id.grid1_txt)));
        tab.findViewById(R.id.ll_service_grid1).performClick();
        listController = opened(main, WatermeterActivity.class);
        list = listController.get();
        waitFor(() -> serials().size() == 4);
    }

    private List<String> serials() {
        return column(list, R.id.txt_qq);
    }

    private View row(String serial) {
        return rowWith(list, R.id.txt_qq, serial);
    }

    /** The row of a picker level reading label, or null while that level has not loaded it. */
    private static View level(View popup, int level, String label) {
        RecyclerView rv = popup.findViewById(level).findViewById(R.id.list_recycler);
        // Returns null instead of throwing, so pick can poll until the label appears.
        return rows(rv).stream().filter(r -> label.equals(((TextView) r).getText().toString())).findFirst().orElse(null);
    }

    private void pick(View popup, int level, String label) {
        // Waits because each level loads only after the level above it has been chosen.
        waitFor(() -> level(popup, level, label) != null);
        level(popup, level, label).performClick();
    }

    /** Taps 换表 on the meter's row; returns the dialog asking for the new serial. */
    private Dialog askForNewSerial(String serial) {
        row(serial).findViewById(R.id.ll_it5_item3).performClick();
        // Lets the dialog show before it is fetched as the latest one.
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /** Eight more meters get registered; pulling down shows page 1, pushing up at its end page 2 below it. */
    private void twoPages() throws Exception {
        JsonArray meters = server.data.getAsJsonArray("watermeters");
        // Meters 5 to 12 are copies of the first, with serials WM20240005 to WM20240012 from %04d.
        // With the four existing meters that makes 12: a page of 10, then a page of 2.
        for (int i = 5; i <= 12; i++) {
            JsonObject m = meters.get(0).getAsJsonObject().deepCopy();
            m.addProperty("id", i);
            m.addProperty("serieNo", String.format("WM2024%04d", i));
            meters.add(m);
        }
        pullToRefresh(list);
        waitFor(() -> serials().size() == 10);
        pushForMore(list);
        waitFor(() -> serials().size() == 12);
    }

    @Test
    public void listSearchRefreshAndMore() throws Exception {
        openList();
        assertEquals(Arrays.asList("WM20230001", "WM20230002", "WM20230003", "WM20240004"), serials());

        // The empty search is checked for its toast at once, with no wait, unlike the search
        // below.
        search(list, "");
        assertEquals("序列号不能为空", toast());
        search(list, "20240");
        waitFor(() -> serials().equals(Arrays.asList("WM20240004")));

        list.findViewById(R.id.search_iv_delete).performClick();
        twoPages();
        assertEquals("WM20240012", serials().get(11));

        // past the last page the rows stay
        pushForMore(list);
        // Past the last page the list answers with 暂无数据 instead of adding rows.
        waitForToast("暂无数据");
        assertEquals(12, serials().size());
    }

    @Test
    public void pickerFiltersAndResetClearsTheChoice() throws Exception {
        openList();
        list.findViewById(R.id.xiaoqu_img).performClick();
        PopupWindow popup = latestPopup();
        View content = popup.getContentView();
        pick(content, R.id.list_xq, "阳光花园");
        pick(content, R.id.list_unit, "2栋");
        pick(content, R.id.list_block, "1单元");
        pick(content, R.id.list_storey, "3层");
        pick(content, R.id.list_room, "301");
        // btn_2 confirms the choice. The list narrows to the meter in room 301, the popup closes,
        // and the label shows the estate followed by unit-block-storey-room.
        content.findViewById(R.id.btn_2).performClick();
        waitFor(() -> serials().equals(Arrays.asList("WM20230003")));
        assertFalse(popup.isShowing());
        assertEquals("阳光花园 2-1-3-301", text(list, R.id.xiaoqu_img_txt));

        // reopening shows the same picker; reset brings back the full list and drops the choice
        list.findViewById(R.id.xiaoqu_img_txt).performClick();
        // Tapping the label reopens the same popup object, with the earlier choice still in it.
        assertSame(popup, latestPopup());
        // The cache is cleared before reset so the full list comes from the server.
        forgetCache();
        // btn_1 resets the picker: all four meters return and the choice label is hidden.
        content.findViewById(R.id.btn_1).performClick();
        waitFor(() -> serials().size() == 4);
        assertEquals(View.GONE, list.findViewById(R.id.xiaoqu_img_txt).getVisibility());

        // a fresh picker holds no choice, so confirming at once asks for a unit and filters nothing
        list.findViewById(R.id.xiaoqu_img).performClick();
        // Tapping the image, unlike tapping the label, makes a new popup.
        PopupWindow again = latestPopup();
        assertNotSame(popup, again);
        // The estate level must have loaded before confirming, so the toast comes from the missing
        // unit and not from a picker that is still empty.
        waitFor(() -> level(again.getContentView(), R.id.list_xq, "翠湖小区") != null);
        again.getContentView().findViewById(R.id.btn_2).performClick();
        // With no unit chosen, confirming only shows a toast and the popup stays open.
        assertEquals("请选择单元或楼栋", toast());
        assertTrue(again.isShowing());
        assertEquals(View.GONE, list.findViewById(R.id.xiaoqu_img_txt).getVisibility());

        // an estate whose rooms are gone meanwhile shows no units, not the last estate's
        pick(again.getContentView(), R.id.list_xq, "阳光花园");
        waitFor(() -> level(again.getContentView(), R.id.list_unit, "2栋") != null);
        // Index 6 is removed before index 5; removing 5 first would shift the other room down to
        // 5, and the second removal would hit the wrong entry.
        server.data.getAsJsonArray("rooms").remove(6);
        server.data.getAsJsonArray("rooms").remove(5);
        forgetCache();
        pick(again.getContentView(), R.id.list_xq, "翠湖小区");
        RecyclerView units = again.getContentView().findViewById(R.id.list_unit).findViewById(R.id.list_recycler);
        // The unit level must become empty for 翠湖小区 rather than keep showing 阳光花园's units.
        waitFor(() -> rows(units).isEmpty());
    }

    @Test
    public void editSavesAndTheListShowsIt() throws Exception {
        openList();
        twoPages();
        // twoPages runs first, so the list holds 12 rows from two pages before the edit.
        row("WM20230002").findViewById(R.id.ll_it5_item1).performClick();
        // The list is only paused, so resuming it below is what brings it back to page 1.
        listController.pause();
        WatermeterEditActivity edit = opened(list, WatermeterEditActivity.class).get();
        assertEquals("WM20230002", text(edit, R.id.txt_1));
        assertEquals("激活", text(edit, R.id.txt_2));
        assertEquals("阳光花园1单元201", text(edit, R.id.edt_4));

        ((EditText) edit.findViewById(R.id.edt_4)).setText("阳光花园1单元202");
        ((EditText) edit.findViewById(R.id.edt_7)).setText("CL20240009");
        edit.findViewById(R.id.btn_submit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("提交成功", toast());

        forgetCache();
        listController.resume();
        // rl_it4_txt shows the purifier serial entered in edt_7, and rl_it44_txt joins a phone
        // number with the edited address.
        waitFor(() -> "CL20240009".equals(text(row("WM20230002"), R.id.rl_it4_txt)));
        assertEquals("13800000003 阳光花园1单元202", text(row("WM20230002"), R.id.rl_it44_txt));
        // back on the list, it starts again from page 1
        assertEquals(10, serials().stream().distinct().count());
        assertEquals(10, serials().size());
    }

    @Test
    public void monitorRefreshReadAndValve() throws Exception {
        openList();
        row("WM20230001").findViewById(R.id.ll_it5_item2).performClick();
        WatermeterMonitorActivity monitor = opened(list, WatermeterMonitorActivity.class).get();
        waitFor(() -> "WM20230001".equals(text(monitor, R.id.rl_it3_txt)));
        assertEquals("123.4", text(monitor, R.id.rl_it7_txt));
        assertEquals("开阀", text(monitor, R.id.rl_it8_txt));
        assertEquals("远程关阀", text(monitor, R.id.btn_open));

        // the meter reports a new reading; 刷新 shows it
        server.data.getAsJsonArray("watermeterHots").get(0).getAsJsonObject().addProperty("showValue", 130.55);
        forgetCache();
        monitor.findViewById(R.id.btn_refresh).performClick();
        // The screen shows one decimal place, so the 130.55 reading must appear as 130.6.
        waitFor(() -> "130.6".equals(text(monitor, R.id.rl_it7_txt)));

        // a remote read reloads with the new reading time
        forgetCache();
        monitor.findViewById(R.id.btn_read).performClick();
        // 2024-05-22 06:00:00 is the first reading time, so any other value means the read has
        // reloaded the screen.
        waitFor(() -> !"2024-05-22 06:00:00".equals(text(monitor, R.id.rl_it6_txt)));

        // the valve asks first; 继续 closes it, which the next refresh shows
        monitor.findViewById(R.id.btn_open).performClick();
        // Lets the warning dialog show before ShadowDialog returns the latest one.
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).contains("警告"));
        dialog.findViewById(R.id.confirm).performClick();
        waitForToast("操作成功");
        forgetCache();
        monitor.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> "关阀".equals(text(monitor, R.id.rl_it8_txt)));
        assertEquals("远程开阀", text(monitor, R.id.btn_open));
    }

    @Test
    public void replaceNeedsANewSerialAndSwapsTheMeter() throws Exception {
        openList();
        Dialog dialog = askForNewSerial("WM20230002");
        assertEquals("输入新表序列号", ((TextView) dialog.findViewById(R.id.edit_dialog_title)).getText().toString());
        // Submitting with an empty input only shows a toast.
        dialog.findViewById(R.id.edit_dialog_submit).performClick();
        assertEquals("新表序列号不能为空", toast());

        // a serial already in use is refused by the server
        pauseBetweenTaps();
        dialog = askForNewSerial("WM20230002");
        ((EditText) dialog.findViewById(R.id.edit_dialog_input)).setText("WM20230003");
        dialog.findViewById(R.id.edit_dialog_submit).performClick();
        waitForToast("新表序列号已存在");

        pauseBetweenTaps();
        dialog = askForNewSerial("WM20230002");
        ((EditText) dialog.findViewById(R.id.edit_dialog_input)).setText("WM20240100");
        // edit_dialog_jifei turns billing on for this replace, and the account check below depends
        // on it.
        dialog.findViewById(R.id.edit_dialog_jifei).performClick();
        forgetCache();
        dialog.findViewById(R.id.edit_dialog_submit).performClick();
        waitFor(() -> serials().contains("WM20240100"));
        assertEquals("换表成功", toast());
        // Once the new serial is in the list, the replaced one must be gone.
        assertFalse(serials().contains("WM20230002"));
        // with billing on, the meter's account moves to the new serial
        assertEquals("WM20240100", server.data.getAsJsonArray("deviceAccounts").get(1).getAsJsonObject().get("serieNo").getAsString());

        // the next dialog's switch shows off, and with it left off the account stays with the old serial
        pauseBetweenTaps();
        dialog = askForNewSerial("WM20230003");
        ((EditText) dialog.findViewById(R.id.edit_dialog_input)).setText("WM20240101");
        forgetCache();
        dialog.findViewById(R.id.edit_dialog_submit).performClick();
        waitFor(() -> serials().contains("WM20240101"));
        // Without billing, the account at index 2 keeps the old serial WM20230003.
        assertEquals("WM20230003", server.data.getAsJsonArray("deviceAccounts").get(2).getAsJsonObject().get("serieNo").getAsString());
    }

    @Test
    public void expiredLoginSendsEachScreenToLogin() throws Exception {
        openList();
        row("WM20230001").findViewById(R.id.ll_it5_item1).performClick();
        // The intents are captured before the tokens are dropped, so each screen can later be
        // built directly under an expired session.
        Intent editIntent = assertStarted(list, WatermeterEditActivity.class);
        pauseBetweenTaps();
        row("WM20230001").findViewById(R.id.ll_it5_item2).performClick();
        Intent monitorIntent = assertStarted(list, WatermeterMonitorActivity.class);
        server.reload();   // the server forgets every token

        forgetCache();
        WatermeterEditActivity edit = Robolectric.buildActivity(WatermeterEditActivity.class, editIntent).setup().get();
        edit.findViewById(R.id.btn_submit).performClick();
        // The submit fails on the expired token, so the edit screen finishes and starts
        // LoginActivity.
        waitFor(edit::isFinishing);
        assertStarted(edit, LoginActivity.class);

        WatermeterMonitorActivity monitor = Robolectric.buildActivity(WatermeterMonitorActivity.class, monitorIntent).setup().get();
        // The monitor fails in the same way with no tap at all, so its loading happens during
        // setup.
        waitFor(monitor::isFinishing);
        assertStarted(monitor, LoginActivity.class);

        // The list screen, still open, must go to login on its next refresh.
        pullToRefresh(list);
        assertBackToLogin(list);
    }
}
