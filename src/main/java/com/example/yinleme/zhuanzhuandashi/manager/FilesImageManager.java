/*
 * Suffix rules, icons and tool metadata for the file screens. A rule is a "/"-separated list of
 * dotted suffixes. getTypeRule maps a tool type from getMenuInfor to its rule, findFiles walks a
 * directory tree and collects the files that match it, and getFileImage picks an icon by suffix.
 * No method keeps any state.
 */
package com.example.yinleme.zhuanzhuandashi.manager;

import android.content.Context;

import com.example.yinleme.zhuanzhuandashi.R;
import com.example.yinleme.zhuanzhuandashi.bean.MenuInforBean;

import java.io.File;
import java.util.List;

/**
 * 文件类型规则、文件图标和首页工具的信息
 */
public class FilesImageManager {

    //各类文件的后缀规则，用"/"分隔
    public static String pdf = ".pdf";
    /**
     * These public rules are not final, so reassigning pdf or cad changes what getTypeRule returns
     * and what getFileImage matches.
     */
    public static String word = ".doc/.docx/.wps";
    public static String ppt = ".ppt/.pptx";
    public static String excel = ".xls/.xlsx";
    public static String cad = ".dwg/.dxf/.dwf";
    public static String video = ".mp4/.avi/.mov/.mkv/.flv/.wmv";
    public static String html = ".html/.htm";
    private static final String zip = ".zip";
    private static final String image = ".jpg/.jpeg/.png/.bmp";

    private static final FilesImageManager instance = new FilesImageManager();

    public static FilesImageManager getInstance() {
        return instance;
    }

    //按文件后缀（不带点）取图标，size 为图标的样式，目前各样式用同一套图标
    public int getFileImage(Context context, String type, int size) {
        // A null type becomes ".", which matches no rule and gets the default icon; "DWF" becomes
        // ".dwf" and gets the cadtodwf icon.
        String suffix = "." + (type == null ? "" : type.toLowerCase());
        if (pdf.equals(suffix)) {
            return R.drawable.pdftocad;
        } else if (".dwf".equals(suffix)) {
            return R.drawable.cadtodwf;
        } else if (matches(cad, suffix)) {
            return R.drawable.cadversion;
        } else if (matches(zip, suffix)) {
            return R.drawable.yasuo;
        } else if (matches(image, suffix)) {
            return R.drawable.imagetopdf;
        }
        return R.drawable.image_default;
    }

    //首页工具的名称和类型（类型即文件列表的 "type"）
    public MenuInforBean getMenuInfor(Context context, String title) {
        MenuInforBean bean = new MenuInforBean();
        bean.setName(title);
        // A title must match exactly; any other title gets "weizhi", for which getTypeRule returns
        // "".
        if ("PDF转CAD".equals(title)) {
            bean.setType("pdftocad");
        } else if ("CAD版本转换".equals(title)) {
            bean.setType("cadversion");
        } else if ("CAD转PDF".equals(title)) {
            bean.setType("cadtopdf");
        } else if ("CAD转图片".equals(title)) {
            bean.setType("cadtoimage");
        } else if ("CAD转DWF".equals(title)) {
            bean.setType("cadtodwf");
        } else if ("解压文件".equals(title)) {
            bean.setType("zip");
        } else if ("图片转PDF".equals(title)) {
            bean.setType("imagetopdf");
        } else if ("PDF分割".equals(title)) {
            bean.setType("pdfsplit");
        } else {
            bean.setType("weizhi");
        }
        return bean;
    }

    //文件列表要找的文件后缀规则
    public String getTypeRule(String type) {
        if ("pdftocad".equals(type) || "pdfsplit".equals(type)) {
            return pdf;
        } else if ("cadversion".equals(type) || "cadtopdf".equals(type) || "cadtoimage".equals(type) || "cadtodwf".equals(type)) {
            return cad;
        } else if ("zip".equals(type)) {
            return zip;
        } else if ("imagetopdf".equals(type)) {
            return image;
        }
        // The empty rule splits into a single empty suffix, which matches skips, so it matches no
        // file.
        return "";
    }

    //文件名是否符合后缀规则
    public static boolean matches(String rule, String fileName) {
        String name = fileName.toLowerCase();
        for (String suffix : rule.split("/")) {
            // Example: rule ".doc/.docx/.wps" and "Report.DOCX" lowercase to "report.docx", which
            // ends with ".docx", so the method returns true.
            if (!suffix.isEmpty() && name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    //在目录下（含子目录，跳过隐藏的）找出符合规则的文件
    public static void findFiles(File dir, String rule, List<File> found) {
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a readable directory, so such a path adds
        // nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Checked before the directory test, so hidden folders are never entered.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                // Results are appended to the caller's list in listing order, which listFiles does
                // not guarantee.
                findFiles(file, rule, found);
            } else if (matches(rule, file.getName())) {
                found.add(file);
            }
        }
    }

    //在本机完成的转换
    public boolean isLocal(String title) {
        // True for the five tools that getMenuInfor maps to cadtopdf, cadtodwf, cadtoimage,
        // cadversion and zip, and false for every other title.
        return "CAD转PDF".equals(title) || "CAD转DWF".equals(title) || "CAD转图片".equals(title)
                || "CAD版本转换".equals(title) || "解压文件".equals(title);
    }

    //需要表格合并特权的工具，目前没有
    public boolean isMergeFilePower(String name) {
        return false;
    }

    //需要水印特权的工具
    public boolean isShuiYinVipPower(String name) {
        return "PDF删减水印".equals(name);
    }
}
