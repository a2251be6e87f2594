/*
 * Drives the file lists of the home tools under Robolectric. `start` starts the StandInServer and
 * mounts shared storage. `write` puts files on that storage, and `list` builds FileListActivity as
 * the home tile would. `tapFile` pumps the main looper until a row appears, taps it and hands back
 * the intent it fired. `open` chains `list` and `tapFile`, then builds the target screen.
 * UnzipTest reuses `write` and `open`, which is why they are static. The test checks that each
 * tool shows only its own files, the extras passed on a tap, and a reload on FileListEvent.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CadToImageActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PdfToWordActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.example.yinleme.zhuanzhuandashi.event.FileListEvent;
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A tool's file list and the screen a tapped file opens. */
@RunWith(RobolectricTestRunner.class)
public class FileListTest {

    /**
     * Storage root returned by UiSupport.useStorage in start; every file a test writes goes under
     * it, so the lists scan only what the test put there.
     */
    File root;

    @Before
    public void start() {
        StandInServer.start();
        root = UiSupport.useStorage();
    }

    /** Writes a file on storage. */
    static File write(File dir, String name, byte[] bytes) throws Exception {
        // Names may carry subfolders, as in "plans/a.dwg", so the parent is created first; if
        // mkdirs fails, Files.write throws instead.
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The file list of a home tool, as HomePageFragment starts it. */
    static Activity list(String title) {
        // The type extra comes from getMenuInfor, keyed by the tool title, so list and tile agree;
        // for "CAD转图片" the test later expects it to arrive as "cadtoimage".
        Intent intent = new Intent().putExtra("title", title)
                .putExtra("type", FilesImageManager.getInstance().getMenuInfor(null, title).getType());
        // setup() runs the lifecycle up to a visible window, so the decor view exists for findText
        // and tap.
        return Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
    }

    /** Waits until the list shows the file and taps its row; returns the screen it starts. */
    static Intent tapFile(Activity list, String name) {
        // Rows appear only after the list is filled, so poll: each round idles the looper a
        // further 20 ms and looks for a visible TextView whose text is exactly the name; waitUntil
        // gives up after ten seconds.
        UiSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return UiSupport.findText(list.getWindow().getDecorView(), name) != null;
        });
        UiSupport.tap(list.getWindow().getDecorView(), name);
        // getNextStartedActivity removes the intent from the shadow's queue and is null when the
        // tap started nothing.
        return shadowOf(list).getNextStartedActivity();
    }

    /** From the home tool's list to the screen of the tapped file, started. */
    static Activity open(String title, File file) {
        Intent next = tapFile(list(title), file.getName());
        // The cast is needed because getIntentClass returns a wildcard class; building with the
        // same intent hands the tapped file's extras to the new screen.
        return Robolectric.buildActivity((Class<? extends Activity>) shadowOf(next).getIntentClass(), next).setup().get();
    }

    @Test
    public void listsTheToolsFilesReloadsAndOpensItsScreenWithTheExtras() throws Exception {
        File dwg = write(root, "plans/a.dwg", "AC1032 drawing".getBytes());
        write(root, "b.pdf", "%PDF-1.4".getBytes());
        Activity images = list("CAD转图片");
        Intent next = tapFile(images, "a.dwg");
        RecyclerView rv = images.findViewById(R.id.activity_file_list_rv);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(CadToImageActivity.class.getName(), next.getComponent().getClassName());
        // The tapped file reaches the next screen as a JSON FileInForBean in the "data" extra,
        // holding the name, absolute path and byte size.
        FileInForBean bean = new Gson().fromJson(next.getStringExtra("data"), FileInForBean.class);
        assertEquals("a.dwg", bean.name);
        assertEquals(dwg.getAbsolutePath(), bean.path);
        assertEquals(14L, (long) bean.size);
        assertEquals("CAD转图片", next.getStringExtra("title"));
        assertEquals("cadtoimage", next.getStringExtra("type"));
        assertEquals("", next.getStringExtra("password"));

        // Written after the list was built, so c.dxf shows only if the FileListEvent makes the
        // list scan again; the list then holds a.dwg and c.dxf.
        write(root, "c.dxf", "  0\nSECTION".getBytes());
        EventBus.getDefault().post(new FileListEvent());
        tapFile(images, "c.dxf");
        assertEquals(2, rv.getAdapter().getItemCount());

        // The same a.dwg opened from the CAD转PDF list goes to PdfToWordActivity instead, told
        // apart only by the type extra "cadtopdf".
        next = tapFile(list("CAD转PDF"), "a.dwg");
        assertEquals(PdfToWordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cadtopdf", next.getStringExtra("type"));
    }
}
