/*
 * Base of the Robolectric tests. Each test starts a fresh StubServer from the default data file
 * and clears the static state of the app and its libraries. Network replies arrive on background
 * threads and are posted to the main looper, so waitFor and settle keep idling that looper until
 * the screen changes. The other helpers sign in, read texts and toasts, open the screens an
 * activity started, and drive list gestures. Several helpers call forgetCache first, so xUtils
 * answers a repeated request from the server and not from its kept reply.
 */
package com.service.cmsh;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.common.utils.SharedPreferencesUtil;
import com.service.cmsh.config.Constants;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.moudles.main.welcome.WelcomeActivity;
import com.service.cmsh.moudles.me.login.LoginActivity;
import com.service.cmsh.open.net.processor.Xutils3Processor;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.cache.DiskCacheEntity;
import org.xutils.cache.LruDiskCache;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh backend stand-in per test (default data), the app's own
 * CmshApp, and helpers to wait for replies and read the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A new server for every test, stopped in stopServer.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Every test starts from the same data file, so records changed by one test never reach
        // the next.
        server = StubServer.start("stubs/server/data.json");
        // Clears in-memory tokens left by an earlier test; OkHttpProcessor would send tokenTemp
        // before anything saved.
        Constants.tokenTemp = "";
        Xutils3Processor.clearToken();
        // Static state lives across tests in one JVM; each test is a fresh install of the app:
        // no sticky event, no kept reply, no FileProvider roots of an earlier test's folders.
        EventBus.getDefault().removeAllStickyEvents();
        forgetCache();
        // Reflection on a private static field; if FileProvider renames sCache, getDeclaredField
        // throws and every test fails here in setup.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Saves a signed-in user as LoginPresent does (token, nick name, role). */
    protected void signIn(String username, String role, String nickName) {
        // The token comes from the server, so the server accepts it on the next request.
        String token = server.newToken(username);
        android.content.Context c = RuntimeEnvironment.getApplication();
        // The same key OkHttpProcessor.getSavedToken reads for the X-Token header.
        SharedPreferencesUtil.saveString(c, Constants.spLoginInfo, "token", token);
        SharedPreferencesUtil.saveString(c, Constants.spLoginInfo, "phoneNo", username);
        SharedPreferencesUtil.saveString(c, Constants.spLoginInfo, "role", role);
        SharedPreferencesUtil.saveString(c, Constants.spLoginInfo, "nickName", nickName);
        // The in-memory role is set too, so code reading Constants.role sees this user without a
        // fresh launch.
        Constants.role = role;
    }

    protected void signInAdmin() {
        signIn("13800000001", "admin", "管理员王明");
    }

    /** Runs the main looper until the condition holds (replies come back from xUtils' threads). */
    protected void waitFor(BooleanSupplier condition) {
        // A ten-second deadline. The condition is checked after each idle, and the assertion fails
        // with "timed out waiting" once the deadline has passed.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs every task already posted to the main looper, such as the Runnables
            // OkHttpProcessor posts through its Handler.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // The short sleep lets background request threads finish and post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a while, for replies that change nothing a test can wait for. */
    protected void settle() {
        // A fixed 600 ms; use it only when no visible change can be waited for.
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever was posted during the final sleep.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * xUtils keeps a POST reply for 5 seconds under its URL alone; a person repeating a request
     * later gets a fresh one. This forgets the kept replies, as that wait would.
     */
    protected void forgetCache() throws Exception {
        // Reflection reaches the cache's private database, and deleting every DiskCacheEntity row
        // drops all kept replies at once.
        LruDiskCache cache = LruDiskCache.getDiskCache("xUtils_http_cache");
        Field db = LruDiskCache.class.getDeclaredField("cacheDb");
        db.setAccessible(true);
        ((DbManager) db.get(cache)).delete(DiskCacheEntity.class);
    }

    protected static String text(Activity a, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every visible text under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, because the recursion stops there.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts are TextViews too, so their texts are included.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Every visible text of the dialog. */
    protected static List<String> texts(Dialog dialog) {
        // Walks from the window's decor view, so the title and the buttons are included.
        return texts(dialog.getWindow().getDecorView());
    }

    /** The text of the view with that id under the given view (a list row, a dialog). */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        // Only the latest toast; null before any toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    protected void waitForToast(String text) {
        // Written as text.equals(toast()) so a null toast simply does not match.
        waitFor(() -> text.equals(toast()));
    }

    protected static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Expects something to have been copied; with an empty clipboard, getPrimaryClip has no
        // item to read.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A person's pause between two taps (the screens refuse taps less than a second apart). */
    protected static void pauseBetweenTaps() throws InterruptedException {
        // 1100 ms clears the one-second guard against repeated taps. The idle then runs whatever
        // the wait released.
        Thread.sleep(1100);
        shadowOf(getMainLooper()).idle();
    }

    /** A person's pause before doing something again: past the double-tap guard and the kept replies. */
    protected void aMomentLater() throws Exception {
        pauseBetweenTaps();
        // Waits out the tap guard, then drops the kept replies, so the next request reaches the
        // server.
        forgetCache();
    }

    /** The app started from its icon; with no saved sign-in the consent dialog is up. */
    protected WelcomeActivity launch() {
        // setup runs create, start and resume; settle then lets the first requests return.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        return welcome;
    }

    /** The main screen, opened as WelcomeActivity does for a saved sign-in. */
    protected static MainActivity mainFromWelcome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Needs a saved sign-in, so that WelcomeActivity has started MainActivity; that Intent
        // then builds the main screen.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    /** The main screen's page (fragment) of that type. */
    protected static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // Returns the first fragment of that type. The AssertionError names the type when none is
        // attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The Intent the screen started last, checked to be for that activity. */
    protected static Intent assertStarted(Activity from, Class<? extends Activity> cls) {
        // getNextStartedActivity removes the Intent from the queue, so a second call returns the
        // next started screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen the last tap on {@code from} started, checked and built from its Intent as the system would. */
    protected static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, assertStarted(from, cls)).setup();
    }

    /** The screen goes back to login with the expired-login toast and closes. */
    protected void assertBackToLogin(Activity a) {
        // Waits for the screen to finish, then checks the toast, then checks that LoginActivity
        // was started.
        waitFor(a::isFinishing);
        assertEquals("登录已过期，请重新登录", toast());
        assertStarted(a, LoginActivity.class);
    }

    /** The popup shown last. */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The content of the popup shown last, checked to be showing. */
    protected static View shownPopup() {
        PopupWindow popup = latestPopup();
        // Fails when the latest popup has already been dismissed.
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Opens a list screen's status popup; returns its content. */
    protected static View openFilter(Activity a) {
        a.findViewById(R.id.rl_state_select).performClick();
        return shownPopup();
    }

    /** Types into a list screen's search box and presses the keyboard's search key (a request repeated later). */
    protected void search(Activity a, String text) throws Exception {
        // Forgets kept replies first, or the search could be answered from an earlier identical
        // request.
        forgetCache();
        EditText input = a.findViewById(R.id.search_et_input);
        input.setText(text);
        // Calls the editor action directly, as the keyboard's search key would, so the screen's
        // search listener runs.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The RecyclerView of a list screen (inside the PullLoadMoreRecyclerView stand-in). */
    protected static RecyclerView list(Activity a) {
        // Every list screen uses the device_recycler id, so one helper serves them all.
        return ((PullLoadMoreRecyclerView) a.findViewById(R.id.device_recycler)).getRecyclerView();
    }

    /** Every row of the RecyclerView, laid out tall enough to hold them all. */
    protected static List<View> rows(RecyclerView rv) {
        // A 1080 by 40000 px layout makes the RecyclerView bind every row; only bound rows are
        // children, so rows beyond 40000 px would be missed.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** One text of every row of the screen's list, read from the view with that id. */
    protected static List<String> column(Activity a, int id) {
        List<String> out = new ArrayList<>();
        // Every row must have a TextView with that id.
        for (View row : rows(list(a))) out.add(text(row, id));
        return out;
    }

    /** The row of the screen's list whose view with that id reads the text. */
    protected static View rowWith(Activity a, int id, String text) {
        for (View row : rows(list(a))) {
            if (text.equals(text(row, id))) return row;
        }
        // The failure message lists the whole column, so a mismatch shows what the rows did hold.
        throw new AssertionError("no row " + text + " in " + column(a, id));
    }

    /** Waits until the list gives way to its empty view. */
    protected void waitForEmptyList(Activity a) {
        // ll_item2 is the empty view and ll_item1 the list container; only one of them may show.
        waitFor(() -> a.findViewById(R.id.ll_item2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_item1).getVisibility());
    }

    /** The list is emptied, shows its empty view and the server's "暂无数据". */
    protected void assertNoRecords(Activity a) {
        // Checks in order that the adapter is empty, that the empty view shows, and that the toast
        // is the server's "暂无数据".
        waitFor(() -> list(a).getAdapter().getItemCount() == 0);
        waitForEmptyList(a);
        assertEquals("暂无数据", toast());
    }

    /** A search that matches nothing shows no records; once the sign-in has expired, the next search goes to login. */
    protected void searchNoneThenExpiredLogin(Activity a, String unknown, String known) throws Exception {
        // The unknown text must match no record, and the known text must be one the search would
        // find.
        search(a, unknown);
        assertNoRecords(a);
        server.reload(); // the server forgets every sign-in
        search(a, known);
        assertBackToLogin(a);
    }

    /** Pulls the list down from its top and lets go (a request repeated later). */
    protected void pullToRefresh(Activity a) throws Exception {
        forgetCache();
        // Drags down from y 10 to 600 on the refresh layout.
        drag(a.findViewById(R.id.swipeRefreshLayout), 10, 600);
    }

    /** Pushes the list up at its end, asking for the next page. */
    protected void pushForMore(Activity a) throws Exception {
        forgetCache();
        // Lays the list out first, so it has a size and rows for the drag to land on.
        rows(list(a));
        // Drags up from y 600 to 10 at the list's end, which asks for the next page.
        drag(list(a), 600, 10);
    }

    /** Scrolls the list to its end, which also asks for the next page. */
    protected void scrollToEnd(Activity a) throws Exception {
        forgetCache();
        // RecyclerView stops at its end, so the oversized distance just reaches the last row.
        list(a).scrollBy(0, 100000);
    }

    private static void drag(View v, float fromY, float toY) {
        // All events share one down time t; their event times are spaced after it.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // The first move covers a tenth of the way: from 10 toward 600 it lands at 69, and from
        // 600 toward 10 at 541.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        // held still before letting go, so the list does not fling on
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, toY, 0));
        // Letting go 600 ms after the press completes the gesture the refresh layout or the list
        // reacts to.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, toY, 0));
        // the screen closes its spinner or footer half a second later
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
