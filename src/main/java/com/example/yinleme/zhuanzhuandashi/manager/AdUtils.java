/*
 * Channel and ad feature flags. The channel checks lowercase the app's channel name and look for a
 * substring, so any name containing "huawei" matches; every other flag returns a fixed constant.
 */
package com.example.yinleme.zhuanzhuandashi.manager;

import android.content.Context;

import com.example.yinleme.zhuanzhuandashi.App;

/**
 * 渠道与广告相关的判断。这里没有广告服务：没有激励视频，没有试用
 */
public class AdUtils {

    private static String channel() {
        App app = App.getApp();
        // A null app yields "", which contains none of the markers, so each channel check returns
        // false.
        return app == null ? "" : app.getAppChannel().toLowerCase();
    }

    //没有激励视频可看
    public static boolean isNoVideo() {
        return true;
    }

    //没有看视频试用
    public static boolean isShiYong() {
        return false;
    }

    //不是马甲包
    public static boolean isMaJia() {
        return false;
    }

    public static boolean isPDFMaJia(Context context) {
        return false;
    }

    //没有审核期的测试数据
    public static boolean checkTestData() {
        return false;
    }

    public static boolean isHuaWeiChannel() {
        return channel().contains("huawei");
    }

    public static boolean isOppoChannel() {
        return channel().contains("oppo");
    }

    public static boolean isXiaoMiChannel() {
        return channel().contains("xiaomi");
    }

    //大搜车渠道
    public static boolean isDaSouChannel() {
        return channel().contains("dasou");
    }
}
