/*
 * Covers install orders: admin dispatch with district and engineer spinners, an engineer taking an
 * own order from 已派发 through started to 已完成, search, refresh and paging with a failing page,
 * dispatch validation, and stale-state and expired sign-in failures. Tests seed or edit
 * server.data before launching screens, then assert both the screen and the stored JSON row.
 * aMomentLater comes before each order is opened again.
 */
package com.service.cmsh.moudles.user.install;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.service.cmsh.R;
import com.service.cmsh.config.Constants;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.user.UserTabJobs;
import com.service.cmsh.moudles.user.install.detail.InstallDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Install orders (InstallActivity -> InstallDetailActivity). */
public class InstallTest extends UserTabJobs {

    @Test
    public void adminDispatchesSubmittedOrderToEngineerOfDistrict() throws Exception {
        signInAdmin();
        ActivityController<InstallActivity> c = openTile(R.id.ll_service_grid2, R.id.text_Grid2, "报装工单", InstallActivity.class);
        InstallActivity install = c.get();
        // Waits until the label reads 已提交 and exactly orders 101 and 102 are listed.
        waitFor(() -> shows(install, "已提交", "101", "102"));
        assertEquals("已提交", text(install, R.id.seach_txt));

        InstallDetailActivity detail = openOrder(install, "101", InstallDetailActivity.class);
        // The list is paused while the detail is in front, so c.resume() later replays the return
        // to the list and its reload.
        c.pause();
        assertEquals("AZ20240520001", text(detail, R.id.rl_it3_txt));
        assertEquals("钱进", text(detail, R.id.rl_it5_txt));
        assertEquals("已提交", text(detail, R.id.txt_state));
        assertEquals("立即派发", text(detail, R.id.btn_submit));
        Spinner district = detail.findViewById(R.id.rl_it13_sp);
        Spinner engineer = detail.findViewById(R.id.rl_it14_sp);
        // The engineer spinner fills only after the districts load, and its first engineer is
        // preselected.
        waitFor(() -> engineer.getAdapter() != null && engineer.getSelectedItem().equals("张强"));
        assertEquals(2, district.getAdapter().getCount());

        aMomentLater();
        district.setSelection(1); // 城西运维区: its one engineer
        // Changing district refills the engineer spinner with that district's single engineer,
        // selected by default.
        waitFor(() -> engineer.getAdapter().getCount() == 1 && "陈静".equals(engineer.getSelectedItem()));
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor(detail::isFinishing);
        assertEquals("提交成功", toast());
        // Index 0 of installs is order 101; status "1" is the state that lists it under 已派发 below,
        // with region 2 and engineer 3 being the chosen district and engineer.
        JsonObject row = server.data.getAsJsonArray("installs").get(0).getAsJsonObject();
        assertEquals("1", row.get("status").getAsString());
        assertEquals(2, row.get("regionId").getAsInt());
        assertEquals(3, row.get("engineerId").getAsInt());

        forgetCache();
        c.resume();
        // Only order 102 remains under 已提交 after the reload.
        waitFor(() -> orderIds(install).equals(Arrays.asList("102")));
        // item_txt_1 selects 已派发, where the dispatched 101 now sits beside 103.
        filter(install, R.id.item_txt_1, "101", "103");
        assertEquals("已派发", text(install, R.id.seach_txt));
    }

