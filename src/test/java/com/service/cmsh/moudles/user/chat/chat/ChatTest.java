/*
 * Drives ChatActivity for single member questions. It covers opening a question from the list and
 * reading each message as its side plus its visible texts. It also sends a reply, uses the
 * long-press menu to copy and withdraw, and shows voice and picture questions and the failure
 * paths. openChat builds the list through an ActivityController kept in listController, so a test
 * can resume the list after chatting and see it reload. replyCount reads the reply array straight
 * from server.data, so each server-side change is asserted on the stored JSON as well as on
 * screen.
 */
package com.service.cmsh.moudles.user.chat.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.service.cmsh.AppTest;
import com.service.cmsh.R;
import com.service.cmsh.moudles.user.chat.ChatListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat of one member question. */
@Config(qualifiers = "h1600dp")
public class ChatTest extends AppTest {

    /**
     * Kept so a test can resume the list after leaving the chat and check its reload.
     */
    private ActivityController<ChatListActivity> listController;
    private ChatActivity chat;

    /** Opens the consultation list (待回复, or 已回复 through its popup) and taps the row of the question. */
    private void openChat(boolean replied, String questionId) throws Exception {
        signInAdmin();
        listController = Robolectric.buildActivity(ChatListActivity.class).setup();
        ChatListActivity list = listController.get();
        RecyclerView rows = list(list);
        // rows is captured once and polled; the first page must be drawn before the filter popup
        // or a row tap works on real rows.
        waitFor(() -> rows.getChildCount() > 0);
        if (replied) {
            openFilter(list).findViewById(R.id.item_txt_2).performClick();
            // Both the label and a count of two are awaited, so the 已回复 reload has been drawn and
            // not just the label changed.
            waitFor(() -> "已回复".equals(text(list, R.id.seach_txt)) && rows.getChildCount() == 2);
            pauseBetweenTaps();
        }
        rowWith(list, R.id.txt_id, "问题ID:" + questionId).performClick();
        chat = opened(list, ChatActivity.class).get();
        // At least one message must be laid out before a test reads or long-presses rows.
        waitFor(() -> messages().size() > 0);
    }

    private RecyclerView chatView() {
        return chat.findViewById(R.id.chat_recycler);
    }

