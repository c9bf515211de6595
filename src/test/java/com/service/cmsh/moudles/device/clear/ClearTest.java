/*
 * Tests the purifier list reached from the device tab's second tile, and the edit screen opened
 * from a row. openList keeps both the controller and the activity, so a test can stop and restart
 * the list around the edit screen; it then waits for the first three rows. Tests change
 * server.data directly to stand for other users' actions: adding purifiers, dropping a status,
 * removing a row. They then check what the screens show.
 */
package com.service.cmsh.moudles.device.clear;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.service.cmsh.R;
import com.service.cmsh.moudles.device.DeviceTab;
import com.service.cmsh.moudles.device.clear.edit.ClearEditActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Purifiers (ClearActivity) and editing one (ClearEditActivity). */
public class ClearTest extends DeviceTab {

    private ActivityController<ClearActivity> controller;
    private ClearActivity clear;

    /** Taps the 设备 tab's second tile (净水器管理) and waits for the first page. */
    private void openList() {
        controller = openTile(R.id.ll_service_grid2, ClearActivity.class);
        clear = controller.get();
        waitFor(() -> rows(clear).size() == 3);
    }

    @Test
    public void listSearchRefreshAndLoadMore() throws Exception {
        openList();
        assertEquals(Arrays.asList("CL20230001", "CL20230002", "CL20240003"), column(clear, R.id.txt_qq));
        View first = rows(clear).get(0);
        assertEquals("创美RO-400G", text(first, R.id.rl_it3_txt));
        assertEquals("GW20230001", text(first, R.id.rl_it4_txt));
        assertEquals("阳光花园1单元101", text(first, R.id.rl_it5_txt));

        search(clear, "20240");
        // Only one of the three serials contains 20240, so the list narrows to CL20240003.
        waitFor(() -> column(clear, R.id.txt_qq).equals(Arrays.asList("CL20240003")));

        // eleven more purifiers are entered meanwhile; clearing the box and pulling down shows page 1
        JsonArray rows = server.data.getAsJsonArray("clears");
        // Copies of the first row get ids 100 to 110 and serials CL20251000 to CL20251010, giving
        // 3 + 11 = 14 rows. A page of 10 comes from the refresh and the other 4 from one push for
        // more, ending with CL20251010 at index 13.
        for (int i = 0; i < 11; i++) {
            JsonObject r = rows.get(0).getAsJsonObject().deepCopy();
            r.addProperty("id", 100 + i);
            r.addProperty("serieNo", "CL2025" + (1000 + i));
            rows.add(r);
        }
        // The search box is cleared first so the refresh loads the unfiltered list.
        clear.findViewById(R.id.search_iv_delete).performClick();
        pullToRefresh(clear);
        waitFor(() -> rows(clear).size() == 10);
        assertEquals("CL20230001", column(clear, R.id.txt_qq).get(0));

        pushForMore(clear);
        waitFor(() -> rows(clear).size() == 14);
        assertEquals("CL20251010", column(clear, R.id.txt_qq).get(13));
    }

    @Test
    public void editSavesAndTheListShowsIt() throws Exception {
        openList();
        View button = rows(clear).get(0).findViewById(R.id.ll_it5_item1);
        assertEquals(Arrays.asList("编辑"), texts(button));
        button.performClick();
        // The list is paused and stopped as if it went to the background; the restart below is
        // what the test expects to reload its rows.
        controller.pause().stop();
        ClearEditActivity edit = opened(clear, ClearEditActivity.class).get();
        assertEquals("CL20230001", text(edit, R.id.txt_1));
        assertEquals("激活", text(edit, R.id.txt_2));
        assertEquals("创美RO-400G", text(edit, R.id.edt_1));
        assertEquals("厨房水槽下", text(edit, R.id.edt_6));

        ((EditText) edit.findViewById(R.id.edt_1)).setText("创美RO-800G");
        ((EditText) edit.findViewById(R.id.edt_4)).setText("阳光花园1单元102");
        edit.findViewById(R.id.btn_submit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("提交成功", toast());

        // With the cache cleared, the restarted list must fetch the edited row from the server.
        forgetCache();
        controller.restart().start().resume();
        waitFor(() -> text(rows(clear).get(0), R.id.rl_it3_txt).equals("创美RO-800G"));
        assertEquals("阳光花园1单元102", text(rows(clear).get(0), R.id.rl_it5_txt));
    }

    @Test
    public void saveRefusedShowsTheServerMessage() {
        server.data.getAsJsonArray("clears").get(1).getAsJsonObject().remove("status"); // entered without a status
        openList();
        rows(clear).get(1).findViewById(R.id.ll_it5_item1).performClick();
        ClearEditActivity edit = opened(clear, ClearEditActivity.class).get();
        // A purifier with no status shows 录入, unlike the 激活 of a purifier that has one.
        assertEquals("录入", text(edit, R.id.txt_2));
        // someone removed the purifier meanwhile
        server.data.getAsJsonArray("clears").remove(1);
        edit.findViewById(R.id.btn_submit).performClick();
        waitForToast("净水器不存在");
        // A refused save keeps the edit screen open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void noMatchShowsEmptyAndExpiredSessionGoesToLogin() throws Exception {
        openList();
        // The shared helper gets a term that matches nothing, and a term to search with once the
        // session has expired.
        searchNoneThenExpiredLogin(clear, "XX", "CL");
    }
}
