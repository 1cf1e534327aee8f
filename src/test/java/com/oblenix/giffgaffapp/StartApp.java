/*
 * Launches MainActivity once under Robolectric with the same ANDROID_ID the tests use. It prints
 * the title, the URL the WebView was asked to load and each showing dialog's title and message.
 * NATIVE graphics mode makes drawing the window produce real pixels, which are written as a PNG.
 */
package com.oblenix.giffgaffapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, with Robolectric as the app's host: the device gets an ANDROID_ID, MainActivity is
 * launched through its real lifecycle, what the screen shows is printed and its window is saved as
 * target/main-screen.png. The README's start command runs it; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        System.out.println("Title: " + activity.getTitle());
        System.out.println("WebView asked to load: " + shadowOf(activity.webview).getLastLoadedUrl());
        // Only dialogs still showing are printed, and each is cast to AlertDialog to read its
        // message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap matches the laid-out size of the decor view, which setup() has already
        // measured.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, so target must exist there. The stream is
        // closed by try-with-resources.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: target/main-screen.png");
    }
}
