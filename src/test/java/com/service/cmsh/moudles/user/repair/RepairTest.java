package com.service.cmsh.moudles.user.repair;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.service.cmsh.AppTest;
import com.service.cmsh.R;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.user.afterservice.info.UserInfoActivity;
import com.service.cmsh.moudles.user.repair.detail.RepairDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.service.cmsh.moudles.user.install.InstallTest.ids;
import static com.service.cmsh.moudles.user.install.InstallTest.list;
import static com.service.cmsh.moudles.user.install.InstallTest.openFilter;
import static com.service.cmsh.moudles.user.install.InstallTest.shows;
import static com.service.cmsh.moudles.user.install.InstallTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J17: repair orders (RepairActivity -> RepairDetailActivity). */
public class RepairTest extends AppTest {

    Intent tapTile(int tileId, int labelId) {
        EventBus.getDefault().removeAllStickyEvents();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "维修工单".equals(text(main, labelId)));
        main.findViewById(tileId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** A person's pause (past the double-tap guard and the reply cache), then the status filter. */
    void filter(RepairActivity a, int itemId, String... expected) throws Exception {
        Thread.sleep(1000);
        forgetCache();
        TextView item = openFilter(a).findViewById(itemId);
        item.performClick();
        waitFor(() -> shows(a, item.getText().toString(), expected));
    }

    RepairDetailActivity open(RepairActivity a, String id) throws Exception {
        Thread.sleep(1000);
        forgetCache();
        return Robolectric.buildActivity(RepairDetailActivity.class, tapRow(a, id)).setup().get();
    }

    @Test
    public void adminDispatchesRepairOrderAndOpensUserInfo() throws Exception {
        signInAdmin();
        ActivityController<RepairActivity> c = Robolectric.buildActivity(RepairActivity.class,
                tapTile(R.id.ll_service_grid3, R.id.text_Grid3)).setup();
        RepairActivity repair = c.get();
        waitFor(() -> shows(repair, "已提交", "201"));
        assertEquals("已提交", text(repair, R.id.seach_txt));
        assertEquals("阳光花园1单元101", ((TextView) list(repair).getChildAt(0).findViewById(R.id.rl_it4_txt)).getText().toString());

        RepairDetailActivity detail = open(repair, "201");
        c.pause();
        assertEquals("水表屏幕不亮", text(detail, R.id.rl_it12_txt));
        assertEquals("13900000001", text(detail, R.id.rl_it6_txt));
        detail.findViewById(R.id.titlebar_right_txt).performClick(); // 用户信息
        Intent info = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("13900000001", info.getStringExtra("username"));
        assertEquals("13900000001", info.getStringExtra("phoneorqq"));
        detail.findViewById(R.id.rl_it1).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        Spinner engineer = detail.findViewById(R.id.rl_it14_sp);
        waitFor(() -> engineer.getAdapter() != null && engineer.getAdapter().getCount() == 2);
        engineer.setSelection(1);
        waitFor(() -> "刘洋".equals(engineer.getSelectedItem()));
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor(detail::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000004", server.data.getAsJsonArray("installs").get(5).getAsJsonObject().get("engineerUserId").getAsString());

        forgetCache();
        c.resume();
        waitFor(() -> repair.findViewById(R.id.ll_item2).getVisibility() == View.VISIBLE); // nothing left to dispatch
        filter(repair, R.id.item_txt_1, "201", "202");
    }

    @Test
    public void engineerStartsAndFinishesOwnRepair() throws Exception {
        signIn("13800000003", "engineer", "工程师张强");
        RepairActivity repair = Robolectric.buildActivity(RepairActivity.class,
                tapTile(R.id.ll_service_grid2, R.id.text_Grid2)).setup().get();
        waitFor(() -> shows(repair, "已派发", "202"));
        assertEquals("已派发", text(repair, R.id.seach_txt));

        RepairDetailActivity detail = open(repair, "202");
        assertEquals("开始处理", text(detail, R.id.btn_submit));
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor(detail::isFinishing);
        filter(repair, R.id.item_txt_2, "202"); // 203 is 刘洋's

        detail = open(repair, "202");
        assertEquals("维修完成", text(detail, R.id.btn_submit));
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor(detail::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        filter(repair, R.id.item_txt_3, "202", "204");

        detail = open(repair, "202");
        assertEquals("已完成", text(detail, R.id.txt_state));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void dispatchNeedsEngineerAndExpiredLoginGoesToLogin() throws Exception {
        signInAdmin();
        server.data.getAsJsonArray("engineers").remove(2); // 城西运维区 has nobody now
        RepairActivity repair = Robolectric.buildActivity(RepairActivity.class).setup().get();
        waitFor(() -> ids(repair).size() == 1);
        RepairDetailActivity detail = open(repair, "201");
        Spinner engineer = detail.findViewById(R.id.rl_it14_sp);
        waitFor(() -> engineer.getAdapter() != null && engineer.getAdapter().getCount() == 2);
        forgetCache();
        ((Spinner) detail.findViewById(R.id.rl_it13_sp)).setSelection(1);
        waitFor(() -> engineer.getAdapter().getCount() == 0);
        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择接单工程师", ShadowToast.getTextOfLatestToast());
        JsonObject row = server.data.getAsJsonArray("installs").get(5).getAsJsonObject();
        assertEquals("0", row.get("status").getAsString());

        server.reload(); // every token forgotten
        forgetCache();
        RepairActivity again = Robolectric.buildActivity(RepairActivity.class).setup().get();
        waitFor(again::isFinishing);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertFalse(repair.isFinishing());
    }
}
