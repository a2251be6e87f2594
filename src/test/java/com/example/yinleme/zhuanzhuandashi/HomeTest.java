/*
 * Builds MainActivity with the StandInServer running and checks three things. First, the home grid
 * shows the eight tool tiles and the 我的 tab offers 立即登录. Second, the banner is filled from the
 * server, and its two slides lead to the VIP screen and to the PDF转CAD file list. Third, with
 * api.base.url pointed where nothing answers, the app shows the 服务异常! toast and gets no server
 * slides. `main` and `window` are rebuilt before each test.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.HomePageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, its banner, and the 我的 tab logged out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * A fresh MainActivity per test, so the tab chosen or the banner loaded in one test does not
     * carry over to the next.
     */
    Activity main;
    View window;

    @Before
    public void start() {
        StandInServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        window = main.getWindow().getDecorView();
    }

    @Test
    public void homeShowsTheEightToolsAndMyShowsLogin() {
        RecyclerView grid = window.findViewById(R.id.fragment_home_imagezh_rv);
        // The adapter count proves exactly eight tiles; the loop then checks each label is
        // actually shown.
        assertEquals(8, grid.getAdapter().getItemCount());
        for (String tool : Arrays.asList("PDF转CAD", "CAD版本转换", "CAD转PDF", "CAD转图片", "CAD转DWF", "解压文件", "图片转PDF", "PDF分割")) {
            // The tool name is the assertion message, so a failure names the missing tile.
            assertNotNull(tool, UiSupport.findText(window, tool));
        }
        // tap climbs from the 我的 label to its nearest clickable parent, then idles the looper so
        // the tab switch is drawn before the check.
        UiSupport.tap(window, "我的");
        assertNotNull(UiSupport.findText(window, "立即登录"));
    }

    @Test
    public void bannerIsRefreshedFromTheServerAndItsSlidesOpenTheirScreens() {
        // The home page is taken as the first fragment of the framework fragment manager.
        HomePageFragment home = (HomePageFragment) main.getFragmentManager().getFragments().get(0);
        // getImages1 already holds two entries right after setup, while getImages fills only when
        // the server answers, hence the wait on the next line.
        assertEquals(2, home.getImages1().size());
        UiSupport.waitUntil(() -> home.getImages().size() == 2);
        assertTrue(home.getImages().get(0).contains("/img/banner1.png"));
        // The ad banner view stays GONE here.
        assertEquals(View.GONE, window.findViewById(R.id.fragment_home_adbanner).getVisibility());

        // Slide 0 starts OpenVipActivity; slide 1 starts the file list with type "pdftocad".
        home.OnBannerClick(0);
        assertEquals(OpenVipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        home.OnBannerClick(1);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("pdftocad", list.getStringExtra("type"));
    }

    @Test
    public void anUnreachableServerKeepsTheLocalSlidesAndSaysSo() {
        // The old base URL is saved and restored in finally, so later tests still reach the
        // StandInServer.
        String server = System.getProperty("api.base.url");
        // The test relies on nothing answering on port 9 of localhost, so the fresh MainActivity's
        // requests fail.
        System.setProperty("api.base.url", "http://localhost:9/");
        try {
            Activity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            UiSupport.waitUntil(() -> "服务异常!".equals(ShadowToast.getTextOfLatestToast()));
            HomePageFragment home = (HomePageFragment) offline.getFragmentManager().getFragments().get(0);
            // After the failure toast, getImages is still empty: no server slides were added.
            assertTrue(home.getImages().isEmpty());
        } finally {
            System.setProperty("api.base.url", server);
        }
    }
}
