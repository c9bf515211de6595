/*
 * Base for the Me-tab tests. startMain builds the main screen and keeps it and its MeFragment in
 * fields. openMeTab also taps the tab, and openPersonalInfo goes on to the profile screen through
 * the head image. None of these signs in, so the caller must sign in first. picture makes a 40×40
 * single-colour PNG for the system to hand back, and shows then checks the centre pixel of what
 * the screen displays, allowing for colour drift.
 */
package com.service.cmsh.moudles.main.me;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.service.cmsh.AppTest;
import com.service.cmsh.R;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.moudles.me.personalinfo.PersonalInfoActivity;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;

/** The way to the Me tab and the screens behind it, as a signed-in person takes it. */
public abstract class MeScreens extends AppTest {

    /**
     * main and me are set by startMain and stay null until it runs.
     */
    protected MainActivity main;
    protected MeFragment me;

    /** Starts the main screen signed in; its Me tab is there but hidden. */
    protected void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets start-up work run before the Me fragment is looked up.
        settle();
        me = page(main, MeFragment.class);
    }

    /** Starts the main screen signed in and taps the 我的 tab. */
    protected void openMeTab() {
        startMain();
        main.findViewById(R.id.me_tab).performClick();
    }

    /** Taps the head on the Me tab. */
    protected PersonalInfoActivity openPersonalInfo() {
        openMeTab();
        // Settles again after the tab tap so the fragment's view is ready before the head is
        // tapped.
        settle();
        me.getView().findViewById(R.id.img_head).performClick();
        return opened(main, PersonalInfoActivity.class).get();
    }

    protected static String meText(MeFragment me, int id) {
        return text(me.getView(), id);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** True when the image view shows a picture of about this colour (JPEG shifts it a little). */
    protected static boolean shows(ImageView v, int colour) {
        // A null drawable or any drawable that is not a bitmap counts as not showing the colour.
        if (!(v.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // Only the centre pixel is sampled, so a border or frame around the picture does not
        // matter.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Each channel must be within 23 of the target. For a red target of 255, a pixel with red
        // 240 passes (difference 15), while 220 fails (difference 35).
        return Math.abs(Color.red(c) - Color.red(colour)) < 24 && Math.abs(Color.green(c) - Color.green(colour)) < 24
                && Math.abs(Color.blue(c) - Color.blue(colour)) < 24;
    }

    /** A small one-colour picture, as a photo or a crop the system hands back. */
    protected static byte[] picture(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality of 100. Any shift comes from later re-encoding,
        // hence the tolerance in shows.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
