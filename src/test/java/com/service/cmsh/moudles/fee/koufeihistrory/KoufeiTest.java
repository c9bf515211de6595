/*
 * Checks the deduction list behind the fee tab's third tile. It covers three seeded rows and a
 * serial search narrowing to one row whose every field is read. A tap on that row copies the
 * serial to the clipboard with a toast, and a shared check covers a search with no match followed
 * by an expired login.
 */
package com.service.cmsh.moudles.fee.koufeihistrory;

import com.service.cmsh.R;
import com.service.cmsh.moudles.fee.FeeTab;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Device deductions. */
public class KoufeiTest extends FeeTab {

    private KoufeiActivity open() {
        return openTile(R.id.ll_service_grid3, KoufeiActivity.class).get();
    }

    @Test
    public void listsSearchesBySerialAndCopiesTheSerial() throws Exception {
        KoufeiActivity a = open();
        waitFor(() -> rows(a) == 3);

        search(a, "WM20230003");
        waitFor(() -> rows(a) == 1);
        // The amount agrees with the row's unit price times usage: 4.50 × 7.0 = 31.50.
        assertEquals(Arrays.asList("WM20230003", "¥31.50", "扣费时间：", "2024-05-21 06:10:00", "流水号：", "KF202405210002",
                "开始时间：", "2024-05-20 06:00:00", "计费方案：", "商业统一水价", "单价：", "4.50", "用量：", "7.0",
                "扣费方式：", "账户余额抵扣"), texts(row(a, 0)));

        row(a, 0).performClick();
        assertEquals("WM20230003", clipboard());
        assertEquals("序列号 已复制到剪切板，可直接粘贴，搜索特定设备~", toast());
    }

    @Test
    public void unknownSerialShowsNoneAndExpiredLoginGoesToLogin() throws Exception {
        KoufeiActivity a = open();
        waitFor(() -> rows(a) == 3);
        // The first serial matches nothing. The second is one that does match in the seeded data.
        searchNoneThenExpiredLogin(a, "WM99999999", "WM20230003");
    }
}
