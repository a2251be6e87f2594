// Stand-in for JniManager, the JNI face of the app's native CAD engine, which can't be had.
// It writes its outputs from its inputs: the input must be a readable drawing (a DWG file
// starting with "AC10", or a DXF text file starting with group code 0 and SECTION), else every
// call answers false. The drawing itself is not rendered.
package com.example.yinleme.zhuanzhuandashi.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class JniManager {

    /**
     * Writes a one-page PDF of width * height points to savePath, naming the drawing.
     * dpi, mode and option are taken as the callers pass them (600, 0, false) and not used here.
     */
    public static boolean CadToPdf(String path, String savePath, int width, int height,
                                   int dpi, int mode, boolean option) {
        if (readDrawing(path) == null) {
            return false;
        }
        Document document = new Document(new Rectangle(width, height));
        try (OutputStream out = new FileOutputStream(savePath)) {
            PdfWriter.getInstance(document, out);
            document.open();
            document.add(new Paragraph(new File(path).getName()));
            document.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes the drawing's bytes to savePath. */
    public static boolean CadToDwf(String path, String savePath) {
        byte[] drawing = readDrawing(path);
        return drawing != null && write(drawing, savePath);
    }

    /**
     * Writes the drawing to savePath. When both the drawing and savePath are DWG, the 6-byte
     * version header is set for the chosen version code (the codes of CadToImageActivity's
     * version grids); otherwise the bytes are copied as they are.
     */
    public static boolean CadVersion(String path, String savePath, int version) {
        byte[] drawing = readDrawing(path);
        if (drawing == null) {
            return false;
        }
        String header = dwgHeader(version);
        if (header != null && isDwg(drawing) && drawing.length >= 6
                && savePath.toLowerCase().endsWith(".dwg")) {
            System.arraycopy(header.getBytes(StandardCharsets.US_ASCII), 0, drawing, 0, 6);
        }
        return write(drawing, savePath);
    }

    /**
     * Writes one page image of width * height into the folder imagePath, named
     * "<drawing base name>.<format>": the background colour bgColor (0xRRGGBB, as
     * MyUtils.get16Color gives it) with a frame, a grid and diagonals in two colours, dark on a
     * light background and light on a dark one. png gives PNG, jpg and jpeg give JPEG; other
     * formats (bmp, tif, gif, wmf, emf) are PNG bytes under that extension.
     */
    public static boolean CadToImage(String path, String imagePath, String format, int width, int height,
                                     int bgColor) {
        if (readDrawing(path) == null) {
            return false;
        }
        int background = 0xFF000000 | bgColor;
        boolean light = Color.red(background) + Color.green(background) + Color.blue(background) > 382;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        Paint paint = new Paint();
        paint.setStrokeWidth(Math.max(2, Math.min(width, height) / 100));
        paint.setColor(light ? Color.rgb(0xC0, 0, 0) : Color.YELLOW);
        canvas.drawLine(0, 0, width, height, paint);
        canvas.drawLine(0, height, width, 0, paint);
        for (int i = 1; i < 10; i++) {
            canvas.drawLine(width * i / 10f, 0, width * i / 10f, height, paint);
        }
        paint.setColor(light ? Color.rgb(0, 0, 0xC0) : Color.CYAN);
        for (int i = 1; i < 10; i++) {
            canvas.drawLine(0, height * i / 10f, width, height * i / 10f, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, width, height, paint);

        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String baseName = dot > 0 ? name.substring(0, dot) : name;
        String lowerFormat = format.toLowerCase();
        boolean jpeg = lowerFormat.equals("jpg") || lowerFormat.equals("jpeg");
        try (OutputStream out = new FileOutputStream(new File(imagePath, baseName + "." + format))) {
            return bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /** The drawing's bytes, or null when the file can't be read or is not a DWG/DXF drawing. */
    private static byte[] readDrawing(String path) {
        if (path == null) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
        if (isDwg(bytes)) {
            return bytes;
        }
        String start = new String(bytes, 0, Math.min(bytes.length, 64), StandardCharsets.ISO_8859_1);
        if (start.startsWith("  0") || start.matches("(?s)\\s*0\\r?\\n\\s*SECTION.*")) {
            return bytes;
        }
        return null;
    }

    private static boolean isDwg(byte[] bytes) {
        return bytes.length >= 4 && bytes[0] == 'A' && bytes[1] == 'C' && bytes[2] == '1' && bytes[3] == '0';
    }

    /** DWG version header for the version codes of the CAD版本转换 grids. */
    private static String dwgHeader(int version) {
        switch (version) {
            case 33: return "AC1032"; // 2018-2021
            case 31: return "AC1027"; // 2013-2017
            case 29: return "AC1024"; // 2010/2011/2012
            case 27: return "AC1021"; // 2007/2008/2009
            case 24: return "AC1018"; // 2004/2005/2006
            case 23: return "AC1015"; // 2000/2002
            case 21: return "AC1014"; // AutoCAD 14
            case 19: return "AC1012"; // AutoCAD 13
            case 16: return "AC1009"; // AutoCAD 12
            case 13: return "AC1006"; // AutoCAD 10
            case 11: return "AC1004"; // AutoCAD 9
            case 10: return "AC1003"; // AutoCAD 2.6
            case 9: return "AC1002";  // AutoCAD 2.5
            default: return null;
        }
    }

    private static boolean write(byte[] bytes, String savePath) {
        try (OutputStream out = new FileOutputStream(savePath)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
