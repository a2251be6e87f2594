/*
 * Loads an image into an ImageView from a resource id, a File, a local path or an http(s) URL, and
 * can clip it to rounded corners or a circle. The three public methods differ only in the radius
 * they pass to load: 0 for none, a positive pixel radius, or CIRCLE. The view's tag records the
 * latest source. show compares the loaded path against that tag, so a slow download never replaces
 * a newer request.
 */
package com.example.yinleme.zhuanzhuandashi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载：资源id直接显示；本地路径直接解码；http(s)地址在子线程异步下载后回到主线程显示
 */
public class ImageLoadUtils {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sentinel radius. Since 0 means no clipping, a negative value marks the circle case.
     */
    private static final int CIRCLE = -1;

    public static void loadImage(Object src, ImageView imageView, int placeholder) {
        load(src, imageView, placeholder, 0);
    }

    public static void loadRoundedCornersImage(Object src, ImageView imageView, int placeholder, int radius) {
        load(src, imageView, placeholder, radius);
    }

    public static void loadCircleCropImage(Object src, ImageView imageView, int placeholder) {
        load(src, imageView, placeholder, CIRCLE);
    }

    private static void load(Object src, final ImageView imageView, int placeholder, final int radius) {
        if (src instanceof File) {
            // A File becomes its absolute path, so the tag is a String that show can compare with
            // the loaded path.
            src = ((File) src).getAbsolutePath();
        }
        // The tag is set before any early return, so even a resource id or an empty source stops a
        // pending download from being displayed.
        imageView.setTag(src);
        if (src instanceof Integer) {
            imageView.setImageResource((Integer) src);
            return;
        }
        imageView.setImageResource(placeholder);
        if (!(src instanceof String) || TextUtils.isEmpty((String) src)) {
            return;
        }
        final String path = (String) src;
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            // Local files decode on the calling thread. An unreadable path yields null, and show
            // then leaves the placeholder.
            show(imageView, path, BitmapFactory.decodeFile(path), radius);
            return;
        }
        client.newCall(new Request.Builder().url(path).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyLogUtils.testLog("图片加载失败==" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                final Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                // OkHttp runs this callback on a worker thread, so the view is updated through the
                // main looper.
                new Handler(Looper.getMainLooper()).post(() -> show(imageView, path, bitmap, radius));
            }
        });
    }

    //只显示最后一次请求的图片
    private static void show(ImageView imageView, String path, Bitmap bitmap, int radius) {
        if (bitmap == null || !path.equals(imageView.getTag())) {
            return;
        }
        imageView.setImageBitmap(radius == 0 ? bitmap : clip(bitmap, radius));
    }

    //裁剪为圆形或圆角
    private static Bitmap clip(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // On a 200x100 bitmap the circle case gives r = 50, which makes a shape with semicircular
        // ends; only a square source becomes a full circle.
        float r = radius == CIRCLE ? Math.min(w, h) / 2f : radius;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP with no matrix maps source pixels one to one onto the output, so only the corners
        // are cut away.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        return out;
    }
}
