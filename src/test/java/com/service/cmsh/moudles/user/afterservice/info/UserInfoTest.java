/*
 * Checks the user-info screen reached from three places: the after-service detail's title action,
 * a complaint detail's first row and a repair detail's title action. Each test signs in as admin
 * and walks list, then detail, then info through the UserTabJobs helpers. It then reads the info
 * fields and device rows against the test server's data. The first test also switches the
 * spinner's contact entry and submits again, so a failed lookup and a later successful one run on
 * the same screen instance.
 */
package com.service.cmsh.moudles.user.afterservice.info;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.R;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.moudles.user.UserTabJobs;
import com.service.cmsh.moudles.user.afterservice.AfterServiceActivity;
import com.service.cmsh.moudles.user.afterservice.detail.ServiceDetailActivity;
import com.service.cmsh.moudles.user.complain.ComplainActivity;
import com.service.cmsh.moudles.user.complain.detail.ComplainDetailActivity;
import com.service.cmsh.moudles.user.repair.RepairActivity;
import com.service.cmsh.moudles.user.repair.detail.RepairDetailActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The user behind a ticket, from the after-service, complaint and repair details. */
public class UserInfoTest extends UserTabJobs {

    @Test
    public void fromAfterServiceDetailThenAnotherNumber() throws Exception {
        signInAdmin();
        AfterServiceActivity list = openTile(R.id.ll_service_grid1, R.id.text_Grid1, "售后问题", AfterServiceActivity.class).get();
        // The list must show tickets 1 and 2 before a row can be tapped; ticket 2 belongs to a
        // member who has two contact entries, which the spinner checks below need.
        waitForRows(list, "问题ID:1", "问题ID:2");
        tapRow(list, "问题ID:2");
        ServiceDetailActivity detail = opened(list, ServiceDetailActivity.class).get();
        TextView titleAction = detail.findViewById(R.id.titlebar_right_txt);
        assertEquals("用户信息", titleAction.getText().toString());
        titleAction.performClick();
        UserInfoActivity info = opened(detail, UserInfoActivity.class).get();

        Spinner numbers = info.findViewById(R.id.phone_sp);
        // Position 0 holds the ticket's own number and position 1 a second contact; the submit
        // button looks up whichever entry is selected.
        assertEquals(2, numbers.getCount());
        assertEquals("QQ 824113579", numbers.getItemAtPosition(1));
        // The fields fill after an asynchronous load, so only the first is polled; the plain
        // asserts after it rely on the same response having filled the rest.
        waitFor(() -> "13900000002".equals(text(info, R.id.rl_it2_txt)));
        assertEquals("2024-01-18 19:40:00", text(info, R.id.rl_it3_txt));
        assertEquals("2.2.5", text(info, R.id.rl_it4_txt));
        assertEquals("Xiaomi 12 / Android 13", text(info, R.id.rl_it5_txt));
        waitFor(() -> devices(info).equals(Collections.singletonList("WM20230003 孙浩")));

        // the other number is no member: the server's msg, and the rows are emptied
        numbers.setSelection(1);
        // settle() runs between the selection and the tap so the new choice is in effect when the
        // submit reads the spinner.
        settle();
        forgetCache();
        info.findViewById(R.id.btn_submit).performClick();
        waitForToast("未找到该用户");
        // After the failure the phone field is blank and the device adapter has zero items, so
        // nothing of the first member is left on screen.
        assertEquals("", text(info, R.id.rl_it2_txt));
        assertEquals(0, ((RecyclerView) info.findViewById(R.id.rv_view_dev)).getAdapter().getItemCount());

        // Going back to entry 0 and submitting again shows the screen still works after an error,
        // with the first member's phone back in place.
        numbers.setSelection(0);
        settle();
        forgetCache();
        info.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "13900000002".equals(text(info, R.id.rl_it2_txt)));
    }

    @Test
    public void fromComplaintAndRepairDetails() throws Exception {
        MainActivity main = mainAsAdmin();
        main.findViewById(R.id.ll_service_grid5).performClick();
        ComplainActivity complaints = opened(main, ComplainActivity.class).get();
        waitForRows(complaints, "投诉ID:4", "投诉ID:5");
        tapRow(complaints, "投诉ID:5");
        ComplainDetailActivity complaint = opened(complaints, ComplainDetailActivity.class).get();
        complaint.findViewById(R.id.rl_it1).performClick();
        UserInfoActivity info = opened(complaint, UserInfoActivity.class).get();
        // This member has a single contact entry, so the spinner holds exactly one item.
        assertEquals(1, ((Spinner) info.findViewById(R.id.phone_sp)).getCount());
        waitFor(() -> "13900000001".equals(text(info, R.id.rl_it2_txt)));
        waitFor(() -> devices(info).equals(Arrays.asList("WM20230001 赵敏", "WM20230002 赵敏")));

        main.findViewById(R.id.ll_service_grid3).performClick();
        RepairActivity repairs = opened(main, RepairActivity.class).get();
        // Only one repair order is pending, so the first child of the recycler is the order to
        // tap.
        waitFor(() -> list(repairs).getChildCount() == 1);
        list(repairs).getChildAt(0).findViewById(R.id.rl_item_root).performClick();
        RepairDetailActivity repair = opened(repairs, RepairDetailActivity.class).get();
        forgetCache();
        repair.findViewById(R.id.titlebar_right_txt).performClick();
        UserInfoActivity info2 = opened(repair, UserInfoActivity.class).get();
        // The repair order and complaint 5 belong to the same member, so the second info screen
        // must show the same phone and the same two devices.
        waitFor(() -> "13900000001".equals(text(info2, R.id.rl_it2_txt)));
        waitFor(() -> devices(info2).equals(Arrays.asList("WM20230001 赵敏", "WM20230002 赵敏")));
    }
}
