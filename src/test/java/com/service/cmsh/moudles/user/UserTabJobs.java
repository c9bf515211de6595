/*
 * Shared steps for the user tab's ticket screens. A ticket goes list, then detail, then handle:
 * openTile starts MainActivity and opens a tile's list, and openDetail and openHandle tap forward
 * while moving the screen behind to the background with pause().stop(). waitForHandled and
 * backToList bring that screen back with restart().start().resume(), so it reloads as on a real
 * return. Row helpers read one TextView column by id, and the order helpers serve the install and
 * repair screens.
 */
package com.service.cmsh.moudles.user;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.AppTest;
import com.service.cmsh.R;
import com.service.cmsh.moudles.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** What a person does on the user tab's ticket screens: tiles, list rows, the status popup. */
public abstract class UserTabJobs extends AppTest {

    /** The main screen of the signed-in person, once the user tab's tile reads its label. */
    protected MainActivity mainShowing(int labelId, String label) {
        // The tiles are labelled only after a request answers, so the label is awaited before
        // anything is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> label.equals(text(main, labelId)));
        return main;
    }

    /** MainActivity signed in as admin, its user tab filled (admin's tiles are 1..7 in order). */
    protected MainActivity mainAsAdmin() {
        signInAdmin();
        return mainShowing(R.id.text_Grid1, "售后问题");
    }

    /** Opens the main screen of the signed-in person, taps the user tab's tile reading the label and opens its screen. */
    protected <T extends Activity> ActivityController<T> openTile(int tileId, int labelId, String label, Class<T> cls) {
        MainActivity main = mainShowing(labelId, label);
        main.findViewById(tileId).performClick();
        return opened(main, cls);
    }

    /** The "xxID:n" line of every row on screen (none while the empty view stands in for the list). */
    protected static List<String> rowIds(Activity a) {
        // A hidden list gives no ids, so waiting for an empty list works even if the adapter still
        // holds rows.
        return list(a).isShown() ? column(a, R.id.txt_id) : new ArrayList<>();
    }

    protected void waitForRows(Activity a, String... ids) {
        List<String> want = Arrays.asList(ids);
        // The match is exact and ordered, so ("意见ID:1", "意见ID:2") fails against the same rows
        // reversed or with one more.
        waitFor(() -> want.equals(rowIds(a)));
    }

    protected static void tapRow(Activity a, String id) {
        rowWith(a, R.id.txt_id, id).findViewById(R.id.rl_item_root).performClick();
    }

    /** Taps the row while the list goes to the background; returns the detail screen it started. */
    protected static <T extends Activity> ActivityController<T> openDetail(ActivityController<?> listC, String id, Class<T> cls) {
        tapRow(listC.get(), id);
        // Moving the list to the background after the tap lets its later restart run the return
        // path that reloads it.
        listC.pause().stop();
        return opened(listC.get(), cls);
    }

    /** Taps 处理 on the detail, which goes to the background; returns the handle screen it started. */
    protected static <T extends Activity> T openHandle(ActivityController<?> detailC, Class<T> cls) {
        detailC.get().findViewById(R.id.btn_submit).performClick();
        detailC.pause().stop();
        return opened(detailC.get(), cls).get();
    }

    /** The handling is saved: the handle screen closes; the detail, back in front, reads 已处理 without 处理. */
    protected void waitForHandled(Activity handle, ActivityController<?> detailC) {
        waitFor(handle::isFinishing);
        assertEquals("提交成功", toast());
        // Bringing the detail back to the front triggers its refresh, after which the state reads
        // as handled.
        detailC.restart().start().resume();
        assertEquals("已处理", text(detailC.get(), R.id.txt_state));
        assertEquals(View.GONE, detailC.get().findViewById(R.id.btn_submit).getVisibility());
    }

    /** Back from the detail to the list, which reloads as it shows again. */
    protected void backToList(Activity detail, ActivityController<?> listC) throws Exception {
        detail.onBackPressed();
        forgetCache();
        listC.restart().start().resume();
    }

    /** Opens the 未处理/已处理 popup and taps one of its items. */
    protected void pickStatus(Activity a, String label) throws Exception {
        forgetCache();
        // 未处理 maps to item_txt_1 and every other label to item_txt_2, and the assert below catches
        // a label that does not match its item.
        TextView item = openFilter(a).findViewById("未处理".equals(label) ? R.id.item_txt_1 : R.id.item_txt_2);
        assertEquals(label, item.getText().toString());
        item.performClick();
    }

    /** User info screens: "serial owner" of each device row on screen. */
    protected static List<String> devices(Activity a) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = a.findViewById(R.id.rv_view_dev);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Each entry joins the serial and owner columns with one space.
            out.add(text(row, R.id.rl_it2_txt) + " " + text(row, R.id.rl_it4_txt));
        }
        return out;
    }

    /** Order screens (install, repair): the order ids of the rows. */
    protected static List<String> orderIds(Activity a) {
        return column(a, R.id.rl_it2_txt);
    }

    /** Taps the row of the order and opens the detail screen it started. */
    protected static <T extends Activity> T openOrder(Activity a, String id, Class<T> cls) {
        rowWith(a, R.id.rl_it2_txt, id).performClick();
        return opened(a, cls).get();
    }

    /** True when the rows are those orders, each showing the status. */
    protected static boolean shows(Activity a, String status, String... ids) {
        // Every row must show the status; with no rows this holds trivially and only the ids
        // comparison decides.
        for (String state : column(a, R.id.txt_state)) {
            if (!status.equals(state)) return false;
        }
        return orderIds(a).equals(Arrays.asList(ids));
    }

    /** A moment later, picks the status in the popup and waits for those rows under it. */
    protected void filter(Activity a, int itemId, String... expected) throws Exception {
        aMomentLater();
        // itemId picks the popup item itself rather than a label.
        TextView item = openFilter(a).findViewById(itemId);
        item.performClick();
        // The expected status is the tapped item's own text, so one helper covers both popup
        // items.
        waitFor(() -> shows(a, item.getText().toString(), expected));
    }
}
