/*
 * Builds the launcher activity and advances the main looper past the splash delay. It then checks
 * that the launcher hands off to the login screen and finishes itself. The login screen is built
 * from that same recorded intent, and its visible texts are printed by walking the view tree.
 * Finally the decor view is measured, laid out and drawn into a 1080×1920 bitmap, which is saved
 * as a PNG. The stub server is started once for the class, before the test runs.
 */
package com.welvador.eyeagile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welvador.eyeagile.common.activity.LoginActivity;
import com.welvador.eyeagile.common.activity.SplashActivity;

import eyeagile.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, with Robolectric as its host: the launcher (SplashActivity) shows its logo, then, with no
 * stored session, opens the login screen. It prints the screen it ends on and writes a PNG of it to
 * target/start-screen.png. README: the start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Only the server is started here, not AppHost.start, so this class sets no device id or
        // permissions and resets no app singletons.
        StubServer.startOnceForThisJvm();
    }

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor moves Robolectric's fake clock forward and runs every message due within 2100
        // ms, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building from the recorded intent gives the login screen whatever extras the splash put
        // on it, as the system would.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Runs what setup posted to the main looper, so the tree described below includes it.
        shadowOf(Looper.getMainLooper()).idle();
        View root = login.getWindow().getDecorView();
        StringBuilder screen = new StringBuilder();
        describe(root, screen);
        System.out.println("Screen: " + login.getClass().getSimpleName() + screen);
        assertTrue(login.findViewById(R.id.editUserName).isShown());

        // A view under test has no size until it is measured and laid out, and drawing an unsized
        // view would give an empty picture. EXACTLY forces a 1080×1920 frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }

    /** Lists the visible texts (and the hints of empty fields) of a view tree. */
    private static void describe(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is not visible, so a whole hidden
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // For an empty EditText the hint is printed, since that is what the user sees in a
            // blank field. An empty plain TextView is dropped by the length check below.
            CharSequence shown = text.getText().length() == 0 && view instanceof EditText ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) {
                out.append("\n  ").append(view.getClass().getSimpleName()).append(": ").append(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
