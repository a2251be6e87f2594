/*
 * Stateless static helpers for file handling, text formatting and device or manifest lookups; no
 * call keeps state for the next. Both unzip methods pass each entry, whether read from a ZipFile
 * or a ZipInputStream, to writeEntry. writeEntry resolves the entry under the target folder and
 * copies its bytes there.
 */
package com.example.yinleme.zhuanzhuandashi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.example.yinleme.zhuanzhuandashi.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class MyUtils {

    //文件大小转为 B、KB、MB、GB
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // For example, 1536 gives 1.50KB, and 512 gives 512B with no decimals.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    //文件夹中已有同名文件时改名：a.png -> a(1).png
    public static String cheCkName(String name, String dir) {
        // With a.png and a(1).png already in dir, a.png returns a(2).png. A name with a leading
        // dot such as .cfg counts as having no suffix and becomes .cfg(1).
        if (!new File(dir, name).exists()) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String suffix = dot > 0 ? name.substring(dot) : "";
        int i = 1;
        while (new File(dir, base + "(" + i + ")" + suffix).exists()) {
            i++;
        }
        return base + "(" + i + ")" + suffix;
    }

    public static void creatDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    //颜色字符串 "#RRGGBB" 转为 0xRRGGBB，无法识别时为白色
    public static int get16Color(String color) {
        try {
            // A missing # is added and the mask drops alpha, so 20A060 gives 0x20A060. A null or
            // unparseable string ends in the catch and gives white.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color) & 0xFFFFFF;
        } catch (Exception e) {
            return 0xFFFFFF;
        }
    }

    //文件后缀（小写，不带点）
    public static String getFileType(String path) {
        if (path == null) {
            return "";
        }
        // Only the last path segment is searched, so a dot in a folder name is ignored:
        // /a.b/plan.DWG gives dwg, and /a.b/readme gives an empty string.
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    //渠道：清单文件中的 UMENG_CHANNEL
    public static String getQuDao() {
        try {
            App app = App.getApp();
            // GET_META_DATA is needed for metaData to be filled in. String.valueOf keeps a numeric
            // channel value as text.
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            MyLogUtils.testLog("获取渠道失败==" + e);
        }
        return "";
    }

    public static String getRandomCode(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is drawn on its own from the 36 letters and digits; a length of 0 or
            // less gives an empty string.
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system resource is absent, so the height falls back to
        // 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    //转换结果：一页直接保存为图片，多页打包成zip
    public static boolean zipFiles(List<String> paths, String zipFilePath) throws IOException {
        // A single path is copied unchanged to zipFilePath, so that file holds the image even
        // though the parameter is named for a zip.
        return paths.size() == 1 ? FileUtils.copy(paths.get(0), zipFilePath) : ZipUtils.zipFiles(paths, zipFilePath);
    }

    //解压到 descDir（文件名按 GBK 读，带 UTF-8 标记的按 UTF-8），损坏的压缩包抛出异常
    public static void unZipFiles(File zipFile, String descDir) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile, Charset.forName("GBK"))) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Each entry's stream is closed after it is written; the outer try closes the
                // ZipFile itself.
                try (InputStream in = zip.getInputStream(entry)) {
                    writeEntry(entry, in, descDir);
                }
            }
        }
    }

    //旧系统的解压方式
    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        int count = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                writeEntry(entry, in, folderPath);
                count++;
            }
        }
        // A file with no entry headers gives an empty loop rather than an exception, so zero
        // entries is reported here as an error.
        if (count == 0) {
            throw new ZipException("not a zip file: " + zipFile);
        }
    }

    private static void writeEntry(ZipEntry entry, InputStream in, String descDir) throws IOException {
        // The entry name is taken relative to descDir: an entry a/b.txt lands at descDir/a/b.txt.
        File out = new File(descDir, entry.getName());
        if (entry.isDirectory()) {
            out.mkdirs();
            return;
        }
        // Parent folders are created because an archive may list a file without a separate entry
        // for its folder.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
        }
    }

    //通知相册刷新
    public static void updateGallery(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
