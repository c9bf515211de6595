/*
 * Exercises the member top-up list behind the first fee tile. It reads the first row's fields,
 * searches by phone down to two orders with the second still unpaid, and copies the phone by
 * tapping a row. It also covers paging and a shared check of a search with no match followed by an
 * expired login. The paging test adds eight copies of the first order to the four seeded ones,
 * giving twelve, so a first page of ten leaves two for the next.
 */
package com.service.cmsh.moudles.fee.payhistory;

import com.google.gson.JsonArray;
import com.service.cmsh.R;
import com.service.cmsh.moudles.fee.FeeTab;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Member top-ups. */
public class PayHistoryTest extends FeeTab {

    private PayHistoryActivity open() {
        return openTile(R.id.ll_service_grid1, PayHistoryActivity.class).get();
    }

    @Test
    public void listsSearchesByPhoneAndCopiesThePhone() throws Exception {
        PayHistoryActivity a = open();
        waitFor(() -> rows(a) == 4);
        assertEquals(Arrays.asList("13900000001", "¥100.0", "已完成", "订单号：", "WX202405201030000001",
                "设备序列号：", "WM20230001", "设备名称：", "NB智能水表DN15", "创建时间：", "2024-05-20 10:30:00",
                "支付时间：", "2024-05-20 10:30:12", "支付方式：", "微信"), texts(row(a, 0)));

        search(a, "13900000001");
        waitFor(() -> rows(a) == 2);
        // The status is a row's third text, and row 1 is the unpaid order.
        assertEquals("待支付", texts(row(a, 1)).get(2));

        row(a, 1).performClick();
        assertEquals("13900000001", clipboard());
        assertEquals("手机号 已复制到剪切板，可直接粘贴，搜索特定用户~", toast());
    }

    @Test
    public void loadsTheNextPageAtTheEndAndReloadsOnPull() throws Exception {
        JsonArray orders = server.data.getAsJsonArray("orders");
        // 4 seeded orders + 8 copies = 12 orders.
        for (int i = 0; i < 8; i++) orders.add(orders.get(0).deepCopy());
        PayHistoryActivity a = open();
        // The first page holds ten of the twelve.
        waitFor(() -> rows(a) == 10);
        settle();

        scrollToEnd(a);
        // Reaching the end loads the remaining two, for twelve in all.
        waitFor(() -> rows(a) == 12);

        // A scroll larger than any list height lands at the top, where the pull starts.
        list(a).scrollBy(0, -100000); // back to the top
        pullToRefresh(a);
        // Back to ten: the refresh replaces the list with the first page instead of adding to it.
        waitFor(() -> rows(a) == 10);
    }

    @Test
    public void unknownPhoneShowsNoneAndExpiredLoginGoesToLogin() throws Exception {
        PayHistoryActivity a = open();
        waitFor(() -> rows(a) == 4);
        searchNoneThenExpiredLogin(a, "13700000000", "13900000001");
    }
}
