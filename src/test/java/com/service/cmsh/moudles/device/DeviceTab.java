/*
 * Base class for the device-tab tests. deviceTab signs in, starts MainActivity and taps
 * notify_tab. It then waits until the tab's ll_service_grid3 tile has a click listener, so later
 * taps reach tiles that are already wired. openTile builds on deviceTab and keeps the MainActivity
 * in main, so the screen a tile starts can be picked up from it.
 */
package com.service.cmsh.moudles.device;

import android.app.Activity;
import android.view.View;

import com.service.cmsh.AppTest;
import com.service.cmsh.R;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.moudles.main.device.DeviceFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The device tab's screens as a signed-in admin reaches and works them. */
public abstract class DeviceTab extends AppTest {

    /**
     * Set by deviceTab, which must run before opened(main, ...) can look up the screens the tab
     * starts.
     */
    protected MainActivity main;

    /** Signs in as admin, opens the main screen on the 设备 tab; returns that tab's view. */
    protected View deviceTab() {
        signInAdmin();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.notify_tab).performClick();
        View tab = page(main, DeviceFragment.class).getView();
        // Until this tile has a listener the tab has not finished binding its tiles, and a tap
        // would reach a tile with nothing attached.
        waitFor(() -> tab.findViewById(R.id.ll_service_grid3).hasOnClickListeners());
        return tab;
    }

    /** Taps a tile of the 设备 tab and opens the screen it starts. */
    protected <T extends Activity> ActivityController<T> openTile(int tileId, Class<T> cls) {
        deviceTab().findViewById(tileId).performClick();
        return opened(main, cls);
    }

    /** Every row of the screen's list, laid out tall enough to hold them all. */
    protected static List<View> rows(Activity a) {
        return rows(list(a));
    }
}
