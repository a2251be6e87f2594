package com.example.yinleme.zhuanzhuandashi;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.*;
import com.blankj.utilcode.util.SDCardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
public class FilesSmokeTmp {
    @Test
    public void smoke() throws Exception {
        StandInServer.start();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        App.APP_DOWN_PATH = root + "/zhuanzhuandashi/down/";
        System.out.println("ROOT=" + root + " DOWN=" + App.APP_DOWN_PATH);
        File png = new File(root, "Pictures/a.png");
        png.getParentFile().mkdirs();
        Files.copy(new File("/work/main/src/main/res/drawable-xxhdpi/files_success.png").toPath(), png.toPath());
        File dwg = new File(root, "Download/x.dwg");
        dwg.getParentFile().mkdirs();
        Files.write(dwg.toPath(), new byte[]{1, 2, 3});
        File pdf = new File(root, "Download/y.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 test".getBytes());

        // file list
        Intent i = new Intent().putExtra("type", "cadtopdf").putExtra("title", "CAD转PDF");
        Activity fl = Robolectric.buildActivity(FileListActivity.class, i).setup().get();
        View w = fl.getWindow().getDecorView();
        UiSupport.waitUntil(() -> UiSupport.findText(w, "x.dwg") != null);
        System.out.println("FILELIST " + UiSupport.texts(w));
        UiSupport.tap(w, "x.dwg");
        Intent next = shadowOf(fl).getNextStartedActivity();
        System.out.println("OPEN " + next.getComponent() + " " + next.getStringExtra("data"));
        UiSupport.tap(w, "批量");
        UiSupport.tap(w, "x.dwg");
        UiSupport.tap(w, "开始");
        System.out.println("DIALOG " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());

        // image to pdf
        Activity ip = Robolectric.buildActivity(ImageToPdfActivity.class, new Intent().putExtra("title", "图片转PDF")).setup().get();
        View w2 = ip.getWindow().getDecorView();
        UiSupport.waitUntil(() -> UiSupport.findText(w2, "a.png") != null);
        UiSupport.tap(w2, "a.png");
        System.out.println("IMG " + UiSupport.texts(w2));
        UiSupport.tap(w2, "生成PDF");
        UiSupport.waitUntil(() -> shadowOf(ip).peekNextStartedActivity() != null);
        Intent succ = shadowOf(ip).getNextStartedActivity();
        File out = new File(succ.getStringExtra("path"));
        System.out.println("PDF " + out + " " + out.length() + " " + new String(Files.readAllBytes(out.toPath()), 0, 8, "ISO-8859-1"));
        Activity cs = Robolectric.buildActivity(ConvertSuccessActivity.class, succ).setup().get();
        System.out.println("SUCCESS " + UiSupport.texts(cs.getWindow().getDecorView()));

        // upload
        Intent u = new Intent().putExtra("data", "{\"name\":\"y.pdf\",\"path\":\"" + pdf.getAbsolutePath() + "\",\"size\":13}")
                .putExtra("title", "PDF分割").putExtra("password", "").putExtra("type", "pdfsplit");
        PdfToWordActivity pw = Robolectric.buildActivity(PdfToWordActivity.class, u).setup().get();
        pw.getService();
        UiSupport.waitUntil(() -> shadowOf(pw).peekNextStartedActivity() != null);
        Intent r = shadowOf(pw).getNextStartedActivity();
        System.out.println("UP " + r.getComponent() + " " + r.getStringExtra("path") + " " + r.getStringExtra("down") + " " + r.getStringExtra("filekey") + " fields=" + StandInServer.lastFields());
        StandInServer.refuseUploads(true);
        PdfToWordActivity pw2 = Robolectric.buildActivity(PdfToWordActivity.class, u).setup().get();
        pw2.getService();
        TextView hint = pw2.findViewById(R.id.activity_pdf_to_word_hint);
        UiSupport.waitUntil(() -> hint.getVisibility() == View.VISIBLE && hint.getText().toString().contains("联系客服"));
        System.out.println("FAIL hint=" + hint.getText());
        StandInServer.refuseUploads(false);
    }
}
