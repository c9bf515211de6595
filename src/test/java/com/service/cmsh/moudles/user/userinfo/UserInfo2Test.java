/*
 * Drives the user lookup screen that is opened from the user tab. Each test calls signInAdmin,
 * opens the 用户查询 tile, types a phone number into edt_1 and clicks btn_submit. The tests then check
 * either the result fields and the device list, or the toast shown for an empty, malformed or
 * unknown number.
 */
package com.service.cmsh.moudles.user.userinfo;

import android.widget.EditText;

import com.service.cmsh.R;
import com.service.cmsh.moudles.user.UserTabJobs;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** User lookup, from the user tab's 用户查询 tile. */
public class UserInfo2Test extends UserTabJobs {

    private UserInfo2Activity openLookup() {
        signInAdmin();
        return openTile(R.id.ll_service_grid6, R.id.text_Grid6, "用户查询", UserInfo2Activity.class).get();
    }

    @Test
    public void lookUpByPhone() {
        UserInfo2Activity a = openLookup();
        ((EditText) a.findViewById(R.id.edt_1)).setText("13900000001");
        a.findViewById(R.id.btn_submit).performClick();
        // The result arrives asynchronously, so the test waits until the phone field shows the
        // searched number before asserting the other fields at 29 and 30.
        waitFor(() -> "13900000001".equals(text(a, R.id.rl_it2_txt)));
        assertEquals("2023-11-02 10:15:00", text(a, R.id.rl_it3_txt));
        assertEquals("HUAWEI P30 / Android 10", text(a, R.id.rl_it5_txt));
        // The device list gets its own wait because its rows may appear after the user fields are
        // filled.
        waitFor(() -> devices(a).equals(Arrays.asList("WM20230001 赵敏", "WM20230002 赵敏")));
    }

    @Test
    public void phoneChecksAndUnknownNumber() throws Exception {
        UserInfo2Activity a = openLookup();
        EditText phone = a.findViewById(R.id.edt_1);
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入用户手机号", toast());
        // This number has eleven characters but contains letters, so it is rejected before any
        // lookup.
        phone.setText("1390000abcd");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("手机号格式错误", toast());
        // Only seven digits long, this number gets the same format error as the one with letters.
        phone.setText("1390000");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("手机号格式错误", toast());

        phone.setText("13911112222");
        a.findViewById(R.id.btn_submit).performClick();
        waitForToast("未找到该用户");
        // An unknown number leaves the result fields empty rather than showing an earlier result.
        assertEquals("", text(a, R.id.rl_it2_txt));
    }
}
