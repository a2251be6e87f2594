/*
 * Robolectric tests of the 我的 tab, driven through MainActivity against StandInServer. Each test
 * starts logged out, with a fresh main activity showing 我的. Login goes through WXEntryActivity
 * with a built authorisation response that carries this instance's code. Screens that the app
 * opens are built by next from the intents that main recorded.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.example.yinleme.cadtf.wxapi.WXEntryActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CheHuiActivity;
import com.example.yinleme.zhuanzhuandashi.event.OrderRecordEvent;
import com.example.yinleme.zhuanzhuandashi.retrofitService.ApiManage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat login, profile and logout, orders, and the about screens of 我的. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    Activity main;
    View window;
    /**
     * The code is unique to each test instance, so the user and VIP settings the server keeps for
     * one test never carry into another.
     */
    String code = "account-" + System.nanoTime();

    @Before
    public void start() {
        StandInServer.start();
        // Both the in-memory token and the stored one are cleared; otherwise a token saved by an
        // earlier test would start this one logged in.
        App.getApp().setToken("");
        SPUtils.getInstance().remove("token");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        window = main.getWindow().getDecorView();
        UiSupport.tap(window, "我的");
    }

    /** Taps the name (WeChat absent: the toast), then WeChat's answer reaches WXEntryActivity. */
    void logInThroughWeChat() {
        UiSupport.tap(window, "立即登录");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // The entry activity is built directly because there is no WeChat client under
        // Robolectric. onResp receives errCode 0 and the test's code, as a successful
        // authorisation would send them.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).setup();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        entry.get().onResp(resp);
        // Handling the response finishes the entry activity, which is then taken through the rest
        // of its lifecycle.
        assertTrue(entry.get().isFinishing());
        entry.pause().stop().destroy();
        // Login is asynchronous. When the 立即登录 button disappears, 我的 has refreshed with the new
        // user.
        UiSupport.waitUntil(() -> UiSupport.findText(window, "立即登录") == null);
    }

    @SuppressWarnings("unchecked")
    Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the starts in order. The class is resolved by name and built with the same intent, so
        // its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void weChatLoginKeepsTheTokenAndMyShowsNameAndNoVip() {
        logInThroughWeChat();
        String token = App.getApp().getToken();
        assertTrue(token.length() > 0);
        assertEquals(token, SPUtils.getInstance().getString("token"));
        assertTrue(UiSupport.texts(window).stream().anyMatch(t -> t.matches("微信用户\\d+")));
        assertNotNull(UiSupport.findText(window, "您尚不是会员"));
    }

    @Test
    public void weChatLoginOfAVipShowsTheTierAndExpiry() {
        // The VIP is registered against the code before login, so the login reply already carries
        // the membership.
        StandInServer.makeVip(code, "年度会员", "200", "0", "0");
        logInThroughWeChat();
        assertTrue(UiSupport.texts(window).stream().anyMatch(t -> t.matches("\\d{4}-\\d\\d-\\d\\d到期")));
        assertNotNull(UiSupport.findText(window, "升级会员权益"));
    }

    @Test
    public void profileShowsWhatMyPassesAndLogoutReturnsMyToLoggedOut() throws Exception {
        logInThroughWeChat();
        // The name is read from the screen because its digits are not known in advance.
        String name = UiSupport.texts(window).stream().filter(t -> t.startsWith("微信用户")).findFirst().get();
        UiSupport.tap(window, name);
        Activity profile = next(main);
        View page = profile.getWindow().getDecorView();
        assertNotNull(UiSupport.findText(page, name));
        assertNotNull(UiSupport.findText(page, "您尚不是会员"));
        UiSupport.tap(page, "退出登录");
        assertTrue(profile.isFinishing());
        assertEquals("", App.getApp().getToken());
        assertNotNull(UiSupport.findText(window, "立即登录"));
    }

    @Test
    public void ordersNeedLoginThenListTheUsersOrdersAndReloadOnPay() throws Exception {
        UiSupport.tap(window, "我的订单");
        // Before login, the orders entry starts the WeChat login, which ends at the missing-client
        // toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        UiSupport.signIn(code);
        String token = App.getApp().getToken();
        // The order is created straight through the API, and blockingFirst waits for the reply, so
        // the list has a known size before the screen opens.
        ApiManage.getApi().createOrder(token, "12").blockingFirst();
        UiSupport.tap(window, "我的订单");
        Activity orders = next(main);
        RecyclerView list = orders.findViewById(R.id.activity_order_record_rv);
        UiSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        ApiManage.getApi().createOrder(token, "11").blockingFirst();
        // The pay event makes the open screen reload, which brings in the second order without
        // reopening the screen.
        EventBus.getDefault().post(new OrderRecordEvent("pay"));
        UiSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        UiSupport.waitUntil(() -> UiSupport.findText(orders.getWindow().getDecorView(), "周会员") != null);
    }

    @Test
    public void aboutAndCustomerServiceOpenFromMyAndCheHuiIsHiddenOutsideXiaomi() throws Exception {
        UiSupport.tap(window, "关于");
        // Each tap here starts one screen, and each next call consumes the start that its tap
        // caused.
        assertNotNull(UiSupport.findText(next(main).getWindow().getDecorView(), "版本 " + BuildConfig.VERSION_NAME));
        UiSupport.tap(window, "在线客服");
        assertTrue(UiSupport.texts(next(main).getWindow().getDecorView()).stream().anyMatch(t -> t.contains("客服电话")));
        // the channel (UMENG_CHANNEL) is not xiaomi here, so 我的 hides 使用撤回: it is opened directly
        assertNull(UiSupport.findText(window, "使用撤回"));
        Activity cheHui = Robolectric.buildActivity(CheHuiActivity.class).setup().get();
        assertTrue(UiSupport.texts(cheHui.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("撤回对本应用的授权同意")));
    }
}
