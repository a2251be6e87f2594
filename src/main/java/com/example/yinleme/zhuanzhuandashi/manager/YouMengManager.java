/*
 * Sends two Umeng analytics events, page_file_details and page_vip_hint, each with a single "type"
 * attribute taken from the caller.
 */
package com.example.yinleme.zhuanzhuandashi.manager;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计事件
 */
public class YouMengManager {

    private static final YouMengManager instance = new YouMengManager();

    public static YouMengManager getInstance() {
        return instance;
    }

    //进入文件详情（转换设置）页
    public void sendFileDetails(Context context, String type) {
        // A new map is built on each call; a null type goes into it unchanged, since HashMap
        // accepts null values.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        MobclickAgent.onEvent(context, "page_file_details", map);
    }

    //弹出开通会员提示
    public void sendVipHint(Context context, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        // The event id is fixed; only the type attribute tells the callers apart.
        MobclickAgent.onEvent(context, "page_vip_hint", map);
    }
}
