/*
 * Runs the server-side conversions from the file list to the success screen. `start` writes a
 * one-page PDF, Download/plan.pdf, with iText. `open` makes a VIP user, signs in and builds the
 * tool's FileListActivity, then taps plan.pdf and builds PdfToWordActivity from the intent that
 * tap started. `convert` taps 开始转换, waits for ConvertSuccessActivity, builds it and checks it
 * names the result file. StandInServer.lastFields exposes the last upload's form fields, and the
 * downloaded result has the same bytes as the uploaded PDF. The other tests cover a refused upload
 * and a download that fails, then is fetched again.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertSuccessActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CustomerServiceActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PdfToWordActivity;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server conversions from the file list to the success screen, and a refused upload. */
@RunWith(RobolectricTestRunner.class)
public class ServerConvertTest {

    /**
     * The source PDF, rewritten before each test and compared byte for byte with the results.
     */
    File pdf;

    @Before
    public void start() throws Exception {
        StandInServer.start();
        pdf = new File(UiSupport.useStorage(), "Download/plan.pdf");
        pdf.getParentFile().mkdirs();
        // Paragraph "plan" gives iText one page of content; close() finishes the file before any
        // list scans it.
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("plan"));
        document.close();
    }

    /** A VIP signs in, opens the tool's file list as the home tile does and taps the PDF. */
    PdfToWordActivity open(String type, String title, String code) {
        // Registers this code as a VIP at the server before sign-in, so the token belongs to a
        // user allowed to convert; the four strings go to makeVip unchanged.
        StandInServer.makeVip(code, "超级会员", "500", "0", "1");
        UiSupport.signIn(code);
        // Built straight from type and title extras, as a home tile would, rather than through
        // MainActivity.
        Activity files = Robolectric.buildActivity(FileListActivity.class, new Intent()
                .putExtra("type", type).putExtra("title", title)).setup().get();
        View list = files.getWindow().getDecorView();
        UiSupport.waitUntil(() -> UiSupport.findText(list, "plan.pdf") != null);
        UiSupport.tap(list, "plan.pdf");
        // The intent from the tap carries plan.pdf's data, so the conversion screen opens on that
        // file.
        return Robolectric.buildActivity(PdfToWordActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
    }

    Intent convert(PdfToWordActivity screen) {
        UiSupport.tap(screen.getWindow().getDecorView(), "开始转换");
        // Upload, conversion and download run in the background; peek waits without taking the
        // intent, and the next line takes it.
        UiSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent done = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConvertSuccessActivity.class.getName(), done.getComponent().getClassName());
        Activity success = Robolectric.buildActivity(ConvertSuccessActivity.class, done).setup().get();
        // Building the success screen checks that it shows the result's file name, taken from the
        // path extra.
        assertNotNull(UiSupport.findText(success.getWindow().getDecorView(), new File(done.getStringExtra("path")).getName()));
        return done;
    }

    @Test
    public void pdfToCadSendsTheChosenFormatAndVersionAndDownloadsTheResult() throws Exception {
        PdfToWordActivity screen = open("pdftocad", "PDF转CAD", "serverconv-cad");
        View window = screen.getWindow().getDecorView();
        // The format and version picks must reach the upload as data_format "dxf" and data_version
        // "11".
        UiSupport.tap(window, "DXF");
        UiSupport.tap(window, "AutoCAD 2.6");
        Intent done = convert(screen);
        // The test waits until the server reports status "1" for the filekey extra before reading
        // the recorded fields.
        UiSupport.waitUntil(() -> "1".equals(StandInServer.recordStatus(done.getStringExtra("filekey"))));
        File result = new File(done.getStringExtra("path"));
        Map<String, String> fields = StandInServer.lastFields();
        assertEquals("dxf", fields.get("data_format"));
        assertEquals("11", fields.get("data_version"));
        assertEquals("plan.pdf", fields.get("file"));
        // The result keeps the source's base name with the chosen extension, plan.pdf becoming
        // plan.dxf, in App.APP_DOWN_PATH.
        assertEquals(new File(App.APP_DOWN_PATH, "plan.dxf"), result);
        // The downloaded bytes equal the uploaded PDF's bytes.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(result.toPath()));
    }

    @Test
    public void pdfSplitGoesToItsEndpointWithItsFields() {
        // PDF分割 sends page_type and password but no data_format, and gives back a .pdf of the
        // source's length.
        File result = new File(convert(open("pdfsplit", "PDF分割", "serverconv-split")).getStringExtra("path"));
        Map<String, String> fields = StandInServer.lastFields();
        assertTrue(fields.containsKey("page_type") && fields.containsKey("password"));
        assertFalse(fields.containsKey("data_format"));
        assertTrue(result.getName().endsWith(".pdf") && result.length() == pdf.length());
    }

    @Test
    public void refusedUploadShowsTheHintWhichOpensCustomerService() {
        PdfToWordActivity screen = open("pdftocad", "PDF转CAD", "serverconv-refused");
        View hint = screen.findViewById(R.id.activity_pdf_to_word_hint);
        // Refusing is switched off again in finally, so a failed wait does not leave later tests
        // unable to upload.
        StandInServer.refuseUploads(true);
        try {
            UiSupport.tap(screen.getWindow().getDecorView(), "开始转换");
            UiSupport.waitUntil(() -> "转换服务繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StandInServer.refuseUploads(false);
        }
        // After the busy toast the hint is shown, and clicking it opens CustomerServiceActivity.
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals(CustomerServiceActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedDownloadShowsTheRedownViewWhichFetchesTheResultAgain() {
        PdfToWordActivity screen = open("pdfsplit", "PDF分割", "serverconv-redown");
        View redown = screen.findViewById(R.id.activity_pdf_to_word_redown);
        String downPath = App.APP_DOWN_PATH;
        // Pointing the download folder inside plan.pdf, a regular file, means the result cannot be
        // saved, so the download fails while the upload works.
        App.APP_DOWN_PATH = pdf.getPath() + "/";
        try {
            UiSupport.tap(screen.getWindow().getDecorView(), "开始转换");
            UiSupport.waitUntil(() -> redown.getVisibility() == View.VISIBLE);
        } finally {
            // Restored before redown is clicked, so the second fetch saves into the real folder
            // and the started screen's path exists.
            App.APP_DOWN_PATH = downPath;
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_pdf_to_word_hint).getVisibility());
        redown.performClick();
        UiSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertTrue(new File(shadowOf(screen).getNextStartedActivity().getStringExtra("path")).exists());
    }
}
