/*
 * Robolectric tests of single-file CAD conversions by a signed-in VIP, checking both the written
 * files and the server's record of each run. convert opens a tool's screen for a file through
 * FileListTest.open and taps the options and 开始转换. It then checks the started
 * ConvertSuccessActivity intent and waits for the record to reach status 1. result and image read
 * the output file that the intent names.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;

import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CadToImageActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertSuccessActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PdfToWordActivity;
import com.itextpdf.text.Rectangle;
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
import java.nio.file.Files;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The CAD conversions on the device, by a VIP user, and their branches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CadConvertTest {

    File root;
    File dwg;

    @Before
    public void start() throws Exception {
        StandInServer.start();
        root = UiSupport.useStorage();
        // A fresh code gives every test its own VIP user on the server.
        String code = "device-cad-" + System.nanoTime();
        StandInServer.makeVip(code, "年度会员", "200", "0", "1");
        UiSupport.signIn(code);
        dwg = FileListTest.write(root, "cad/plan.dwg", "AC1032 plan drawing".getBytes());
    }

    /** Opens the file from the tool's list, taps the options and 开始转换; returns the result screen's intent. */
    static Intent convert(String title, File file, String... options) {
        Activity screen = FileListTest.open(title, file);
        for (String option : options) {
            UiSupport.tap(screen.getWindow().getDecorView(), option);
        }
        UiSupport.tap(screen.getWindow().getDecorView(), "开始转换");
        // waitForStart returns the intent of the screen the conversion starts; its filekey extra
        // is the key of the server record.
        Intent intent = UnzipTest.waitForStart(screen);
        assertEquals(ConvertSuccessActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        // Status 1 on the record marks success; the failure tests wait for 2 instead.
        UiSupport.waitUntil(() -> "1".equals(StandInServer.recordStatus(intent.getStringExtra("filekey"))));
        return intent;
    }

    static File result(Intent intent, String suffix) {
        File file = new File(intent.getStringExtra("path"));
        // Outputs must land directly in App.APP_DOWN_PATH, not next to the source under cad.
        assertEquals(new File(App.APP_DOWN_PATH), file.getParentFile());
        // The file name is the assertion message, so a wrong suffix shows what was actually
        // written.
        assertTrue(file.getName(), file.getName().endsWith(suffix) && file.length() > 0);
        return file;
    }

    static Bitmap image(Intent intent, String suffix) {
        // decodeFile returns null for a file that is not a decodable image, and the callers' width
        // or pixel reads then fail.
        return BitmapFactory.decodeFile(result(intent, suffix).getPath());
    }

    @Test
    public void cadToPdfHasTheChosenPageSize() throws Exception {
        Intent done = convert("CAD转PDF", dwg, "800*600");
        File pdf = result(done, "plan.pdf");
        Activity shown = Robolectric.buildActivity(ConvertSuccessActivity.class, done).setup().get();
        assertTrue(UiSupport.texts(shown.getWindow().getDecorView()).contains("plan.pdf"));
        Rectangle page = new PdfReader(pdf.getPath()).getPageSize(1);
        // 800*600 is the page size option. PDF sizes are in points, and 0.5 allows for rounding.
        assertEquals(800, page.getWidth(), 0.5);
        assertEquals(600, page.getHeight(), 0.5);
    }

    @Test
    public void aDrawingTheEngineCantReadFailsAndItsRecordIsMarkedFailed() throws Exception {
        File text = FileListTest.write(root, "cad/notes.dwg", "just some text".getBytes());
        // The CAD转PDF list opens PdfToWordActivity, whose getKey gives the record key used to
        // query the server.
        PdfToWordActivity screen = (PdfToWordActivity) FileListTest.open("CAD转PDF", text);
        UiSupport.tap(screen.getWindow().getDecorView(), "开始转换");
        UiSupport.waitUntil(() -> "转换失败!".equals(ShadowToast.getTextOfLatestToast()));
        UiSupport.waitUntil(() -> "2".equals(StandInServer.recordStatus(screen.getKey())));
    }

    @Test
    public void cadToDwfGivesTheDwf() throws Exception {
        // A minimal DXF holding one section marker and EOF.
        File dxf = FileListTest.write(root, "cad/site.dxf", "  0\nSECTION\n  0\nEOF\n".getBytes());
        File dwf = result(convert("CAD转DWF", dxf), "site.dwf");
        // The DWF is expected to match the input byte for byte.
        assertArrayEquals(Files.readAllBytes(dxf.toPath()), Files.readAllBytes(dwf.toPath()));
    }

    @Test
    public void cadVersionWritesTheChosenVersion() throws Exception {
        File out = result(convert("CAD版本转换", dwg, "DXF", "DWG", "2004/2005/2006"), "plan.dwg");
        // Only the header changes: AC1032 becomes AC1018, and the rest of the bytes stay the same.
        assertEquals("AC1018 plan drawing", new String(Files.readAllBytes(out.toPath())));
    }

    @Test
    public void cadToImageAtTheChosenSizeAndBelowFullQualityRecompressed() throws Exception {
        Bitmap page = image(convert("CAD转图片", dwg, "800*600"), "plan.jpg");
        assertEquals(800, page.getWidth());
        assertEquals(600, page.getHeight());
        // With no quality option the default applies, and 中质量 must come out under half that size;
        // a 100000-byte default allows at most 49999 bytes.
        long full = result(convert("CAD转图片", dwg), ".jpg").length();
        long lower = result(convert("CAD转图片", dwg, "中质量"), ".jpg").length();
        assertTrue(full + " > " + lower, lower * 2 < full);
    }

    @Test
    public void blackAndWhiteGivesGrayPages() throws Exception {
        Bitmap page = image(convert("CAD转图片", dwg, "PNG", "黑白"), "plan.png");
        int gray = 0;
        for (int x = 0; x < page.getWidth(); x += 7) {
            for (int y = 0; y < page.getHeight(); y += 7) {
                int c = page.getPixel(x, y);
                // Each sampled pixel needs red, green and blue within 1 of each other.
                assertTrue(Math.abs((c >> 16 & 255) - (c >> 8 & 255)) <= 1 && Math.abs((c >> 8 & 255) - (c & 255)) <= 1);
                // A blue value between 21 and 234 counts the pixel as mid gray, which proves the
                // page is not only black and white.
                gray += (c & 255) > 20 && (c & 255) < 235 ? 1 : 0;
            }
        }
        assertTrue(gray > 0);
    }

    @Test
    public void aFailedImageConversionSaysSoAndClosesTheDialog() throws Exception {
        File text = FileListTest.write(root, "cad/notes.dwg", "just some text".getBytes());
        // The unreadable drawing fails in the engine and the readable one fails at the gray step,
        // so both paths must reach the failure toast.
        for (File file : new File[]{text, dwg}) {
            CadToImageActivity screen = (CadToImageActivity) FileListTest.open("CAD转图片", file);
            // The toast is cleared so that the previous iteration's 转换失败! toast cannot satisfy
            // this wait.
            ShadowToast.reset();
            // ffmpeg can't write WMF, so the gray step fails for a readable drawing
            UiSupport.tap(screen.getWindow().getDecorView(), "WMF");
            UiSupport.tap(screen.getWindow().getDecorView(), "黑白");
            UiSupport.tap(screen.getWindow().getDecorView(), "开始转换");
            UiSupport.waitUntil(() -> "转换失败!".equals(ShadowToast.getTextOfLatestToast()));
            // The latest dialog must no longer be showing once the failure is reported.
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            UiSupport.waitUntil(() -> "2".equals(StandInServer.recordStatus(screen.getKey())));
        }
    }

    @Test
    public void aTypedBackgroundColourReachesTheEngine() throws Exception {
        Activity screen = FileListTest.open("CAD转图片", dwg);
        UiSupport.tap(screen.getWindow().getDecorView(), "PNG");
        UiSupport.tap(screen.getWindow().getDecorView(), "自定义颜色");
        ((EditText) screen.findViewById(R.id.activity_cadtoimage_bg_edit)).setText("#20A060");
        UiSupport.tap(screen.getWindow().getDecorView(), "开始转换");
        // The intent is read here without convert, because convert would also wait on the server
        // record.
        Bitmap page = image(UnzipTest.waitForStart(screen), "plan.png");
        // near the top left corner, between the frame, the grid and the diagonal
        assertEquals(0xFF20A060, page.getPixel(page.getWidth() / 20, page.getHeight() * 3 / 20));
    }
}
