/*
 * Exercises the member consultation list opened from home tile 7. It covers the 待回复/已回复 filter,
 * row taps and row buttons that start ChatActivity with the question id, search by a number
 * fragment, pull refresh, paging and the expired-login path. openList signs in, opens the tile and
 * waits for the three waiting questions. questions() flattens every laid-out row into one string,
 * so a whole list is compared in a single assertEquals. The h1600dp qualifier gives a tall screen
 * so every row of a page is laid out as a child.
 */
package com.service.cmsh.moudles.user.chat;

import android.content.Intent;
import android.view.View;

import com.service.cmsh.R;
import com.service.cmsh.moudles.user.UserTabJobs;
import com.service.cmsh.moudles.user.chat.chat.ChatActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Member consultation list (会员咨询). */
@Config(qualifiers = "h1600dp")
public class ChatListTest extends UserTabJobs {

    /**
     * Set by openList, which every test calls first.
     */
    private ChatListActivity list;

    /** Signs in as admin and taps the home tile 7 (会员咨询), as a person does. */
    private void openList() {
        signInAdmin();
        list = openTile(R.id.ll_service_grid7, R.id.text_Grid7, "会员咨询", ChatListActivity.class).get();
        // Three is the number of waiting questions in the server data, so reaching it means the
        // first load has been drawn.
        waitFor(() -> questions().size() == 3);
    }

    /** Each row's question id, user, state and content, as shown. */
    private List<String> questions() {
        List<String> out = new ArrayList<>();
        // Reads only laid-out children of the recycler, so the list's height decides how many rows
        // can be counted.
        for (View row : rows(list(list))) {
            out.add(text(row, R.id.txt_id) + " " + text(row, R.id.txt_qq) + " " + text(row, R.id.txt_state) + " " + text(row, R.id.txt_content));
        }
        return out;
    }

    @Test
    public void listsWaitingThenRepliedAndOpensChat() throws Exception {
        openList();
        assertEquals("待回复", text(list, R.id.seach_txt));
        assertEquals(Arrays.asList(
                "问题ID:1 13900000001 待回复 水表显示的读数和实际不一样怎么办？",
                "问题ID:3 13900000003 待回复 充值后多久到账？",
                "问题ID:4 13900000004 待回复 [语音]"), questions());

        // item_txt_2 in the filter popup selects 已回复, which reloads the list to the two replied
        // questions.
        openFilter(list).findViewById(R.id.item_txt_2).performClick();
        waitFor(() -> questions().size() == 2);
        assertEquals("已回复", text(list, R.id.seach_txt));
        assertEquals(Arrays.asList(
                "问题ID:2 13900000002 已回复 净水器滤芯多久换一次？",
                "问题ID:5 13900000005 已回复 [图片]"), questions());

        pauseBetweenTaps();
        // Child 1 is question 5, so the started intent carries id "5"; below, the submit button
        // inside child 0 opens question 2 the same way.
        list(list).getChildAt(1).performClick();
        Intent intent = assertStarted(list, ChatActivity.class);
        assertEquals("5", intent.getStringExtra("id"));
        pauseBetweenTaps();
        list(list).getChildAt(0).findViewById(R.id.btn_submit).performClick();
        assertEquals("2", assertStarted(list, ChatActivity.class).getStringExtra("id"));
    }

    @Test
    public void searchRefreshAndLoadMore() throws Exception {
        openList();
        // The fragment matches one member's number only, so one row remains.
        search(list, "0003");
        waitFor(() -> questions().size() == 1);
        assertEquals("问题ID:3 13900000003 待回复 充值后多久到账？", questions().get(0));

        // clearing the field keeps the list until the next query; a pull refresh brings all back
        list.findViewById(R.id.search_iv_delete).performClick();
        assertEquals("", text(list, R.id.search_et_input));
        assertEquals(1, questions().size());
        pullToRefresh(list);
        waitFor(() -> questions().size() == 3);

        // the next page is empty: the rows stay and a toast says so
        pushForMore(list);
        waitForToast("没有更多数据了");
        assertEquals(3, questions().size());

        // a search with no match shows the empty panel
        search(list, "13999");
        waitForEmptyList(list);
    }

    @Test
    public void expiredLoginGoesBackToLogin() throws Exception {
        openList();
        // server.reload() drops the sign-in, so the refresh that follows must end on the login
        // screen.
        server.reload();
        pullToRefresh(list);
        assertBackToLogin(list);
    }
}
