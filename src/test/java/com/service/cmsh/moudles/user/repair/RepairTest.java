/*
 * Repair orders go through the same order-list flow as installs: admin dispatch, the user-info
 * links on the detail, an engineer's start and finish, and dispatch validation followed by an
 * expired sign-in. The orders are read from the same installs array of server.data, with order 201
 * at index 5, so stored-row assertions read that index. open() waits a moment before each tap on a
 * row, and the list controller is paused and resumed around the detail just as in the install
 * tests.
 */
package com.service.cmsh.moudles.user.repair;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.service.cmsh.R;
import com.service.cmsh.moudles.user.UserTabJobs;
import com.service.cmsh.moudles.user.afterservice.info.UserInfoActivity;
import com.service.cmsh.moudles.user.repair.detail.RepairDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Repair orders (RepairActivity -> RepairDetailActivity). */
public class RepairTest extends UserTabJobs {

    /** A moment later, taps the order's row and opens its detail. */
    private RepairDetailActivity open(RepairActivity a, String id) throws Exception {
        aMomentLater();
        return openOrder(a, id, RepairDetailActivity.class);
    }

    @Test
    public void adminDispatchesRepairOrderAndOpensUserInfo() throws Exception {
        signInAdmin();
        ActivityController<RepairActivity> c = openTile(R.id.ll_service_grid3, R.id.text_Grid3, "维修工单", RepairActivity.class);
        RepairActivity repair = c.get();
        waitFor(() -> shows(repair, "已提交", "201"));
        assertEquals("已提交", text(repair, R.id.seach_txt));
        // The first row shows the order's address in rl_it4_txt.
        assertEquals("阳光花园1单元101", text(list(repair).getChildAt(0), R.id.rl_it4_txt));

        RepairDetailActivity detail = open(repair, "201");
        // Pausing the list while the detail is in front lets c.resume() below replay the return
        // and reload.
        c.pause();
        assertEquals("水表屏幕不亮", text(detail, R.id.rl_it12_txt));
        assertEquals("13900000001", text(detail, R.id.rl_it6_txt));
        detail.findViewById(R.id.titlebar_right_txt).performClick(); // 用户信息
        Intent info = assertStarted(detail, UserInfoActivity.class);
        // Both extras carry the order's phone, the same value shown in rl_it6_txt.
        assertEquals("13900000001", info.getStringExtra("username"));
        assertEquals("13900000001", info.getStringExtra("phoneorqq"));
        // The first detail row is a second route to the same user-info screen.
        detail.findViewById(R.id.rl_it1).performClick();
        assertStarted(detail, UserInfoActivity.class);

        Spinner engineer = detail.findViewById(R.id.rl_it14_sp);
        // The default district has two engineers; position 1 is the second.
        waitFor(() -> engineer.getAdapter() != null && engineer.getAdapter().getCount() == 2);
        engineer.setSelection(1);
        waitFor(() -> "刘洋".equals(engineer.getSelectedItem()));
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor(detail::isFinishing);
        assertEquals("提交成功", toast());
        // The stored row of order 201 now names the chosen engineer's account.
        assertEquals("13800000004", server.data.getAsJsonArray("installs").get(5).getAsJsonObject().get("engineerUserId").getAsString());

        forgetCache();
        c.resume();
        // Nothing remains under 已提交; the 已派发 filter then shows 201 beside 202.
        waitForEmptyList(repair); // nothing left to dispatch
        filter(repair, R.id.item_txt_1, "201", "202");
    }

    @Test
    public void engineerStartsAndFinishesOwnRepair() throws Exception {
        signIn("13800000003", "engineer", "工程师张强");
        // An engineer's tiles start at slot 2, so repair orders sit on the second tile.
        RepairActivity repair = openTile(R.id.ll_service_grid2, R.id.text_Grid2, "维修工单", RepairActivity.class).get();
        waitFor(() -> shows(repair, "已派发", "202"));
        assertEquals("已派发", text(repair, R.id.seach_txt));

        RepairDetailActivity detail = open(repair, "202");
        assertEquals("开始处理", text(detail, R.id.btn_submit));
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor(detail::isFinishing);
        filter(repair, R.id.item_txt_2, "202"); // 203 is 刘洋's

        detail = open(repair, "202");
        // A started order's button turns to the finishing step.
        assertEquals("维修完成", text(detail, R.id.btn_submit));
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor(detail::isFinishing);
        assertEquals("提交成功", toast());
        // The finished 202 is listed under item_txt_3 together with 204.
        filter(repair, R.id.item_txt_3, "202", "204");

        detail = open(repair, "202");
        assertEquals("已完成", text(detail, R.id.txt_state));
        // A finished repair order has no action button.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void dispatchNeedsEngineerAndExpiredLoginGoesToLogin() throws Exception {
        signInAdmin();
        server.data.getAsJsonArray("engineers").remove(2); // 城西运维区 has nobody now
        RepairActivity repair = Robolectric.buildActivity(RepairActivity.class).setup().get();
        waitFor(() -> orderIds(repair).size() == 1);
        RepairDetailActivity detail = open(repair, "201");
        Spinner engineer = detail.findViewById(R.id.rl_it14_sp);
        waitFor(() -> engineer.getAdapter() != null && engineer.getAdapter().getCount() == 2);
        forgetCache();
        ((Spinner) detail.findViewById(R.id.rl_it13_sp)).setSelection(1);
        waitFor(() -> engineer.getAdapter().getCount() == 0);
        detail.findViewById(R.id.btn_submit).performClick();
        // The submit is refused with a toast, and order 201 keeps status "0".
        assertEquals("请选择接单工程师", toast());
        JsonObject row = server.data.getAsJsonArray("installs").get(5).getAsJsonObject();
        assertEquals("0", row.get("status").getAsString());

        server.reload(); // every token forgotten
        forgetCache();
        RepairActivity again = Robolectric.buildActivity(RepairActivity.class).setup().get();
        // A new list after the reload goes straight to login, while the earlier list instance is
        // left unfinished.
        assertBackToLogin(again);
        assertFalse(repair.isFinishing());
    }
}
