package com.service.cmsh.moudles.user.complain;

import android.view.View;
import android.widget.EditText;

import com.service.cmsh.R;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.user.UserTabJobs;
import com.service.cmsh.moudles.user.complain.detail.ComplainDetailActivity;
import com.service.cmsh.moudles.user.complain.handle.ComplainHandleActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J13: complaints, from the user tab's 投诉举报 tile. */
public class ComplainTest extends UserTabJobs {

    private ActivityController<ComplainActivity> openList() {
        MainActivity main = mainAsAdmin();
        assertEquals("投诉举报", text(main, R.id.text_Grid5));
        main.findViewById(R.id.ll_service_grid5).performClick();
        return opened(main, ComplainActivity.class);
    }

    @Test
    public void handleComplaint() throws Exception {
        ActivityController<ComplainActivity> listC = openList();
        ComplainActivity list = listC.get();
        waitForRows(list, "投诉ID:4", "投诉ID:5");

        tapRow(list, "投诉ID:4");
        listC.pause().stop();
        ActivityController<ComplainDetailActivity> detailC = opened(list, ComplainDetailActivity.class);
        ComplainDetailActivity detail = detailC.get();
        assertEquals("维修师傅迟到两个小时", text(detail, R.id.rl_it8_txt));
        assertEquals("未处理", text(detail, R.id.txt_state));

        detail.findViewById(R.id.btn_submit).performClick();
        detailC.pause().stop();
        ComplainHandleActivity handle = opened(detail, ComplainHandleActivity.class).get();
        handle.findViewById(R.id.btn_submit).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) handle.findViewById(R.id.edt_Content)).setText("已向师傅核实并致歉");
        pauseBetweenTaps();
        handle.findViewById(R.id.btn_submit).performClick();
        waitFor(handle::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        detailC.restart().start().resume();
        assertEquals("已处理", text(detail, R.id.txt_state));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_submit).getVisibility());

        detail.onBackPressed();
        forgetCache();
        listC.restart().start().resume();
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
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        search(list, "周婷");
        waitFor(() -> list.findViewById(R.id.ll_item2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.ll_item1).getVisibility());

        // the sign-in expires: the next search goes back to login
        server.reload();
        search(list, "");
        waitFor(list::isFinishing);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
