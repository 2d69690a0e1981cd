/*
 * Each of 30 rounds waits and then checks whether the current screen has started another activity;
 * if it has, that activity is built, set up and becomes current. Once the rounds end, the last
 * screen's visible texts are printed depth-first and its decor view is drawn into a bitmap.
 */
package com.quaneria.companyuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaneria.companyuser.ui.IntroActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches IntroActivity against the server stand-in, follows the
 * screen it opens, prints that screen's name and visible texts and writes target/screen.png.
 * Not a test: surefire runs it only when asked by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The loop never stops early, so a screen that opens the next one a few rounds later is
        // still followed, up to a chain of 30.
        for (int i = 0; i < 30; i++) {
            waitFor(() -> true);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // Only the current screen's started intents are checked, and asSubclass throws
                // ClassCastException if the started class is not an Activity.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        print(root);
        // The size comes from the laid-out decor view; at xhdpi's 2x density, w360dp-h640dp gives
        // 720 by 1280 pixels if the window fills the screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws FileNotFoundException if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }

    private static void print(View view) {
        // A hidden or gone view skips its whole subtree, even children that are marked visible.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
