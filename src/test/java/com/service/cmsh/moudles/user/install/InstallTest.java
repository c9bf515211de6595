package com.service.cmsh.moudles.user.install;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.service.cmsh.AppTest;
import com.service.cmsh.R;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.user.install.detail.InstallDetailActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: install orders (InstallActivity -> InstallDetailActivity). */
public class InstallTest extends AppTest {

    /** Opens MainActivity as the signed-in user and taps the user tab's tile that shows the label; returns its Intent. */
    Intent tapTile(int tileId, int labelId, String label) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> label.equals(text(main, labelId)));
        main.findViewById(tileId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    public static RecyclerView list(Activity a) {
        return ((PullLoadMoreRecyclerView) a.findViewById(R.id.device_recycler)).getRecyclerView();
    }

    /** The order ids of the rows on screen. */
    public static List<String> ids(Activity a) {
        RecyclerView rv = list(a);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.rl_it2_txt)).getText().toString());
        }
        return out;
    }

    /** Taps the row of the order and returns the started detail Intent. */
    public static Intent tapRow(Activity a, String id) {
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (id.equals(((TextView) row.findViewById(R.id.rl_it2_txt)).getText().toString())) {
                row.performClick();
                return shadowOf(a).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + id + " in " + ids(a));
    }

    /** Opens the status popup; returns its view. */
    public static View openFilter(Activity a) {
        a.findViewById(R.id.rl_state_select).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** A person's pause: past the 1 s double-tap guard and the 5 s reply cache. */
    void aMomentLater() throws Exception {
        Thread.sleep(1000);
        forgetCache();
    }

    /** True when the rows on screen are those orders, each showing the status. */
    public static boolean shows(Activity a, String status, String... ids) {
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (!status.equals(((TextView) rv.getChildAt(i).findViewById(R.id.txt_state)).getText().toString())) {
                return false;
            }
        }
        return ids(a).equals(Arrays.asList(ids));
    }

    /** Picks the status in the popup and waits for those rows under it. */
    void filter(Activity a, int itemId, String... expected) throws Exception {
        aMomentLater();
        TextView item = openFilter(a).findViewById(itemId);
        item.performClick();
        waitFor(() -> shows(a, item.getText().toString(), expected));
    }

    /** A finger drag on the view: dy > 0 pulls down. */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void adminDispatchesSubmittedOrderToEngineerOfDistrict() throws Exception {
        signInAdmin();
        ActivityController<InstallActivity> c = Robolectric.buildActivity(InstallActivity.class,
                tapTile(R.id.ll_service_grid2, R.id.text_Grid2, "报装工单")).setup();
        InstallActivity install = c.get();
        waitFor(() -> shows(install, "已提交", "101", "102"));
        assertEquals("已提交", text(install, R.id.seach_txt));

        InstallDetailActivity detail = Robolectric.buildActivity(InstallDetailActivity.class, tapRow(install, "101")).setup().get();
        c.pause();
        assertEquals("AZ20240520001", text(detail, R.id.rl_it3_txt));
        assertEquals("钱进", text(detail, R.id.rl_it5_txt));
        assertEquals("已提交", text(detail, R.id.txt_state));
        assertEquals("立即派发", text(detail, R.id.btn_submit));
        Spinner district = detail.findViewById(R.id.rl_it13_sp);
        Spinner engineer = detail.findViewById(R.id.rl_it14_sp);
        waitFor(() -> engineer.getAdapter() != null && engineer.getSelectedItem().equals("张强"));
        assertEquals(2, district.getAdapter().getCount());

        aMomentLater();
        district.setSelection(1); // 城西运维区: its one engineer
        waitFor(() -> engineer.getAdapter().getCount() == 1 && "陈静".equals(engineer.getSelectedItem()));
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor(detail::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject row = server.data.getAsJsonArray("installs").get(0).getAsJsonObject();
        assertEquals("1", row.get("status").getAsString());
        assertEquals(2, row.get("regionId").getAsInt());
        assertEquals(3, row.get("engineerId").getAsInt());

        forgetCache();
        c.resume();
        waitFor(() -> ids(install).equals(Arrays.asList("102")));
        filter(install, R.id.item_txt_1, "101", "103");
        assertEquals("已派发", text(install, R.id.seach_txt));
    }

    @Test
    public void engineerStartsAndFinishesOwnOrders() throws Exception {
        signIn("13800000003", "engineer", "工程师张强");
        // the engineer's tiles are 2,3,6: install orders take the first slot
        ActivityController<InstallActivity> c = Robolectric.buildActivity(InstallActivity.class,
                tapTile(R.id.ll_service_grid1, R.id.text_Grid1, "报装工单")).setup();
        InstallActivity install = c.get();
        waitFor(() -> shows(install, "已派发", "103")); // 105 is 刘洋's
        assertEquals("已派发", text(install, R.id.seach_txt));
        View popup = openFilter(install);
        assertEquals(View.GONE, popup.findViewById(R.id.item_ll_0).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        aMomentLater();
        InstallDetailActivity detail = Robolectric.buildActivity(InstallDetailActivity.class, tapRow(install, "103")).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.ll_paidan).getVisibility());
        assertEquals("开始处理", text(detail, R.id.btn_submit));
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor(detail::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        filter(install, R.id.item_txt_2, "103", "104");

        aMomentLater();
        detail = Robolectric.buildActivity(InstallDetailActivity.class, tapRow(install, "104")).setup().get();
        assertEquals("安装完成", text(detail, R.id.btn_submit));
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor(detail::isFinishing);
        filter(install, R.id.item_txt_3, "104");
        assertEquals("已完成", text(install, R.id.seach_txt));

        aMomentLater();
        detail = Robolectric.buildActivity(InstallDetailActivity.class, tapRow(install, "104")).setup().get();
        assertEquals("已完成", text(detail, R.id.txt_state));
        assertFalse(text(detail, R.id.rl_it11_txt).isEmpty()); // 完成时间
        assertEquals(View.GONE, detail.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void searchByPhoneRefreshAndLoadMore() throws Exception {
        signInAdmin();
        JsonArray installs = server.data.getAsJsonArray("installs");
        for (int i = 0; i < 10; i++) { // 12 submitted orders: two pages
            JsonObject row = installs.get(1).getAsJsonObject().deepCopy();
            row.addProperty("id", 110 + i);
            installs.add(row);
        }
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
        RecyclerView rv = list(install);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);

        rv.scrollBy(0, 10000); // to the bottom: page 2
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        rv.scrollBy(0, 10000); // page 3 is empty: the rows stay
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rv.getAdapter().getItemCount());

        EditText input = install.findViewById(R.id.search_et_input);
        input.setText("13900000004");
        assertEquals(View.VISIBLE, install.findViewById(R.id.search_iv_delete).getVisibility());
        forgetCache();
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> ids(install).equals(Arrays.asList("101")));

        input.setText("13911112222");
        forgetCache();
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> install.findViewById(R.id.ll_item2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, install.findViewById(R.id.ll_item1).getVisibility());

        install.findViewById(R.id.search_iv_delete).performClick();
        assertEquals("", input.getText().toString());
        forgetCache();
        drag(install.findViewById(R.id.swipeRefreshLayout), 600); // pull down: all of page 1 again
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, install.findViewById(R.id.ll_item1).getVisibility());
    }

    @Test
    public void dispatchNeedsDistrictAndEngineer() throws Exception {
        signInAdmin();
        JsonObject north = new JsonObject(); // a district nobody works in yet
        north.addProperty("id", 3);
        north.addProperty("mark", "CB");
        north.addProperty("regionName", "城北运维区");
        server.data.getAsJsonArray("districts").add(north);
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
        waitFor(() -> ids(install).size() == 2);
        InstallDetailActivity detail = Robolectric.buildActivity(InstallDetailActivity.class, tapRow(install, "102")).setup().get();
        Spinner district = detail.findViewById(R.id.rl_it13_sp);
        Spinner engineer = detail.findViewById(R.id.rl_it14_sp);
        waitFor(() -> engineer.getAdapter() != null && engineer.getAdapter().getCount() == 2);

        aMomentLater();
        district.setSelection(2);
        waitFor(() -> engineer.getAdapter().getCount() == 0);
        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择接单工程师", ShadowToast.getTextOfLatestToast());

        server.data.add("districts", new JsonArray()); // no districts at all
        forgetCache();
        detail = Robolectric.buildActivity(InstallDetailActivity.class, tapRow(install, "102")).setup().get();
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择运维区域", ShadowToast.getTextOfLatestToast());
        assertEquals("0", server.data.getAsJsonArray("installs").get(1).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void staleSaveShowsServerMsgAndExpiredLoginGoesToLogin() throws Exception {
        signIn("13800000003", "engineer", "工程师张强");
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
        waitFor(() -> ids(install).equals(Arrays.asList("103")));
        InstallDetailActivity detail = Robolectric.buildActivity(InstallDetailActivity.class, tapRow(install, "103")).setup().get();

        server.data.getAsJsonArray("installs").get(2).getAsJsonObject().addProperty("status", "2"); // started elsewhere
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "工单状态已变化，请刷新".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());

        server.reload(); // every token forgotten
        forgetCache();
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor(detail::isFinishing);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        forgetCache();
        InstallActivity again = Robolectric.buildActivity(InstallActivity.class).setup().get();
        waitFor(again::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
