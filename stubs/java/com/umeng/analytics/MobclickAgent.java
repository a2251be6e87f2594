// Stand-in for MobclickAgent of the Umeng analytics SDK (com.umeng), which is not served:
// events are accepted and nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}
