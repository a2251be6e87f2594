/*
 * Starts the app as a user would see it, without assertions. It lets the main looper run with real
 * time so the server answers land, then prints the visible texts of the home tab and the 我的 tab.
 * Each tab is drawn into a PNG under target/start; NATIVE graphics mode gives those drawings real
 * pixels.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.app.Activity;
import android.view.View;

import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.StandInServer;

/**
 * The start (README): launches the manifest's launcher under Robolectric with the server stand-in,
 * prints what the home tab and the 我的 tab show and draws each into target/start/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = main.getWindow().getDecorView();
        // waitUntil serves as a timed pump: the condition stays false until the deadline, so the
        // looper keeps idling for 1.5 s, well under its ten-second limit.
        long until = System.currentTimeMillis() + 1500;
        UiSupport.waitUntil(() -> System.currentTimeMillis() > until);
        show("首页", window, new File("target/start/home.png"));
        UiSupport.tap(window, "我的");
        // A shorter half-second pump is enough after the tab switch, because tap already idled the
        // looper.
        long until2 = System.currentTimeMillis() + 500;
        UiSupport.waitUntil(() -> System.currentTimeMillis() > until2);
        show("我的", window, new File("target/start/my.png"));
    }

    /**
     * Prints a header, then every visible non-empty text in layout order, and saves the drawing;
     * savePng uses at least 1×1 pixels, so a window not yet laid out still writes a file.
     */
    private static void show(String tab, View window, File png) throws Exception {
        System.out.println("== " + tab + " ==");
        for (String text : UiSupport.texts(window)) {
            System.out.println(text);
        }
        UiSupport.savePng(window, png);
        System.out.println("(window drawn to " + png.getPath() + ")");
    }
}
