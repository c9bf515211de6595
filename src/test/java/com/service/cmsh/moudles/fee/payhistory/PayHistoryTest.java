package com.service.cmsh.moudles.fee.payhistory;

import com.google.gson.JsonArray;
import com.service.cmsh.R;
import com.service.cmsh.moudles.fee.FeeTab;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** J27: member top-ups. */
public class PayHistoryTest extends FeeTab {

    private PayHistoryActivity open() {
        return Robolectric.buildActivity(PayHistoryActivity.class, openTile(R.id.ll_service_grid1)).setup().get();
    }

    @Test
    public void listsSearchesByPhoneAndCopiesThePhone() throws Exception {
        PayHistoryActivity a = open();
        waitFor(() -> rows(a) == 4);
        assertEquals(Arrays.asList("13900000001", "¥100.0", "已完成", "订单号：", "WX202405201030000001",
                "设备序列号：", "WM20230001", "设备名称：", "NB智能水表DN15", "创建时间：", "2024-05-20 10:30:00",
                "支付时间：", "2024-05-20 10:30:12", "支付方式：", "微信"), texts(row(a, 0)));

        forgetCache();
        search(a, "13900000001");
        waitFor(() -> rows(a) == 2);
        assertEquals("待支付", texts(row(a, 1)).get(2));

        row(a, 1).performClick();
        assertEquals("13900000001", clipboard());
        assertEquals("手机号 已复制到剪切板，可直接粘贴，搜索特定用户~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadsTheNextPageAtTheEndAndReloadsOnPull() throws Exception {
        JsonArray orders = server.data.getAsJsonArray("orders");
        for (int i = 0; i < 8; i++) orders.add(orders.get(0).deepCopy());
        PayHistoryActivity a = open();
        waitFor(() -> rows(a) == 10);
        settle();

        forgetCache();
        scrollToEnd(a);
        waitFor(() -> rows(a) == 12);

        forgetCache();
        pullDown(a);
        waitFor(() -> rows(a) == 10);
    }

    @Test
    public void unknownPhoneShowsNoneAndExpiredLoginGoesToLogin() throws Exception {
        PayHistoryActivity a = open();
        waitFor(() -> rows(a) == 4);
        forgetCache();
        search(a, "13700000000");
        waitFor(() -> rows(a) == 0);
        assertNoRecords(a);

        server.reload();
        forgetCache();
        search(a, "13900000001");
        waitFor(a::isFinishing);
        assertBackToLogin(a);
    }
}
