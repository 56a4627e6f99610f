/*
 * Starts the splash activity under Robolectric, lets its queued main-thread work run, follows the
 * intent it sends to Login, then draws that screen off-screen and writes the image as a PNG; the
 * NATIVE graphics mode is what makes the drawing give real pixels.
 */
package com.at.societyshield;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/** The start (README): SplashScreen runs its delay and opens the screen that the stored login, or its lack, leads to, saved as target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends JobTest {
    @Test
    public void splashWithNoStoredLoginOpensLogin() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Runs the main-looper tasks that fall due within the next 4 seconds, so a delayed start
        // posted by the splash can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = awaitNext(splash, Login.class);
        Activity reached = Robolectric.buildActivity(Login.class, next).setup().get();
        View screen = reached.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Without measure and layout the decor view keeps zero size and draws nothing into the
        // 480x800 bitmap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        screen.draw(new Canvas(png));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start reached " + reached.getClass().getSimpleName() + ", saved target/start.png");
    }
}
