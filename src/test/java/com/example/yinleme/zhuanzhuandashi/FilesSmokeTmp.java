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

        App.VipPiLiang = 1;
        Intent i = new Intent().putExtra("type", "cadtoimage").putExtra("title", "CAD转图片");
        Activity fl = Robolectric.buildActivity(FileListActivity.class, i).setup().get();
        View w = fl.getWindow().getDecorView();
        UiSupport.waitUntil(() -> UiSupport.findText(w, "x.dwg") != null);
        UiSupport.tap(w, "批量");
        UiSupport.tap(w, "x.dwg");
        UiSupport.tap(w, "开始");
        android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        View dv = d.getWindow().getDecorView();
        System.out.println("SETTING " + UiSupport.texts(dv));
        UiSupport.tap(dv, "黑白");
        UiSupport.tap(dv, "PNG");
        UiSupport.tap(dv, "1920*1080");
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); shadowOf(android.os.Looper.getMainLooper()).idle(); System.out.println("AFTER " + UiSupport.texts(dv));
        Intent p = shadowOf(fl).getNextStartedActivity();
        System.out.println("PILIANG " + p.getComponent().getShortClassName() + " " + p.getExtras());
        StandInServer.refuseUploads(false);
    }
}
