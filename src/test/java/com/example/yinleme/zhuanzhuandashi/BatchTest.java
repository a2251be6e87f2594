/*
 * Robolectric tests of batch CAD-to-image conversion. fileList opens the tool's file list, either
 * as a guest or as a VIP whose batch right 我的 has loaded. choose writes the drawings and picks
 * them in batch mode, and runBatch builds PiLiangActivity from the started intent and waits for
 * every row to finish. Native graphics mode lets the tests decode and inspect the bitmaps
 * produced.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PiLiangActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 批量 CAD转图片 from the file list, through PiLiangActivity, and the batch right. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchTest {

    File dir;
    MainActivity main;

    @Before
    public void start() {
        StandInServer.start();
        dir = new File(UiSupport.useStorage(), "Download");
        dir.mkdirs();
        // The flag is static, so it is reset before each test; only fileList(true) can then grant
        // the batch right.
        App.VipPiLiang = 0;
    }

    /** Opens the app, optionally as a VIP with the batch right seen through 我的, and the CAD转图片 file list. */
    FileListActivity fileList(boolean batchVip) {
        if (batchVip) {
            String code = "batch-" + System.nanoTime();
            StandInServer.makeVip(code, "年度会员", "200", "0", "1");
            UiSupport.signIn(code);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = main.getWindow().getDecorView();
        if (batchVip) {
            UiSupport.tap(window, "我的");
            // Waiting here after opening 我的 ensures the batch right is loaded before the file list
            // opens.
            UiSupport.waitUntil(() -> App.VipPiLiang == 1);
            UiSupport.tap(window, "首页");
        }
        UiSupport.tap(window, "CAD转图片");
        // The file list is built from the intent that main started, which main's shadow records
        // instead of launching.
        return Robolectric.buildActivity(FileListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Chooses the files in batch mode and presses 开始. */
    void choose(FileListActivity list, String... names) throws Exception {
        View window = list.getWindow().getDecorView();
        for (String name : names) {
            // Names starting with bad get plain text and the rest get a drawing header, so one
            // test can mix a failing file and a readable one.
            Files.write(new File(dir, name).toPath(), name.startsWith("bad") ? "just text".getBytes(StandardCharsets.UTF_8) : "AC1032 drawing".getBytes(StandardCharsets.US_ASCII));
        }
        // A rescan is needed because the files are written after the list first loaded.
        list.loadFiles();
        UiSupport.waitUntil(() -> UiSupport.findText(window, names[names.length - 1]) != null);
        UiSupport.tap(window, "批量");
        for (String name : names) {
            UiSupport.tap(window, name);
        }
        UiSupport.tap(window, "开始");
    }

    /** Runs the batch the file list started until no row is waiting or converting. */
    PiLiangActivity runBatch(Activity from) {
        UiSupport.waitUntil(() -> true);
        PiLiangActivity batch = Robolectric.buildActivity(PiLiangActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The asserts use 2 for done and 3 for failed, so this waits until every row is one or the
        // other.
        UiSupport.waitUntil(() -> batch.getList().stream().allMatch(f -> f.getStatus() >= 2));
        return batch;
    }

    @Test
    public void twoDrawingsToColourImagesAreDoneAndShared() throws Exception {
        FileListActivity list = fileList(true);
        choose(list, "plan1.dwg", "plan2.dwg");
        // The confirm dialog is accepted with its default options.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PiLiangActivity batch = runBatch(list);
        for (FileInForBean f : batch.getList()) {
            assertEquals(2, f.getStatus());
            // Every finished row reports progress 360 and a newSize equal to the length of its
            // output on disk.
            assertEquals(360, f.getProgress());
            assertTrue(new File(f.getNewFilePath()).length() > 0);
            assertEquals(new File(f.getNewFilePath()).length(), f.getNewSize());
        }
        assertEquals(2, UiSupport.texts(batch.getWindow().getDecorView()).stream().filter(t -> t.startsWith("转换完成 ")).count());
        assertTrue(UiSupport.texts(batch.getWindow().getDecorView()).contains("已完成 2/2"));

        // Sharing goes through a chooser whose wrapped intent is ACTION_SEND.
        UiSupport.tap(batch.getWindow().getDecorView(), batch.getString(R.string.cad_share));
        Intent chooser = shadowOf(batch).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void blackWhiteGraysThePagesAfterAnUnreadableDrawingFails() throws Exception {
        FileListActivity list = fileList(true);
        choose(list, "bad.dwg", "good.dwg");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // 黑白 is tapped inside the dialog before confirming, so it applies to the whole batch.
        UiSupport.tap(dialog.getWindow().getDecorView(), "黑白");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PiLiangActivity batch = runBatch(list);
        List<FileInForBean> files = batch.getList();
        // The unreadable drawing comes first. It fails with status 3, while the next file still
        // converts.
        assertEquals(3, files.get(0).getStatus());
        assertTrue(UiSupport.texts(batch.getWindow().getDecorView()).contains("转换失败"));
        assertEquals(2, files.get(1).getStatus());
        Bitmap page = BitmapFactory.decodeFile(files.get(1).getNewFilePath());
        // Samples along the diagonal every 37 px: on an 800x600 page, x = 74 reads y = 55.
        for (int x = 0; x < page.getWidth(); x += 37) {
            int c = page.getPixel(x, x * page.getHeight() / page.getWidth());
            // Red and green must each lie within 8 of blue, which holds only for near-gray pixels.
            assertTrue(Math.abs((c >> 16 & 255) - (c & 255)) < 8 && Math.abs((c >> 8 & 255) - (c & 255)) < 8);
        }
    }

    @Test
    public void withoutTheBatchRightTheHintShows() throws Exception {
        FileListActivity list = fileList(false);
        choose(list, "plan3.dwg", "plan4.dwg");
        // Without the batch right, pressing 开始 shows this message instead of starting a batch.
        assertEquals("CAD转图片需要会员的批量处理特权，开通会员后即可使用",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
