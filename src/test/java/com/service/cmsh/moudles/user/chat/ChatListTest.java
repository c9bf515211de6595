package com.service.cmsh.moudles.user.chat;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.AppTest;
import com.service.cmsh.R;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.moudles.user.chat.chat.ChatActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: member consultation list (会员咨询). */
@Config(qualifiers = "h1600dp")
public class ChatListTest extends AppTest {

    private ChatListActivity list;

    /** Signs in as admin and taps the home tile 7 (会员咨询), as a person does. */
    private void openList() {
        signInAdmin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "会员咨询".equals(text(main, R.id.text_Grid7)));
        main.findViewById(R.id.ll_service_grid7).performClick();
        list = Robolectric.buildActivity(ChatListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> rows().size() == 3);
    }

    private RecyclerView listView() {
        return ((PullLoadMoreRecyclerView) list.findViewById(R.id.device_recycler)).getRecyclerView();
    }

    /** Each row's question id, user, state and content, as shown. */
    private List<String> rows() {
        RecyclerView rv = listView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            out.add(tv(row, R.id.txt_id) + " " + tv(row, R.id.txt_qq) + " " + tv(row, R.id.txt_state) + " " + tv(row, R.id.txt_content));
        }
        return out;
    }

    private static String tv(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private void pullToRefresh() {
        drag(list.findViewById(R.id.swipeRefreshLayout), 100, 1000);
    }

    private void search(String text) {
        EditText input = list.findViewById(R.id.search_et_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The list screen guards its taps against clicks less than a second apart. */
    private static void pause() throws InterruptedException {
        Thread.sleep(1100);
    }

    @Test
    public void listsWaitingThenRepliedAndOpensChat() throws Exception {
        openList();
        assertEquals("待回复", text(list, R.id.seach_txt));
        assertEquals(Arrays.asList(
                "问题ID:1 13900000001 待回复 水表显示的读数和实际不一样怎么办？",
                "问题ID:3 13900000003 待回复 充值后多久到账？",
                "问题ID:4 13900000004 待回复 [语音]"), rows());

        list.findViewById(R.id.rl_state_select).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.item_txt_2).performClick();
        waitFor(() -> rows().size() == 2);
        assertEquals("已回复", text(list, R.id.seach_txt));
        assertEquals(Arrays.asList(
                "问题ID:2 13900000002 已回复 净水器滤芯多久换一次？",
                "问题ID:5 13900000005 已回复 [图片]"), rows());

        pause();
        listView().getChildAt(1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5", intent.getStringExtra("id"));
        pause();
        listView().getChildAt(0).findViewById(R.id.btn_submit).performClick();
        assertEquals("2", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void searchRefreshAndLoadMore() throws Exception {
        openList();
        search("0003");
        waitFor(() -> rows().size() == 1);
        assertEquals("问题ID:3 13900000003 待回复 充值后多久到账？", rows().get(0));

        // clearing the field keeps the list until the next query; a pull refresh brings all back
        list.findViewById(R.id.search_iv_delete).performClick();
        assertEquals("", text(list, R.id.search_et_input));
        assertEquals(1, rows().size());
        pullToRefresh();
        waitFor(() -> rows().size() == 3);

        // the next page is empty: the rows stay and a toast says so
        drag(listView(), 1000, 100);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, rows().size());

        // a search with no match shows the empty panel
        search("13999");
        waitFor(() -> list.findViewById(R.id.ll_item2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.ll_item1).getVisibility());
    }

    @Test
    public void expiredLoginGoesBackToLogin() throws Exception {
        openList();
        server.reload();
        pullToRefresh();
        waitFor(() -> list.isFinishing());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
