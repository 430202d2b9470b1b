import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.imageresizer.Host;
import com.demo.imageresizer.activities.PhotoPreviewActivity;
import com.demo.imageresizer.activities.SplashScreenActivity;
import com.demo.imageresizer.ui.MainNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import quickzip.shartine.mobile.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartShotsTmp {
    static void shot(View root, String name) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("/tmp/start/" + name + ".png")) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    static void idle(long ms) throws Exception { Thread.sleep(ms); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    @Test
    public void shots() throws Exception {
        Host.start();
        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Image_resizer"); saved.mkdirs();
        for (int i = 0; i < 3; i++) try (FileOutputStream o = new FileOutputStream(new File(saved, "s" + i + ".png"))) {
            Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888); b.eraseColor(0xFF00AA00 + i * 0x40); b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().visible().get();
        idle(1100);
        shot(splash.getWindow().getDecorView(), "splash");
        Dialog d = ShadowDialog.getLatestDialog();
        shot(d.getWindow().getDecorView(), "privacy");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().visible().get();
        idle(100);
        shot(main.getWindow().getDecorView(), "home");
        idle(400); main.findViewById(R.id.ll_tab_restore).performClick(); for (int k = 0; k < 40; k++) idle(50);
        RecyclerView grid = main.findViewById(R.id.savedImage_RecyclerViewID);
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick(); idle(100);
        shot(main.getWindow().getDecorView(), "restore_select");
        main.findViewById(R.id.save_photo_multi_crossButtonId).performClick(); idle(100);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick(); idle(100);
        android.content.Intent open = shadowOf(main).getNextStartedActivity();
        PhotoPreviewActivity pv = Robolectric.buildActivity(PhotoPreviewActivity.class, open).setup().visible().get(); idle(500);
        shot(pv.getWindow().getDecorView(), "preview");
        pv.findViewById(R.id.imgDetails_InfoImageID).performClick(); idle(100);
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "info"); ShadowDialog.getLatestDialog().dismiss();
        pv.findViewById(R.id.imgDetails_editImageID).performClick(); idle(100);
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "edit"); ShadowDialog.getLatestDialog().dismiss();
        pv.findViewById(R.id.imgDetails_DeleteImageID).performClick(); idle(100);
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "delete");
        idle(400); main.findViewById(R.id.ll_tab_my).performClick(); idle(300);
        shot(main.getWindow().getDecorView(), "my");
    }
}
