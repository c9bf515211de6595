package com.service.cmsh.moudles.user;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.AppTest;
import com.service.cmsh.R;
import com.service.cmsh.moudles.main.MainActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What a person does on the user tab's ticket screens: tiles, list gestures, the status popup. */
public abstract class UserTabJobs extends AppTest {

    /** MainActivity signed in as admin, its user tab filled (admin's tiles are 1..7 in order). */
    protected MainActivity mainAsAdmin() {
        signInAdmin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "售后问题".equals(text(main, R.id.text_Grid1)));
        return main;
    }

    /** The screen the last tap started, built from that Intent. */
    protected <T extends Activity> ActivityController<T> opened(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Taps closer than a second apart are refused by isFastClick, as a person's taps are not. */
    protected static void pauseBetweenTaps() throws InterruptedException {
        Thread.sleep(1100);
    }

    protected static RecyclerView list(Activity a) {
        return ((PullLoadMoreRecyclerView) a.findViewById(R.id.device_recycler)).getRecyclerView();
    }

    /** The "xxID:n" line of every row on screen (none while the empty view stands in for the list). */
    protected static List<String> rowIds(Activity a) {
        List<String> ids = new ArrayList<>();
        RecyclerView rv = list(a);
        if (!rv.isShown()) {
            return ids;
        }
        for (int i = 0; i < rv.getChildCount(); i++) {
            ids.add(((android.widget.TextView) rv.getChildAt(i).findViewById(R.id.txt_id)).getText().toString());
        }
        return ids;
    }

    protected void waitForRows(Activity a, String... ids) {
        List<String> want = java.util.Arrays.asList(ids);
        waitFor(() -> want.equals(rowIds(a)));
    }

    protected static void tapRow(Activity a, String id) {
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (id.equals(((android.widget.TextView) row.findViewById(R.id.txt_id)).getText().toString())) {
                row.findViewById(R.id.rl_item_root).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** User info screens: "serial owner" of each device row on screen. */
    protected static List<String> devices(Activity a) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = a.findViewById(R.id.rv_view_dev);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            out.add(((android.widget.TextView) row.findViewById(R.id.rl_it2_txt)).getText() + " "
                    + ((android.widget.TextView) row.findViewById(R.id.rl_it4_txt)).getText());
        }
        return out;
    }

    /** Types the keyword and presses the keyboard's search key. */
    protected void search(Activity a, String keyword) throws Exception {
        forgetCache();
        EditText input = a.findViewById(R.id.search_et_input);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Opens the 未处理/已处理 popup and taps one of its items. */
    protected void pickStatus(Activity a, String label) throws Exception {
        forgetCache();
        a.findViewById(R.id.rl_state_select).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = popup.getContentView().findViewById("未处理".equals(label) ? R.id.item_txt_1 : R.id.item_txt_2);
        assertEquals(label, ((android.widget.TextView) item).getText().toString());
        item.performClick();
    }

    /** Drags down from the top of the list and lets go; the spinner is gone half a second later. */
    protected void pullToRefresh(Activity a) throws Exception {
        forgetCache();
        drag(a.findViewById(R.id.swipeRefreshLayout), 20, 420);
    }

    /** Swipes the list up to its end, as to see more; the footer is gone half a second later. */
    protected void pushForMore(Activity a) throws Exception {
        forgetCache();
        drag(a.findViewById(R.id.swipeRefreshLayout), 300, -3000);
    }

    /** A drag held still for a moment before letting go, so the list is not flung. */
    private static void drag(View v, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        for (int t = 300; t <= 500; t += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + t, MotionEvent.ACTION_MOVE, 100, toY, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
