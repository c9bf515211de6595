/*
 * Shared base for the fee-tab tests. openTile goes from sign-in through the main screen's 费用 tab
 * to one tile and returns the controller of the screen that tile starts. rows and row then read
 * the list on that screen. Subclasses call openTile first and poll rows until data has loaded
 * before reading any row view.
 */
package com.service.cmsh.moudles.fee;

import android.app.Activity;
import android.view.View;

import com.service.cmsh.AppTest;
import com.service.cmsh.R;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.moudles.main.fee.FeeFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fee tab's screens as a signed-in admin reaches them (main screen, 费用 tab, a tile), on a
 * phone-sized screen where a whole list row fits.
 */
@Config(qualifiers = "w360dp-h780dp")
public abstract class FeeTab extends AppTest {

    /** Signs in, opens the main screen on the 费用 tab and taps the tile; opens the screen it starts. */
    protected <T extends Activity> ActivityController<T> openTile(int tileId, Class<T> cls) {
        signInAdmin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Checked before the tap so that a missing fee tab fails here, rather than surfacing later
        // as a broken fee page.
        assertTrue(main.findViewById(R.id.charge_tab).isShown());
        main.findViewById(R.id.charge_tab).performClick();
        page(main, FeeFragment.class).getView().findViewById(tileId).performClick();
        return opened(main, cls);
    }

    /**
     * Counts the adapter's items, including rows not yet laid out on screen, which row cannot
     * reach.
     */
    protected static int rows(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    /** Row i's view as laid out on the screen. */
    protected static View row(Activity a, int i) {
        // Runs pending main-looper work first so rows added since the last pass are laid out.
        // findViewByPosition returns null for a position that has no view on screen.
        shadowOf(getMainLooper()).idle();
        return list(a).getLayoutManager().findViewByPosition(i);
    }
}
