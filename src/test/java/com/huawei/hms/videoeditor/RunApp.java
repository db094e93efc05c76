/*
 * Boots the app from its launcher entry and follows the chain of started screens, up to five of
 * them, rendering each to a PNG and echoing its visible texts. run drives the loop, show renders
 * and prints one screen, and collectTexts walks its view tree. startServer must run before the
 * first screen is built, because it publishes the server address as a system property that the app
 * code reads.
 */
package com.huawei.hms.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as a user opens it: the manifest's launcher activity,
 * then each screen it starts, until the main screen shows. Saves each screen as a PNG under
 * target/screens and prints the texts shown. Not a test: run it with `mvn -B test -Dtest=RunApp`.
 * It first starts the replacement server (stubs/server), which the app reaches through app.host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        startServer();
        // The launch intent comes from the manifest's launcher entry; if the package declares none
        // it is null and the loop body never runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The loop ends after the fifth screen or as soon as a screen started nothing, since
        // getNextStartedActivity then returns null.
        for (int screen = 1; intent != null && intent.getComponent() != null && screen <= 5; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // The main looper is paused, so posted work waits; advancing its clock seven seconds
            // runs delayed posts such as a splash timer, so the next screen's start is recorded
            // before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            show(activity, screen);
            // Only the oldest start recorded by this screen is followed; any further starts it
            // made are ignored.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Starts the replacement server once per JVM on a free port and points the app at it through
     * the system property app.host; the server stops when the JVM exits.
     */
    static void startServer() throws IOException {
        // A set property means an earlier run in this JVM already started a server, so only one is
        // ever launched.
        if (System.getProperty("app.host") != null) {
            return;
        }
        // Launches the server source file with this JVM's own java binary, passing 0 as its single
        // argument; stderr is merged into stdout so one reader sees all output.
        Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/server/VideoServer.java", "0").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the server prints its first line; null means it exited without output.
        String first = out.readLine();
        if (first == null || !first.startsWith("VideoServer http")) {
            throw new IOException("The replacement server did not start: " + first);
        }
        // The rest of the output is drained on a daemon thread, so the server never stalls on a
        // full pipe and the thread does not keep the JVM alive.
        Thread log = new Thread(() -> out.lines().forEach(line -> System.out.println("[VideoServer] " + line)));
        log.setDaemon(true);
        log.start();
        // Drops the "VideoServer " prefix, keeping the part from "http" on as the host value.
        System.setProperty("app.host", first.substring("VideoServer ".length()));
    }

    static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        // No real window sizes the decor view, so it is measured and laid out with exact 1080 by
        // 1920 specs before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, screen 2 showing MainActivity becomes target/screens/2-MainActivity.png;
        // the number keeps the files in order and apart when a class repeats.
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")" + texts);
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE is skipped together with its whole
     * subtree, and empty texts are left out, so each entry starts on its own indented line.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
