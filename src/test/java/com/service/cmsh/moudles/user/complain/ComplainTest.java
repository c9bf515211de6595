/*
 * Handles a complaint from list to detail to handle screen, and checks the list's paging, empty
 * search and expired sign-in. The list and detail are built through controllers so that
 * waitForHandled and backToList can drive the screens beneath the handle screen. Once handled,
 * complaint 4 leaves the default list and appears under 已处理 next to complaint 6.
 */
package com.service.cmsh.moudles.user.complain;

import android.widget.EditText;

import com.service.cmsh.R;
import com.service.cmsh.moudles.user.UserTabJobs;
import com.service.cmsh.moudles.user.complain.detail.ComplainDetailActivity;
import com.service.cmsh.moudles.user.complain.handle.ComplainHandleActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** Complaints, from the user tab's 投诉举报 tile. */
public class ComplainTest extends UserTabJobs {

    private ActivityController<ComplainActivity> openList() {
        signInAdmin();
        return openTile(R.id.ll_service_grid5, R.id.text_Grid5, "投诉举报", ComplainActivity.class);
    }

    @Test
    public void handleComplaint() throws Exception {
        ActivityController<ComplainActivity> listC = openList();
        ComplainActivity list = listC.get();
        // The default status lists complaints 4 and 5.
        waitForRows(list, "投诉ID:4", "投诉ID:5");

        ActivityController<ComplainDetailActivity> detailC = openDetail(listC, "投诉ID:4", ComplainDetailActivity.class);
        ComplainDetailActivity detail = detailC.get();
        assertEquals("维修师傅迟到两个小时", text(detail, R.id.rl_it8_txt));
        assertEquals("未处理", text(detail, R.id.txt_state));

        ComplainHandleActivity handle = openHandle(detailC, ComplainHandleActivity.class);
        // An empty submit is refused with a toast before any request.
        handle.findViewById(R.id.btn_submit).performClick();
        assertEquals("输入内容不能为空", toast());
        ((EditText) handle.findViewById(R.id.edt_Content)).setText("已向师傅核实并致歉");
        pauseBetweenTaps();
        handle.findViewById(R.id.btn_submit).performClick();
        waitForHandled(handle, detailC);

        backToList(detail, listC);
        // Complaint 4 has left the default list after being handled.
        waitForRows(list, "投诉ID:5");
        pauseBetweenTaps();
        pickStatus(list, "已处理");
        waitForRows(list, "投诉ID:4", "投诉ID:6");
    }

    @Test
    public void moreEmptySearchAndExpiredLogin() throws Exception {
        ComplainActivity list = openList().get();
        waitForRows(list, "投诉ID:4", "投诉ID:5");
        pushForMore(list);
        waitForToast("没有更多数据了");

        // A name that matches no complaint leaves the empty panel in view.
        search(list, "周婷");
        waitForEmptyList(list);

        // the sign-in expires: the next search goes back to login
        server.reload();
        // An empty search only serves to send a request, which fails once the sign-in is gone.
        search(list, "");
        assertBackToLogin(list);
    }
}
