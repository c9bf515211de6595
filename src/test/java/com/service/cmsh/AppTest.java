package com.service.cmsh;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.service.cmsh.common.utils.SharedPreferencesUtil;
import com.service.cmsh.config.Constants;
import com.service.cmsh.open.net.processor.Xutils3Processor;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;
import org.xutils.cache.DiskCacheEntity;
import org.xutils.cache.LruDiskCache;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh backend stand-in per test (default data), the app's own
 * CmshApp, and helpers to wait for replies and read the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start("stubs/server/data.json");
        Constants.tokenTemp = "";
        Xutils3Processor.clearToken();
        // Static state lives across tests in one JVM; each test is a fresh install of the app:
        // no sticky event, no kept reply, no FileProvider roots of an earlier test's folders.
        EventBus.getDefault().removeAllStickyEvents();
        forgetCache();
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
        String token = server.newToken(username);
        android.content.Context c = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.saveString(c, Constants.spLoginInfo, "token", token);
        SharedPreferencesUtil.saveString(c, Constants.spLoginInfo, "phoneNo", username);
        SharedPreferencesUtil.saveString(c, Constants.spLoginInfo, "role", role);
        SharedPreferencesUtil.saveString(c, Constants.spLoginInfo, "nickName", nickName);
        Constants.role = role;
    }

    protected void signInAdmin() {
        signIn("13800000001", "admin", "管理员王明");
    }

    /** Runs the main looper until the condition holds (replies come back from xUtils' threads). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a while, for replies that change nothing a test can wait for. */
    protected void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * xUtils keeps a POST reply for 5 seconds under its URL alone; a person repeating a request
     * later gets a fresh one. This forgets the kept replies, as that wait would.
     */
    protected void forgetCache() throws Exception {
        LruDiskCache cache = LruDiskCache.getDiskCache("xUtils_http_cache");
        Field db = LruDiskCache.class.getDeclaredField("cacheDb");
        db.setAccessible(true);
        ((DbManager) db.get(cache)).delete(DiskCacheEntity.class);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every visible text under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