    /** Each message as shown: its side (member/staff) and its visible texts (time, content). */
    private List<String> messages() {
        RecyclerView rv = chatView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // A row counts as member only while rl_user is visible; any other row, including one
            // showing neither side, is reported as staff.
            String side = row.findViewById(R.id.rl_user).getVisibility() == View.VISIBLE ? "member" : "staff";
            out.add(side + " " + texts(row));
        }
        return out;
    }

    /** Long-presses a message and returns the menu it pops up. */
    private PopupWindow longPress(int position, int side) {
        // side is the id of the bubble container to press: rl_user for a member message, rl_me for
        // a staff reply.
        chatView().getChildAt(position).findViewById(side).performLongClick();
        return latestPopup();
    }

    private static void tapMenu(PopupWindow menu, String title) {
        ViewGroup items = (ViewGroup) menu.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = (TextView) items.getChildAt(i);
            // Every item whose text matches is clicked; a title that matches nothing clicks
            // nothing and fails nothing here.
            if (title.equals(item.getText().toString())) item.performClick();
        }
    }

    private int replyCount(int questionId) {
        for (JsonElement q : server.data.getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("id").getAsInt() == questionId) {
                // The count covers every entry of userQuestionReplyDTOList, so question 1 reads 1
                // with its member follow-up and 2 once the staff reply is stored.
                return q.getAsJsonObject().getAsJsonArray("userQuestionReplyDTOList").size();
            }
        }
        // An id not in the data fails the test at once instead of counting zero.
        throw new AssertionError("no question " + questionId);
    }

    @Test
    public void showsConversationAndSendsReply() throws Exception {
        openChat(false, "1");
        assertEquals(Arrays.asList(
                "member [2024-05-22 08:00, 水表显示的读数和实际不一样怎么办？]",
                "member [今天早上看是123吨]"), messages());
        // The title bar shows the back label and the member's number of the opened question.
        assertEquals(Arrays.asList("返回", "13900000001"), texts(chat.findViewById(R.id.title_blue_bar)));

        // an empty reply is refused before anything is sent
        chat.findViewById(R.id.chat_btn_send).performClick();
        assertEquals("请输入回复内容", toast());
        // The stored count is still 1, so the refused send changed nothing on the server.
        assertEquals(1, replyCount(1));

        EditText input = chat.findViewById(R.id.chat_edt_input);
        input.setText("您好，请拍一下表盘发过来");
        chat.findViewById(R.id.chat_btn_send).performClick();
        // The list grows from 2 to 3; the new reply's time is not fixed, so only its side and its
        // text ending are checked.
        waitFor(() -> messages().size() == 3);
        assertTrue(messages().get(2).startsWith("staff ["));
        assertTrue(messages().get(2).endsWith("您好，请拍一下表盘发过来]"));
        // The input is emptied after a successful send.
        assertEquals("", input.getText().toString());
        assertEquals(2, replyCount(1));

        // back on the list, the answered question has left 待回复
        listController.resume();
        RecyclerView rows = list(listController.get());
        // Question 1 now has a staff reply, so the waiting list drops from three rows to two.
        waitFor(() -> rows.getChildCount() == 2);
    }

    @Test
    public void copiesAndWithdrawsMessages() throws Exception {
        openChat(true, "2");
        assertEquals(Arrays.asList(
                "member [2024-05-20 19:00, 净水器滤芯多久换一次？]",
                "staff [2024-05-20 19:30, 您好，PP棉建议6个月更换一次，RO膜2年。]",
                "member [好的，谢谢]"), messages());

        // a member message offers copy only
        PopupWindow menu = longPress(2, R.id.rl_user);
        // A member message offers a one-item menu.
        assertEquals(Arrays.asList("复制"), texts(menu.getContentView()));
        tapMenu(menu, "复制");
        assertEquals("已复制", toast());
        assertEquals("好的，谢谢", clipboard());
        // Tapping an item also dismisses the popup.
        assertFalse(menu.isShowing());

        // a staff reply offers copy and withdraw; withdrawing removes it
        menu = longPress(1, R.id.rl_me);
        assertEquals(Arrays.asList("复制", "撤回"), texts(menu.getContentView()));
        tapMenu(menu, "撤回");
        waitFor(() -> messages().size() == 2);
        assertEquals("撤回成功", toast());
        // 32 minutes now lie between the two messages, so the second one shows its time too
        assertEquals(Arrays.asList(
                "member [2024-05-20 19:00, 净水器滤芯多久换一次？]",
                "member [2024-05-20 19:32, 好的，谢谢]"), messages());
        // The stored replies drop from 2 to 1: only the staff reply was removed, the member's
        // follow-up stays.
        assertEquals(1, replyCount(2));
    }

    @Test
    public void voiceQuestionShowsAsVoiceWithItsLength() throws Exception {
        openChat(false, "4");
        View row = chatView().getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.user_content_audio).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.user_content_txt).getVisibility());
        // The voice length shows as seconds followed by two single quotes.
        assertEquals("15''", text(row, R.id.Layout_Item_AudioRecorder_tvAudioLength_User));
    }

    @Test
    public void failuresShowTheServerMessageOrGoBackToLogin() throws Exception {
        openChat(true, "5");
        // the question is a picture: it shows as the member's image
        assertEquals("member [2024-05-17 16:00]", messages().get(0));
        assertEquals(View.VISIBLE, chatView().getChildAt(0).findViewById(R.id.user_content_img).getVisibility());
        // the reply was already withdrawn elsewhere: the server's message is shown
        JsonArray replies = server.data.getAsJsonArray("questions").get(4).getAsJsonObject().getAsJsonArray("userQuestionReplyDTOList");
        replies.remove(0);
        tapMenu(longPress(1, R.id.rl_me), "撤回");
        waitForToast("消息不存在或已撤回");

        // the login has expired: sending goes back to login
        server.reload();
        ((EditText) chat.findViewById(R.id.chat_edt_input)).setText("师傅明天上午到");
        chat.findViewById(R.id.chat_btn_send).performClick();
        // After server.reload() the send cannot authenticate, and the chat must leave for the
        // login screen.
        assertBackToLogin(chat);
    }
}
