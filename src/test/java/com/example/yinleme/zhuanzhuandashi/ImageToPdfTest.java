/*
 * Checks 图片转PDF end to end and with no image chosen. NATIVE graphics mode makes Bitmap drawing and
 * compression produce real PNG and JPEG bytes, so `image` can put decodable pictures in DCIM. The
 * first test goes from the home tile through the dialog's 选择图片 into ImageToPdfActivity and picks
 * both images. It then generates the PDF and follows the success intent, using iText's PdfReader
 * to count the pages. The second test taps 生成PDF with nothing picked.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertSuccessActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageToPdfActivity;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 图片转PDF from the home tile, and with no image chosen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToPdfTest {

    /**
     * Storage root from UiSupport.useStorage; the images go under its DCIM folder, where the
     * picker lists them.
     */
    File root;

    @Before
    public void start() {
        StandInServer.start();
        root = UiSupport.useStorage();
    }

    void image(String name, Bitmap.CompressFormat format, int color) throws Exception {
        File file = new File(root, "DCIM/" + name);
        file.getParentFile().mkdirs();
        // A 40×30 bitmap filled with one colour is enough for one PDF page; quality 90 affects
        // only the JPEG, since PNG is lossless.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
    }

    @Test
    public void twoChosenImagesGiveAPdfOfTwoPages() throws Exception {
        image("one.png", Bitmap.CompressFormat.PNG, Color.RED);
        image("two.jpg", Bitmap.CompressFormat.JPEG, Color.BLUE);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UiSupport.tap(main.getWindow().getDecorView(), "图片转PDF");
        // The home tile opens an AlertDialog, and the latest one is searched for the 选择图片 option.
        UiSupport.tap(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "选择图片");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("图片转PDF", open.getStringExtra("title"));
        Activity screen = Robolectric.buildActivity(ImageToPdfActivity.class, open).setup().get();
        View window = screen.getWindow().getDecorView();
        // Waiting for two.jpg lets the scan finish; the tap on one.png at the next line still
        // throws if that row is not shown.
        UiSupport.waitUntil(() -> UiSupport.findText(window, "two.jpg") != null);
        UiSupport.tap(window, "one.png");
        UiSupport.tap(window, "two.jpg");
        UiSupport.tap(window, "生成PDF");
        // The PDF is built off the main thread; peek leaves the intent queued, so the next line
        // can take it.
        UiSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent done = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConvertSuccessActivity.class.getName(), done.getComponent().getClassName());
        File pdf = new File(done.getStringExtra("path"));
        // The output file lands in App.APP_DOWN_PATH as set by useStorage; File equality compares
        // normalised paths, so the trailing slash does not matter.
        assertEquals(new File(App.APP_DOWN_PATH), pdf.getParentFile());
        // One page per chosen image, so two picks give two pages.
        assertEquals(2, new PdfReader(pdf.getPath()).getNumberOfPages());
    }

    @Test
    public void noImageChosenSaysSo() {
        Activity screen = Robolectric.buildActivity(ImageToPdfActivity.class,
                new Intent().putExtra("title", "图片转PDF")).setup().get();
        UiSupport.tap(screen.getWindow().getDecorView(), "生成PDF");
        // The toast is read right after the tap, because tap idles the looper before returning.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(screen).peekNextStartedActivity() == null);
    }
}
