package com.service.cmsh.moudles.main.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.service.cmsh.AppTest;
import com.service.cmsh.R;
import com.service.cmsh.moudles.main.MainActivity;
import com.service.cmsh.moudles.me.personalinfo.PersonalInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The way to the Me tab and the screens behind it, as a signed-in person takes it. */
public abstract class MeScreens extends AppTest {

    protected MainActivity main;
    protected MeFragment me;

    /** Starts the main screen signed in; its Me tab is there but hidden. */
    protected void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) me = (MeFragment) f;
        }
    }

    /** Starts the main screen signed in and taps the 我的 tab. */
    protected void openMeTab() {
        startMain();
        main.findViewById(R.id.me_tab).performClick();
    }

    /** Taps the head on the Me tab. */
    protected PersonalInfoActivity openPersonalInfo() {
        openMeTab();
        settle();
        me.getView().findViewById(R.id.img_head).performClick();
        return next(main, PersonalInfoActivity.class);
    }

    /** Taps the view and starts the activity it asks for. */
    protected <T extends Activity> T next(Activity from, Class<T> cls, int viewId) {
        tap(from, viewId);
        return next(from, cls);
    }

    /** Starts the activity the given screen has just asked for, as the system would. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static String meText(MeFragment me, int id) {
        return ((TextView) me.getView().findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** True when the image view shows a picture of about this colour (JPEG shifts it a little). */
    protected static boolean shows(ImageView v, int colour) {
        if (!(v.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Math.abs(Color.red(c) - Color.red(colour)) < 24 && Math.abs(Color.green(c) - Color.green(colour)) < 24
                && Math.abs(Color.blue(c) - Color.blue(colour)) < 24;
    }

    /** A small one-colour picture, as a photo or a crop the system hands back. */
    protected static byte[] picture(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A person's pause between two taps (the screens refuse taps less than a second apart). */
    protected static void pause() throws InterruptedException {
        Thread.sleep(1100);
        shadowOf(getMainLooper()).idle();
    }
}