    @Test
    public void engineerStartsAndFinishesOwnOrders() throws Exception {
        signIn("13800000003", "engineer", "工程师张强");
        // the engineer's tiles are 2,3,6: install orders take the first slot
        ActivityController<InstallActivity> c = openTile(R.id.ll_service_grid1, R.id.text_Grid1, "报装工单", InstallActivity.class);
        InstallActivity install = c.get();
        waitFor(() -> shows(install, "已派发", "103")); // 105 is 刘洋's
        assertEquals("已派发", text(install, R.id.seach_txt));
        View popup = openFilter(install);
        // For this role the first filter entry is hidden, so an engineer cannot pick the submitted
        // state.
        assertEquals(View.GONE, popup.findViewById(R.id.item_ll_0).getVisibility());
        latestPopup().dismiss();

        aMomentLater();
        InstallDetailActivity detail = openOrder(install, "103", InstallDetailActivity.class);
        // ll_paidan, with the district and engineer spinners, is hidden for an engineer.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_paidan).getVisibility());
        assertEquals("开始处理", text(detail, R.id.btn_submit));
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor(detail::isFinishing);
        assertEquals("提交成功", toast());
        // Once started, order 103 is listed under item_txt_2 together with 104.
        filter(install, R.id.item_txt_2, "103", "104");

        aMomentLater();
        detail = openOrder(install, "104", InstallDetailActivity.class);
        assertEquals("安装完成", text(detail, R.id.btn_submit));
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor(detail::isFinishing);
        // Finishing moves 104 under item_txt_3.
        filter(install, R.id.item_txt_3, "104");
        assertEquals("已完成", text(install, R.id.seach_txt));

        aMomentLater();
        detail = openOrder(install, "104", InstallDetailActivity.class);
        assertEquals("已完成", text(detail, R.id.txt_state));
        assertFalse(text(detail, R.id.rl_it11_txt).isEmpty()); // 完成时间
        // A finished order has no action button.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void searchByPhoneRefreshAndLoadMore() throws Exception {
        signInAdmin();
        JsonArray installs = server.data.getAsJsonArray("installs");
        // Ten copies of the second row get ids 110 to 119 and keep its status, so page 1 fills all
        // 10 rows and page 2 holds the remaining 2.
        for (int i = 0; i < 10; i++) { // 12 submitted orders: two pages
            JsonObject row = installs.get(1).getAsJsonObject().deepCopy();
            row.addProperty("id", 110 + i);
            installs.add(row);
        }
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
        RecyclerView rv = list(install);
        // A page holds 10 rows, so the first load stops at 10 of the 12.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);

        Constants.serverUrl = server.getBaseUrl() + "/gone"; // page 2 fails the first time
        scrollToEnd(install);
        // The failure toast carries the 404 status; String.valueOf turns a missing toast into
        // "null" so the poll keeps waiting.
        waitFor(() -> String.valueOf(toast()).contains("404"));
        Constants.serverUrl = server.getBaseUrl();
        // Idling the main looper for 500 ms lets pending delayed work run before the next load is
        // asked for.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        pushForMore(install); // page 2 again
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        scrollToEnd(install); // page 3 is empty: the rows stay
        waitForToast("没有更多数据了");
        assertEquals(12, rv.getAdapter().getItemCount());

        EditText input = install.findViewById(R.id.search_et_input);
        input.setText("13900000004");
        // The delete icon shows as soon as the field holds text.
        assertEquals(View.VISIBLE, install.findViewById(R.id.search_iv_delete).getVisibility());
        forgetCache();
        // The keyboard's search action alone starts the query, which matches only order 101.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> orderIds(install).equals(Arrays.asList("101")));

        search(install, "13911112222");
        waitForEmptyList(install);

        install.findViewById(R.id.search_iv_delete).performClick();
        assertEquals("", input.getText().toString());
        // After clearing, a pull refresh restores the full first page of 10 and the row views are
        // shown again.
        pullToRefresh(install); // all of page 1 again
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, install.findViewById(R.id.ll_item1).getVisibility());
    }

    @Test
    public void dispatchNeedsDistrictAndEngineer() throws Exception {
        signInAdmin();
        // District 3 gets no engineer, so choosing it must leave the engineer spinner empty.
        JsonObject north = new JsonObject(); // a district nobody works in yet
        north.addProperty("id", 3);
        north.addProperty("mark", "CB");
        north.addProperty("regionName", "城北运维区");
        server.data.getAsJsonArray("districts").add(north);
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
        waitFor(() -> orderIds(install).size() == 2);
        InstallDetailActivity detail = openOrder(install, "102", InstallDetailActivity.class);
        Spinner district = detail.findViewById(R.id.rl_it13_sp);
        Spinner engineer = detail.findViewById(R.id.rl_it14_sp);
        waitFor(() -> engineer.getAdapter() != null && engineer.getAdapter().getCount() == 2);

        aMomentLater();
        // Position 2 is the added district, after the two seeded ones.
        district.setSelection(2);
        waitFor(() -> engineer.getAdapter().getCount() == 0);
        detail.findViewById(R.id.btn_submit).performClick();
        // With no engineer the submit is refused locally with a toast.
        assertEquals("请选择接单工程师", toast());

        // Replacing districts with an empty array leaves nothing to choose when the detail opens
        // again.
        server.data.add("districts", new JsonArray()); // no districts at all
        forgetCache();
        detail = openOrder(install, "102", InstallDetailActivity.class);
        // The empty district load shows its own toast.
        waitForToast("暂无数据");
        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择运维区域", toast());
        // Order 102 still has status "0", so neither refused submit reached the server.
        assertEquals("0", server.data.getAsJsonArray("installs").get(1).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void staleSaveShowsServerMsgAndExpiredLoginGoesToLogin() throws Exception {
        signIn("13800000003", "engineer", "工程师张强");
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
        waitFor(() -> orderIds(install).equals(Arrays.asList("103")));
        InstallDetailActivity detail = openOrder(install, "103", InstallDetailActivity.class);

        // Index 2 is order 103; changing its status after the detail loaded makes the submit carry
        // a stale state.
        server.data.getAsJsonArray("installs").get(2).getAsJsonObject().addProperty("status", "2"); // started elsewhere
        detail.findViewById(R.id.btn_submit).performClick();
        waitForToast("工单状态已变化，请刷新");
        // On the server's refusal the toast shows its message and the detail stays open.
        assertFalse(detail.isFinishing());

        server.reload(); // every token forgotten
        forgetCache();
        detail.findViewById(R.id.btn_submit).performClick();
        // The same button, with the sign-in gone, sends the detail back to login.
        assertBackToLogin(detail);

        forgetCache();
        InstallActivity again = Robolectric.buildActivity(InstallActivity.class).setup().get();
        // A fresh list without a sign-in finishes itself and starts LoginActivity.
        waitFor(again::isFinishing);
        assertStarted(again, LoginActivity.class);
    }
}
