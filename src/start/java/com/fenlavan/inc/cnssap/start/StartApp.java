/*
 * Robolectric runner that launches the app's launcher activity against a server at 127.0.0.1. It
 * prints the visible view tree with ids, hints and texts, and writes a PNG of the screen. The port
 * comes from the fund.port property set by StartMain, and the settings are saved before launch so
 * the first screen reads them.
 */
package com.fenlavan.inc.cnssap.start;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlavan.inc.cnssap.Memory.Preferences;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: run by StartMain. Points the server settings at the stand-in on 127.0.0.1, launches
 * the manifest's MAIN/LAUNCHER activity, prints what the screen shows and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Preferences.save("CONFIG_IP", "127.0.0.1");
        // Defaults to 8080 when the property is unset.
        Preferences.save("CONFIG_PORT", System.getProperty("fund.port", "8080"));

        // Resolves the MAIN/LAUNCHER activity from the manifest instead of naming a class here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the views are attached
        // and laid out.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs work posted to the main looper during startup before the screen is read.
        shadowOf(getMainLooper()).idle();

        System.out.println("== launched " + cls.getName() + " (application " + context.getClass().getName() + ")");
        System.out.println("== server: " + Preferences.get("CONFIG_IP") + ":" + Preferences.get("CONFIG_PORT"));
        dump(activity.getWindow().getDecorView(), 0);

        View root = activity.getWindow().getDecorView();
        // The qualifiers give a 360x640 dp screen at xhdpi, twice mdpi, so the bitmap is 720x1280
        // pixels. A zero-sized view would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void dump(View v, int depth) {
        // Hidden or gone views are skipped along with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids made at runtime have no resource entry and throw
                // Resources.NotFoundException, which is a RuntimeException.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // id without a name
            }
        }
        if (v instanceof EditText) {
            line.append(" hint=\"").append(((EditText) v).getHint()).append('"');
        }
        // An EditText is a TextView, so it can print both its hint and its text; empty texts are
        // left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" text=\"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level adds two spaces of indentation.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
