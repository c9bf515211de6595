package com.service.cmsh.moudles.user.advise;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.service.cmsh.R;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.moudles.user.UserTabJobs;
import com.service.cmsh.moudles.user.advise.detail.AdviseDetailActivity;
import com.service.cmsh.moudles.user.advise.handle.AdviseHandleActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** J12: feedback, from the user tab's 意见反馈 tile. */
public class AdviseTest extends UserTabJobs {

    private ActivityController<AdviseActivity> openList() {
        MainActivity main = mainAsAdmin();
        assertEquals("意见反馈", text(main, R.id.text_Grid4));
        main.findViewById(R.id.ll_service_grid4).performClick();
        return opened(main, AdviseActivity.class);
    }

    @Test
    public void searchAndHandleFeedback() throws Exception {
        ActivityController<AdviseActivity> listC = openList();
        AdviseActivity list = listC.get();
        waitForRows(list, "意见ID:1", "意见ID:2");
        search(list, "孙浩");
        waitForRows(list, "意见ID:2");

        tapRow(list, "意见ID:2");
        listC.pause().stop();
        ActivityController<AdviseDetailActivity> detailC = opened(list, AdviseDetailActivity.class);
        AdviseDetailActivity detail = detailC.get();
        assertEquals("孙浩", text(detail, R.id.rl_it3_txt));
        assertEquals("充值页面加载有点慢", text(detail, R.id.rl_it8_txt));
        assertEquals("未处理", text(detail, R.id.txt_state));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_it9).getVisibility());

        detail.findViewById(R.id.btn_submit).performClick();
        detailC.pause().stop();
        AdviseHandleActivity handle = opened(detail, AdviseHandleActivity.class).get();
        ((EditText) handle.findViewById(R.id.edt_Content)).setText("已优化充值页面");
        handle.findViewById(R.id.btn_submit).performClick();
        waitFor(handle::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        detailC.restart().start().resume();
        assertEquals("已处理", text(detail, R.id.txt_state));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_submit).getVisibility());

        // back on the list, still searching 孙浩: nothing left under 未处理, it is under 已处理
        detail.onBackPressed();
        forgetCache();
        listC.restart().start().resume();
        waitFor(() -> list.findViewById(R.id.ll_item2).getVisibility() == View.VISIBLE);
        pauseBetweenTaps();
        pickStatus(list, "已处理");
        waitForRows(list, "意见ID:2");
        pauseBetweenTaps();
        tapRow(list, "意见ID:2");
        AdviseDetailActivity handled = opened(list, AdviseDetailActivity.class).get();
        assertEquals("管理员王明", text(handled, R.id.rl_it6_txt));
        assertEquals("已优化充值页面", text(handled, R.id.rl_it9_txt));
        assertEquals(View.VISIBLE, handled.findViewById(R.id.rl_it9).getVisibility());
    }

    @Test
    public void pullToRefreshAndLoadMore() throws Exception {
        AdviseActivity list = openList().get();
        waitForRows(list, "意见ID:1", "意见ID:2");
        pushForMore(list);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        waitForRows(list, "意见ID:1", "意见ID:2");

        JsonObject row = server.data.getAsJsonArray("advises").get(0).getAsJsonObject().deepCopy();
        row.addProperty("id", 7);
        server.data.getAsJsonArray("advises").add(row);
        pullToRefresh(list);
        waitForRows(list, "意见ID:1", "意见ID:2", "意见ID:7");
    }
}
