/*
 * Builds the licence activity and captures its dialog, then builds MainActivity, captures the
 * changelog dialog and, once it is dismissed, the main window. Each capture goes through show,
 * which gathers the shown text with collect and draws the view into a bitmap written as PNG.
 * Native graphics mode and a fixed 360 by 640 dp xhdpi screen give the views real sizes and drawn
 * pixels.
 */
package blaze.pixel.materis.theme.premium;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app as a user does: the launcher activity (the licence gate), then MainActivity
 * behind it. Prints the text that each screen shows and saves a PNG of it under
 * target/screenshots/. Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Activity gate = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        show("licence gate", dialog.getWindow().getDecorView());
        // The gate must still be showing its dialog after the looper has been idled.
        assertTrue(dialog.isShowing());
        // The gate is finished before MainActivity starts, so the later latest-dialog lookups find
        // MainActivity's dialogs.
        gate.finish();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the clock 3 s so delayed start-up work runs and the changelog dialog shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        show("changelog", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        show("main", main.getWindow().getDecorView());
    }

    private static void show(String name, View root) throws Exception {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("SCREEN " + name + ":" + text);
        // The bitmap takes the root's laid-out size; createBitmap throws if either is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Spaces become underscores, so licence gate is saved as licence_gate.png.
        File out = new File("target/screenshots/" + name.replace(' ', '_') + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("SCREENSHOT " + out.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden view and its whole subtree add no text.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text is appended as space, bracket, text, bracket, in tree order.
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
