/*
 * Covers the VIP purchase screen. `start` fetches the package list straight from the API, then
 * builds OpenVipActivity and waits until its list has one row per package. Each test can then
 * compare views with the same data the screen got. The tests check the row and tier header texts,
 * and a package choice filling the buy bar. They also check that a purchase with WeChat absent
 * toasts and leaves the user non-VIP, and that the exit event closes the screen.
 * WXPayEntryActivity is checked alone with a cancelled answer.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.yinleme.cadtf.wxapi.WXPayEntryActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity;
import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean;
import com.example.yinleme.zhuanzhuandashi.event.OpenVipEvent;
import com.example.yinleme.zhuanzhuandashi.retrofitService.ApiManage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The VIP packages, choosing one, buying it (WeChat absent), and the pay result screen. */
@RunWith(RobolectricTestRunner.class)
public class OpenVipTest {

    OpenVipActivity vip;
    /**
     * The same package list the screen loads, read once per test, so expected texts follow
     * whatever the server returns.
     */
    List<PackageListBean.Data> packs;

    @Before
    public void start() {
        StandInServer.start();
        // blockingFirst holds the test thread until the server answers, so packs is filled before
        // the screen is built.
        packs = ApiManage.getApi().getPackageList("").blockingFirst().data;
        vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        RecyclerView rv = vip.findViewById(R.id.activity_open_vip_rv);
        // getChildCount counts attached rows, so the wait also requires every row to be laid out,
        // not just loaded.
        UiSupport.waitUntil(() -> rv.getChildCount() == packs.size());
    }

    /**
     * Reads a TextView's text by id; a non-TextView id fails with ClassCastException.
     */
    String text(int id) {
        return ((TextView) vip.findViewById(id)).getText().toString();
    }

    @Test
    public void packagesFillTheRowsAndTheTierHeader() {
        RecyclerView rv = vip.findViewById(R.id.activity_open_vip_rv);
        // The row texts must include package 2's name and money and "元/" followed by package 3's
        // exptime_text.
        assertTrue(UiSupport.texts(rv).containsAll(List.of(packs.get(2).name, packs.get(2).money, "元/" + packs.get(3).exptime_text)));
        assertEquals(packs.get(0).name, text(R.id.activity_open_vip_cjtitle1));
        // The first tier header shows "无限制" for the count and the size as "≤" + file_maxsize +
        // "M"; with a file_maxsize of 500 that reads "≤500M".
        assertEquals("无限制", text(R.id.activity_open_vip_cj_number1));
        assertEquals("≤" + packs.get(0).file_maxsize + "M", text(R.id.activity_open_vip_sup_size1));
        assertEquals(packs.get(1).exptime_text, text(R.id.activity_open_vip_niandu1));
        assertEquals("≤" + packs.get(1).file_maxsize + "M", text(R.id.activity_open_vip_year_size1));
        // The weekly header uses the last package, whatever the list length, and its daily limit
        // is shown with "份/日".
        PackageListBean.Data last = packs.get(packs.size() - 1);
        assertEquals(last.name, text(R.id.activity_open_vip_weektitle1));
        assertEquals(last.file_limit_num + "份/日", text(R.id.activity_open_vip_week_number1));
    }

    @Test
    public void choosingAPackageAndBuyingItLeavesTheUserNonVip() {
        // nanoTime makes the sign-in code unique, so each run gets a fresh server user and prior
        // purchases cannot make it VIP.
        String code = "openvip-buy-" + System.nanoTime();
        UiSupport.signIn(code);
        RecyclerView rv = vip.findViewById(R.id.activity_open_vip_rv);
        // Clicking row 1 picks the second package and fills the buy bar with its money, name and
        // "购买至" + expdate.
        rv.getChildAt(1).performClick();
        assertEquals(packs.get(1).money, text(R.id.activity_open_vip_buy_allmoney));
        assertEquals(packs.get(1).name, text(R.id.activity_open_vip_buy_name));
        assertEquals("购买至" + packs.get(1).expdate, text(R.id.activity_open_vip_buy_alltime));

        vip.findViewById(R.id.activity_open_vip_buy).performClick();
        // Robolectric has no WeChat client, so the purchase stops at this toast.
        UiSupport.waitUntil(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // The server, asked with the signed-in token, still reports isvip "0": nothing was paid.
        assertEquals("0", ApiManage.getApi().getMy(App.getApp().getToken()).blockingFirst().data.isvip);

        // Posting OpenVipEvent("exit") makes the screen finish; the wait runs the looper until
        // that happens.
        EventBus.getDefault().post(new OpenVipEvent("exit"));
        UiSupport.waitUntil(vip::isFinishing);
    }

    @Test
    public void aCancelledPayAnswerSaysSo() {
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // errCode -2 is the cancelled answer, which must toast 取消支付 and close the pay screen.
        resp.errCode = -2;
        pay.onResp(resp);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }
}
