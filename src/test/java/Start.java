import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.demo.imageresizer.Host;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its launcher does, under Robolectric (its host here), with the host stand-ins
 * (API server, MediaStore) and the storage permissions granted as a user tapping Allow would.
 * Not named *Test, so plain `mvn test` skips it:
 *   mvn -q test -Dtest=Start [-Dmedia=folder] [-Dactivity=a.b.C] [-Dclick=id1,id2,...]
 * -Dmedia copies a folder's photos and videos into the device's DCIM folder first.
 * Each id is tapped in the dialog on top, else in the current screen; a screen it starts is
 * followed. The screen (and a dialog on top) is printed: class, #id, text, bounds, hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void show() throws Exception {
        Host.start();
        Host.grantStorage();
        if (System.getProperty("media") != null) { // the device's photos and videos, copied from a folder
            File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
            dcim.mkdirs();
            for (File f : new File(System.getProperty("media")).listFiles()) {
                File copy = new File(dcim, f.getName());
                Files.copy(f.toPath(), copy.toPath());
                if (f.getName().matches("(?i).*\\.(mp4|mkv|3gp|webm|mov)")) Host.registerVideo(copy);
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("activity") != null) intent = new Intent().setClassName(app, System.getProperty("activity"));
        Activity a = start(intent);
        for (String id : System.getProperty("click", "").split(",")) {
            if (id.isEmpty()) continue;
            int res = a.getResources().getIdentifier(id, "id", app.getPackageName());
            Dialog d = ShadowDialog.getLatestDialog();
            View v = d != null && d.isShowing() && d.findViewById(res) != null ? d.findViewById(res) : a.findViewById(res);
            if (v == null) throw new AssertionError("no view #" + id + " on " + a.getClass().getName());
            v.performClick();
            settle();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && next.getComponent() != null) a = start(next);
        }
        System.out.println("== " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
        dump(a.getWindow().getDecorView(), "");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("== dialog " + d.getClass().getName());
            dump(d.getWindow().getDecorView(), "");
        }
    }

    static void settle() throws InterruptedException { // lets background work (loaders, FFmpeg) report back
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    static Activity start(Intent i) throws Exception {
        Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(c, i).setup().visible().get();
        settle();
        return a;
    }

    static void dump(View v, String indent) {
        String id = v.getId() > 0 ? "#" + safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + " [" + v.getLeft() + "," + v.getTop()
                + " " + v.getWidth() + "x" + v.getHeight() + "]" + (v.isShown() ? "" : " hidden"));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }
}
