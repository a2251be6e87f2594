/*
 * Robolectric tests of the hints shown when a conversion is started. Each test sets up an account
 * state on StandInServer: none, a VIP with chosen package limits, or an unknown token. It then
 * opens a conversion screen with a file through startOn, taps the screen's start button and
 * compares the dialog message. The server keeps its users and records for the whole run, so tests
 * must not rely on a clean server.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CadToImageActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PdfToWordActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.example.yinleme.zhuanzhuandashi.retrofitService.ApiManage;
import com.google.gson.Gson;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The usage rules on the start buttons, with counts and VIP limits from the server. */
@RunWith(RobolectricTestRunner.class)
public class UsageRulesTest {

    File root;
    /**
     * A new WeChat code for each test instance, so that makeVip and signIn reach a user of their
     * own. The server's users outlive each test because the server is started only once.
     */
    String code = "rules-" + System.nanoTime();

    @Before
    public void start() {
        // Only the first call starts the server, but every call sets api.base.url again.
        StandInServer.start();
        root = UiSupport.useStorage();
        // Clearing both the app's token and the stored one makes each test begin signed out, as a
        // guest.
        App.getApp().setToken("");
        SPUtils.getInstance().remove("token");
    }

    /** Opens the screen as FileListActivity does, taps its start button, returns the hint shown. */
    String startOn(Class<? extends Activity> screen, String title, String type, File file, int button) {
        FileInForBean bean = new FileInForBean();
        bean.setName(file.getName());
        bean.setPath(file.getPath());
        bean.setSize(file.length());
        Intent intent = new Intent(App.getApp(), screen).putExtra("data", new Gson().toJson(bean))
                .putExtra("title", title).putExtra("password", "").putExtra("type", type);
        activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Kept so that the wait below ignores any dialog that was shown before the tap.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(button).performClick();
        // The tap may first show the loading dialog. The wait ends only at a newer dialog that is
        // showing and has another message, and that dialog's message is the hint.
        UiSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !"加载中...".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    Activity activity;

    File pdf(String name, int padding) throws Exception {
        File file = new File(root, name);
        Document doc = new Document();
        PdfWriter.getInstance(doc, new FileOutputStream(file));
        doc.open();
        doc.add(new Paragraph("rules"));
        doc.close();
        // The zero bytes appended after the PDF raise its size by padding bytes. A padding of 0
        // leaves the file as iText wrote it.
        Files.write(file.toPath(), new byte[padding], StandardOpenOption.APPEND);
        return file;
    }

    @Test
    public void guestWithoutFreeUsesGetsTheVipHintWhoseButtonOpensOpenVip() throws Exception {
        assertEquals("免费次数已用完，开通会员继续使用",
                startOn(PdfToWordActivity.class, "PDF分割", "pdfsplit", pdf("a.pdf", 0), R.id.activity_pdf_to_word_start));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work so that the started activity is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OpenVipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        File dwg = new File(root, "a.dwg");
        // The JniManager stub accepts a file whose first bytes are AC10 as a DWG drawing.
        Files.write(dwg.toPath(), "AC1032".getBytes());
        assertEquals("免费次数已用完，开通会员继续使用",
                startOn(CadToImageActivity.class, "CAD转图片", "cadtoimage", dwg, R.id.activity_cadtoimage_ok));
    }

    @Test
    public void vipOverItsSizeLimitGetsTheSizeHint() throws Exception {
        // file_maxsize "1" is set against a file padded by 1100 * 1024 = 1,126,400 bytes, which is
        // above 1 MiB (1,048,576 bytes), so the test expects the size hint.
        StandInServer.makeVip(code, "年度会员", "1", "0", "0");
        UiSupport.signIn(code);
        String hint = startOn(PdfToWordActivity.class, "PDF转CAD", "pdftocad", pdf("big.pdf", 1100 * 1024), R.id.activity_pdf_to_word_start1);
        assertTrue(hint, hint.contains("超过了当前会员1M的限制"));
    }

    @Test
    public void vipAtItsDailyCountGetsTheNumberHint() throws Exception {
        StandInServer.makeVip(code, "周会员", "100", "1", "0");
        UiSupport.signIn(code);
        File file = pdf("b.pdf", 0);
        // Makes one record for this device's imei, dated now and with the default status "1". The
        // server's count of today's records for that imei is then 1, as many as file_limit_num "1"
        // allows.
        ApiManage.getApi().createFileRecord("k" + code, file.getName(), file.getPath(), "pdf2cad", "1", "", App.getApp().getImei(), "", "").blockingFirst();
        assertEquals("今日转换次数已用完(每日1次)，请明天再来",
                startOn(PdfToWordActivity.class, "PDF转CAD", "pdftocad", file, R.id.activity_pdf_to_word_start1));
    }

    @Test
    public void unknownTokenIsTreatedAsAGuest() throws Exception {
        // The server finds no user for this token, so user/my answers with code 401.
        App.getApp().setToken("no-such-token");
        assertEquals("免费次数已用完，开通会员继续使用",
                startOn(PdfToWordActivity.class, "PDF转CAD", "pdftocad", pdf("c.pdf", 0), R.id.activity_pdf_to_word_start1));
    }
}
