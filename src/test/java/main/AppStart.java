package main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import main.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start harness: starts the back-end stand-in and points the app at it, launches the
 * manifest's launcher activity under Robolectric, follows the activities the app starts until
 * nothing is pending (tapping the walkthrough's agree button, as a new user must), then prints
 * the activities it went through and the texts of the screen on top, and writes target/screen.png.
 * Run with the README's start command; its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends BackendTest {

    @Test
    public void start() throws Exception {
        try {
            host.start(AppHost.launcherIntent());
            // A fresh install waits on the walkthrough until the user agrees: tap it as they would.
            if (host.top() instanceof WelcomeActivity) {
                host.top().findViewById(R.id.agree).performClick();
                host.settle();
            }
        } finally {
            System.out.println("Activities: " + String.join(" -> ", host.visited));
            Activity top = host.top();
            if (top != null) {
                System.out.println("Screen on top: " + top.getClass().getSimpleName());
                System.out.print(host.visibleTexts());
                View screen = top.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
    }
}
