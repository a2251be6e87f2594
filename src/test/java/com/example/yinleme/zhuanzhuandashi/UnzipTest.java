/*
 * Unpacks archives from the 解压文件 list as a signed-in VIP user, since `start` registers a code
 * unique to the run with makeVip and signs it in. `unzip` reaches the screen through
 * FileListTest.open and taps 开始解压. `waitForStart` polls until that screen starts another activity.
 * The first test extracts a two-entry zip into App.APP_ZIP_PATH under the archive's base name,
 * lists what came out, then unzips again. The second feeds a file that is not a zip and expects
 * the failure toast and no output folder.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.app.Activity;
import android.content.Intent;

import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.UnZipListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 解压文件, by a VIP user. */
@RunWith(RobolectricTestRunner.class)
public class UnzipTest {

    File root;

    @Before
    public void start() {
        StandInServer.start();
        root = UiSupport.useStorage();
        // nanoTime gives a fresh server user each run, so VIP state from other runs cannot leak
        // in.
        String code = "device-unzip-" + System.nanoTime();
        StandInServer.makeVip(code, "年度会员", "200", "0", "1");
        UiSupport.signIn(code);
    }

    /** Opens the file from the 解压文件 list and taps 开始解压; returns the screen. */
    static Activity unzip(File zip) {
        // The same path a user takes: the tool's file list, the tapped row, then the unzip screen
        // built from that intent.
        Activity screen = FileListTest.open("解压文件", zip);
        UiSupport.tap(screen.getWindow().getDecorView(), "开始解压");
        return screen;
    }

    static Intent waitForStart(Activity screen) {
        // A one-element array lets the lambda store the intent, which getNextStartedActivity
        // removes from the queue as it returns it.
        Intent[] next = new Intent[1];
        UiSupport.waitUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void extractsAndListsWhatCameOutThenAgainSaysAlreadyDone() throws Exception {
        File zip = new File(root, "docs/pack.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("hello".getBytes());
            out.putNextEntry(new ZipEntry("sub/b.txt"));
            out.write("world!".getBytes());
        }
        Intent list = waitForStart(unzip(zip));
        assertEquals("解压成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(UnZipListActivity.class.getName(), list.getComponent().getClassName());
        // The output folder is the zip's name without .zip: pack.zip gives APP_ZIP_PATH + "pack".
        assertEquals(App.APP_ZIP_PATH + "pack", list.getStringExtra("path"));
        assertEquals(6, new File(App.APP_ZIP_PATH + "pack/sub/b.txt").length());
        Activity shown = Robolectric.buildActivity(UnZipListActivity.class, list).setup().get();
        List<String> texts = UiSupport.texts(shown.getWindow().getDecorView());
        // The listed names keep their folder prefix, so the subfolder entry shows as "sub/b.txt";
        // the message prints all texts on failure.
        assertTrue(texts.toString(), texts.contains("a.txt") && texts.contains("sub/b.txt"));

        // Unzipping the same archive again opens a new screen and expects a different toast, with
        // the same output path.
        Intent again = waitForStart(unzip(zip));
        assertEquals("已解压完成！", ShadowToast.getTextOfLatestToast());
        assertEquals(App.APP_ZIP_PATH + "pack", again.getStringExtra("path"));
    }

    @Test
    public void aBrokenZipSaysUnzipFailed() throws Exception {
        // Sixteen bytes with no zip structure, so extraction must fail.
        File zip = FileListTest.write(root, "broken.zip", "not a zip at all".getBytes());
        unzip(zip);
        UiSupport.waitUntil(() -> "解压失败!".equals(ShadowToast.getTextOfLatestToast()));
        // The failed attempt leaves no "broken" folder under App.APP_ZIP_PATH.
        assertTrue(!new File(App.APP_ZIP_PATH + "broken").exists());
    }
}
