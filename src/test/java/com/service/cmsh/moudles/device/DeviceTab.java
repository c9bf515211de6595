package com.service.cmsh.moudles.device;

import android.app.Activity;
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
import com.service.cmsh.moudles.main.device.DeviceFragment;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device tab's purifier and alarm screens as a signed-in admin reaches and works them. */
public abstract class DeviceTab extends AppTest {

    protected MainActivity main;

    /** Signs in as admin, opens the main screen on the 设备 tab; returns that tab's view. */
    protected View deviceTab() {
        signInAdmin();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.notify_tab).performClick();
        View tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeviceFragment).findFirst().get().getView();
        waitFor(() -> tab.findViewById(R.id.ll_service_grid3).hasOnClickListeners());
        return tab;
    }

    /** Taps a tile of the 设备 tab and returns the Intent it started. */
    protected Intent tapTile(int tileId) {
        deviceTab().findViewById(tileId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The screen the last tap on {@code from} started, checked and built from its Intent. */
    protected static <T extends Activity> T opened(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static RecyclerView list(Activity a) {
        return ((PullLoadMoreRecyclerView) a.findViewById(R.id.device_recycler)).getRecyclerView();
    }

    /** Every row of the list, laid out tall enough to hold them all. */
    protected static List<View> rows(Activity a) {
        RecyclerView rv = list(a);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** One text of every row, read from the view with that id. */
    protected static List<String> column(Activity a, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(a)) out.add(((android.widget.TextView) row.findViewById(id)).getText().toString());
        return out;
    }

    /** Types into the search box and presses the keyboard's search key. */
    protected static void search(Activity a, String text) {
        EditText input = a.findViewById(R.id.search_et_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Pulls the list down from its top and lets go. */
    protected static void pullDown(Activity a) {
        drag(a.findViewById(R.id.swipeRefreshLayout), 10, 600);
    }

    /** Drags the list up at its end, asking for the next page. */
    protected static void pullUp(Activity a) {
        rows(a);
        drag(list(a), 600, 10);
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        // held still before letting go, so the list does not fling on
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, toY, 0));
        // the screen closes its spinner or footer half a second later
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen went to login with the expired-login toast and closed. */
    protected static void assertBackToLogin(Activity a) {
        assertEquals("登录已过期，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
