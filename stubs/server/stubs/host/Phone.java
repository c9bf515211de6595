// The start's stand-in for the phone, written for this project: it runs the backend stand-in with
// its default data and, under Robolectric, launches the manifest's LAUNCHER activity (with the
// manifest's application), then prints what the first screen and its dialog show.
package stubs.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    public static void main(String[] args) {
        for (Failure f : JUnitCore.runClasses(Phone.class).getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(0);
    }

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start("stubs/server/data.json");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        shadowOf(getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName() + " (backend stand-in at " + server.getBaseUrl() + ")");
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
