/*
 * Tests after-service questions from the 售后问题 tile. The first test handles question 1 through
 * detail and handle screens and finds it under 已处理. The second covers paging, search, pull to
 * refresh and an empty result. The third checks the reply box's limits, a server error message and
 * a dropped session. Questions 3 and 4 are already handled on the server, so they appear only
 * under 已处理.
 */
package com.service.cmsh.moudles.user.afterservice;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.service.cmsh.R;
import com.service.cmsh.moudles.user.UserTabJobs;
import com.service.cmsh.moudles.user.afterservice.detail.ServiceDetailActivity;
import com.service.cmsh.moudles.user.afterservice.handle.ServiceHandleActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** After-service questions, from the user tab's 售后问题 tile. */
public class AfterServiceTest extends UserTabJobs {

    private ActivityController<AfterServiceActivity> openList() {
        signInAdmin();
        return openTile(R.id.ll_service_grid1, R.id.text_Grid1, "售后问题", AfterServiceActivity.class);
    }

    @Test
    public void handleQuestionFromTile() throws Exception {
        server.data.getAsJsonArray("afterServices").get(0).getAsJsonObject().remove("type"); // sent without a type
        ActivityController<AfterServiceActivity> listC = openList();
        AfterServiceActivity list = listC.get();
        waitForRows(list, "问题ID:1", "问题ID:2");

        ActivityController<ServiceDetailActivity> detailC = openDetail(listC, "问题ID:1", ServiceDetailActivity.class);
        ServiceDetailActivity detail = detailC.get();
        assertEquals("13900000001", text(detail, R.id.txt_qq));
        assertEquals("未处理", text(detail, R.id.txt_state));
        // A row sent without a type still shows "业务咨询" in the type line.
        assertEquals("业务咨询", text(detail, R.id.rl_it3_txt));
        assertEquals("水表读数不走了，麻烦看一下", text(detail, R.id.rl_it4_txt));

        ServiceHandleActivity handle = openHandle(detailC, ServiceHandleActivity.class);
        assertEquals("管理员王明", text(handle, R.id.rl_it2_txt));
        ((EditText) handle.findViewById(R.id.edt_Content)).setText("已上门更换电池");
        // The counter reads length/200, so the 7 characters of "已上门更换电池" give "7/200".
        assertEquals("7/200", text(handle, R.id.conentNum));
        handle.findViewById(R.id.btn_submit).performClick();
        waitForHandled(handle, detailC);

        backToList(detail, listC);
        waitForRows(list, "问题ID:2");
        pauseBetweenTaps();
        pickStatus(list, "已处理");
        // Question 1 now joins 3 and 4, which were already handled.
        waitForRows(list, "问题ID:1", "问题ID:3", "问题ID:4");
        assertEquals("已处理", text(list, R.id.seach_txt));
        pauseBetweenTaps();
        tapRow(list, "问题ID:1");
        ServiceDetailActivity handled = opened(list, ServiceDetailActivity.class).get();
        assertEquals("已处理", text(handled, R.id.txt_state));
        assertEquals("管理员王明", text(handled, R.id.rl_it5_txt));
        assertEquals("已上门更换电池", text(handled, R.id.rl_it7_txt));
    }

    @Test
    public void searchFilterRefreshMoreAndEmpty() throws Exception {
        // Ten copies of row 0, ids 11 to 20, make 12 unhandled rows: the first page shows 10, the
        // next load adds 2, and a third finds none.
        for (int i = 11; i <= 20; i++) {
            JsonObject row = server.data.getAsJsonArray("afterServices").get(0).getAsJsonObject().deepCopy();
            row.addProperty("id", i);
            server.data.getAsJsonArray("afterServices").add(row);
        }
        AfterServiceActivity list = openList().get();
        waitFor(() -> list(list).getAdapter().getItemCount() == 10);

        pushForMore(list);
        waitFor(() -> list(list).getAdapter().getItemCount() == 12);
        pushForMore(list);
        waitForToast("没有更多数据了");
        assertEquals(12, list(list).getAdapter().getItemCount());

        // "QQ" matches only question 2.
        search(list, "QQ");
        waitForRows(list, "问题ID:2");
        // someone else handles it meanwhile: a pull empties the 未处理 list
        server.data.getAsJsonArray("afterServices").get(1).getAsJsonObject().addProperty("status", "1");
        pullToRefresh(list);
        waitForEmptyList(list);

        pickStatus(list, "已处理");
        waitForRows(list, "问题ID:2");
        // ll_item1 is visible while the 已处理 list has rows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_item1).getVisibility());
        list.findViewById(R.id.search_iv_delete).performClick();
        // Clearing the box and searching the empty string lists every handled question.
        search(list, "");
        waitForRows(list, "问题ID:2", "问题ID:3", "问题ID:4");
    }

    @Test
    public void handleChecksServerFailureAndExpiredLogin() throws Exception {
        AfterServiceActivity list = openList().get();
        waitForRows(list, "问题ID:1", "问题ID:2");
        tapRow(list, "问题ID:2");
        ServiceDetailActivity detail = opened(list, ServiceDetailActivity.class).get();
        detail.findViewById(R.id.btn_submit).performClick();
        ServiceHandleActivity handle = opened(detail, ServiceHandleActivity.class).get();
        EditText box = handle.findViewById(R.id.edt_Content);

        handle.findViewById(R.id.btn_submit).performClick();
        assertEquals("输入内容不能为空", toast());
        // 205 characters are typed but only 200 kept, so the box caps input at 200 and the counter
        // shows the cap.
        box.setText(new String(new char[205]).replace('\0', '好'));
        assertEquals(200, box.getText().length());
        assertEquals("200/200", text(handle, R.id.conentNum));

        // the question was removed on the server meanwhile: its msg shows and the screen stays
        server.data.getAsJsonArray("afterServices").remove(1);
        pauseBetweenTaps();
        handle.findViewById(R.id.btn_submit).performClick();
        waitForToast("记录不存在");
        // A server error leaves the handle screen open with the server's message as a toast.
        assertFalse(handle.isFinishing());

        // the sign-in has expired: back to login
        server.reload();
        forgetCache();
        pauseBetweenTaps();
        // The same submit now fails on the session and leads to login.
        handle.findViewById(R.id.btn_submit).performClick();
        assertBackToLogin(handle);
    }
}
