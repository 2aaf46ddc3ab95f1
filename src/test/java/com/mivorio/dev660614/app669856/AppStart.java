/*
 * Starts the launcher activity under Robolectric and reports what the user would see. The launch
 * intent is looked up in the manifest and its class is built through setup, and the main looper is
 * idled so that posted layout work finishes. print then walks the content view for visible text,
 * and the decor view is drawn into an ARGB bitmap and saved as a PNG. NATIVE graphics mode makes
 * the drawing real pixels. The qualifiers fix a 360 by 640 dp screen at xhdpi (density 2), so the
 * screen measures 720 by 1280 pixels.
 */
package com.mivorio.dev660614.app669856;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as the launcher would, prints what its first screen shows and
 * saves a screenshot to target/start-screen.png. Not part of the tests: run it with
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent, so the run follows the manifest's launcher
        // without editing this file.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs what setup posted to the main looper, so the views have sizes and content before
        // they are read and drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.getSimpleName() + ", titled: " + activity.getTitle());
        System.out.println("It shows:");
        print(activity.findViewById(android.R.id.content));

        // The bitmap takes the decor view's laid-out size. Bitmap.createBitmap throws if either
        // side is 0, so the view must be laid out before this point.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is resolved against the working directory. The file is closed even if compress
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all of its children, so text hidden
        // as GONE or INVISIBLE is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text is printed and not descended into. A TextView with no text is not a
        // ViewGroup, so it prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
