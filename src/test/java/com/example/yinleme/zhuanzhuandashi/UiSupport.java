package com.example.yinleme.zhuanzhuandashi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yinleme.zhuanzhuandashi.retrofitService.ApiManage;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests and of the start: run the main looper while the app's background work goes on. */
public final class UiSupport {

    /**
     * Only static helpers; never instantiated.
     */
    private UiSupport() {
    }

    /**
     * Mounts the shared storage (Robolectric starts with none) and points the app's folders at it,
     * as App works them out on a device; returns the storage root.
     */
    public static File useStorage() {
        // Without MEDIA_MOUNTED the app sees no shared storage under Robolectric.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        // Each path ends with "/" because callers append names directly, as in APP_ZIP_PATH +
        // "pack".
        App.APP_DOWN_PATH = root + "/" + App.savepaht + "/down/";
        App.APP_ZIP_PATH = root + "/" + App.savepaht + "/down/zip/";
        App.APP_IMAGE_CACHE_PATH = root + "/" + App.savepaht + "/imagecache/";
        // Making down/zip/ also makes its parent down/; imagecache/ is not made here.
        new File(App.APP_ZIP_PATH).mkdirs();
        return root;
    }

    /** Signs in at the server stand-in with a WeChat code, as MainActivity does, and keeps the token. */
    public static void signIn(String code) {
        // blockingFirst waits for the first answer on this thread, so the token is set before this
        // returns.
        App.getApp().setToken(ApiManage.getApi().wxLogin(code).blockingFirst().data.token);
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is in wall-clock time, because the looper clock is moved by idleFor and
        // does not measure how long the wait really took.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The main looper is paused under Robolectric, so posted and delayed tasks run only
            // when its clock is moved on, here by 20 ms per round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The check comes after idling, so results that background threads posted in the last
            // round are seen before any timeout.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The real pause gives network and file threads time to work, keeping real time
                // and looper time moving at about the same pace.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** Every shown text under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The first shown view whose text is exactly the given one, or null. */
    public static View findText(View view, String text) {
        // A view that is INVISIBLE or GONE is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact match, no trimming; the search is depth-first, parents before children.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with that text, or its nearest clickable parent. */
    public static void tap(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        // Stops at the top of the view tree; if nothing is clickable, the topmost view gets the
        // click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs what the click posted, without moving the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; hidden subtrees are skipped as in findText.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the view into a PNG file. */
    public static void savePng(View view, File file) throws Exception {
        // createBitmap refuses a zero size, so a view not yet laid out gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
