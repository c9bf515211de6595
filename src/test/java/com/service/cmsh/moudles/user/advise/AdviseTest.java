/*
 * Tests feedback screens from the 意见反馈 tile. searchAndHandleFeedback narrows the list by name,
 * handles one entry through detail and handle screens, then finds it moved from 未处理 to 已处理 with
 * the handler and reply shown. pullToRefreshAndLoadMore checks that loading more adds nothing to
 * two rows and that a pull picks up a row added on the server.
 */
package com.service.cmsh.moudles.user.advise;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.service.cmsh.R;
import com.service.cmsh.moudles.user.UserTabJobs;
import com.service.cmsh.moudles.user.advise.detail.AdviseDetailActivity;
import com.service.cmsh.moudles.user.advise.handle.AdviseHandleActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** Feedback, from the user tab's 意见反馈 tile. */
public class AdviseTest extends UserTabJobs {

    private ActivityController<AdviseActivity> openList() {
        signInAdmin();
        return openTile(R.id.ll_service_grid4, R.id.text_Grid4, "意见反馈", AdviseActivity.class);
    }

    @Test
    public void searchAndHandleFeedback() throws Exception {
        ActivityController<AdviseActivity> listC = openList();
        AdviseActivity list = listC.get();
        waitForRows(list, "意见ID:1", "意见ID:2");
        // Searching "孙浩" leaves only feedback 2.
        search(list, "孙浩");
        waitForRows(list, "意见ID:2");

        ActivityController<AdviseDetailActivity> detailC = openDetail(listC, "意见ID:2", AdviseDetailActivity.class);
        AdviseDetailActivity detail = detailC.get();
        assertEquals("孙浩", text(detail, R.id.rl_it3_txt));
        assertEquals("充值页面加载有点慢", text(detail, R.id.rl_it8_txt));
        assertEquals("未处理", text(detail, R.id.txt_state));
        // The reply row stays hidden until the feedback is handled.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_it9).getVisibility());

        AdviseHandleActivity handle = openHandle(detailC, AdviseHandleActivity.class);
        ((EditText) handle.findViewById(R.id.edt_Content)).setText("已优化充值页面");
        handle.findViewById(R.id.btn_submit).performClick();
        waitForHandled(handle, detailC);

        // back on the list, still searching 孙浩: nothing left under 未处理, it is under 已处理
        backToList(detail, listC);
        // Under 未处理 the search now finds nothing, since feedback 2 is handled.
        waitForEmptyList(list);
        pauseBetweenTaps();
        pickStatus(list, "已处理");
        waitForRows(list, "意见ID:2");
        pauseBetweenTaps();
        tapRow(list, "意见ID:2");
        AdviseDetailActivity handled = opened(list, AdviseDetailActivity.class).get();
        // The handled detail names the handler from the signed-in profile and shows the reply
        // text.
        assertEquals("管理员王明", text(handled, R.id.rl_it6_txt));
        assertEquals("已优化充值页面", text(handled, R.id.rl_it9_txt));
        assertEquals(View.VISIBLE, handled.findViewById(R.id.rl_it9).getVisibility());
    }

    @Test
    public void pullToRefreshAndLoadMore() throws Exception {
        AdviseActivity list = openList().get();
        waitForRows(list, "意见ID:1", "意见ID:2");
        // With only two rows on the server, loading more adds none and only toasts.
        pushForMore(list);
        waitForToast("没有更多数据了");
        waitForRows(list, "意见ID:1", "意见ID:2");

        // The copy of row 0 with id 7 appears only after a pull, at the end of the list.
        JsonObject row = server.data.getAsJsonArray("advises").get(0).getAsJsonObject().deepCopy();
        row.addProperty("id", 7);
        server.data.getAsJsonArray("advises").add(row);
        pullToRefresh(list);
        waitForRows(list, "意见ID:1", "意见ID:2", "意见ID:7");
    }
}
