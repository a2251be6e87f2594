/*
 * Shows a short toast with the application context from any thread. Off the main thread, the call
 * reposts itself to the main looper and returns.
 */
package com.example.yinleme.zhuanzhuandashi.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.example.yinleme.zhuanzhuandashi.App;

public class MyToastUtils {

    public static void showToast(final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showToast(msg));
            return;
        }
        Toast.makeText(App.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
