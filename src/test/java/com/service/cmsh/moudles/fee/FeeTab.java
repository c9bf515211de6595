package com.service.cmsh.moudles.fee;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.AppTest;
import com.service.cmsh.R;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fee tab's screens as a signed-in admin reaches them (main screen, 费用 tab, a tile), on a
 * phone-sized screen where a whole list row fits.
 */
@Config(qualifiers = "w360dp-h780dp")
public abstract class FeeTab extends AppTest {

    /** Signs in, opens the main screen on the 费用 tab and taps the tile; returns the Intent it starts. */
    protected Intent openTile(int tileId) {
        signInAdmin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertTrue(main.findViewById(R.id.charge_tab).isShown());
        main.findViewById(R.id.charge_tab).performClick();
        main.findViewById(tileId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    protected static RecyclerView list(Activity a) {
        return ((PullLoadMoreRecyclerView) a.findViewById(R.id.device_recycler)).getRecyclerView();
    }

    protected static int rows(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    /** Row i's view as laid out on the screen. */
    protected static View row(Activity a, int i) {
        shadowOf(getMainLooper()).idle();
        return list(a).getLayoutManager().findViewByPosition(i);
    }

    /** Types into the search box and presses the keyboard's search key. */
    protected static void search(Activity a, String text) {
        EditText input = a.findViewById(R.id.search_et_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Scrolls the list to its end, which asks for the next page. */
    protected static void scrollToEnd(Activity a) {
        list(a).scrollBy(0, 100000);
    }

    /** Scrolls back to the top and pulls the list down past the trigger distance. */
    protected static void pullDown(Activity a) {
        list(a).scrollBy(0, -100000);
        View layout = a.findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 400, 800};
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[Math.min(i, ys.length - 1)], 0));
        }
    }

    protected static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The list shows its empty view and the server's "暂无数据". */
    protected static void assertNoRecords(Activity a) {
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_item2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_item1).getVisibility());
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    /** The screen went to login, closing itself, with the expired-login toast. */
    protected static void assertBackToLogin(Activity a) {
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
