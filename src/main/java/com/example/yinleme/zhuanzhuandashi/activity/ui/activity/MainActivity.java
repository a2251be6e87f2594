/*
 * Hosts the app's two bottom tabs, with the home fragment added at start and the "my" fragment
 * created on first visit, and both kept in one container and switched by hiding and showing. It
 * also restores the saved login token, starts WeChat authorization, logs in with the returned code
 * and records completed payments in analytics. Login results and payment records arrive as
 * EventBus events, so the registration made in onCreate must stay until onDestroy. The token
 * written after a successful login is the one that onCreate reads back on the next launch.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.example.yinleme.zhuanzhuandashi.R;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageToPdfActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.HomePageFragment;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.MyFragment;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.example.yinleme.zhuanzhuandashi.base.BasePresent;
import com.example.yinleme.zhuanzhuandashi.event.MainEvent;
import com.example.yinleme.zhuanzhuandashi.event.WXLoginEvent;
import com.example.yinleme.zhuanzhuandashi.retrofitService.ApiManage;
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class MainActivity extends BaseActivity<BasePresent> {

    /**
     * Added once in onCreate and never removed; showTab only hides and shows it.
     */
    HomePageFragment homePageFragment;
    /**
     * Stays null until the first showTab(1). wxLoginEvent checks it to decide who closes the
     * progress dialog.
     */
    MyFragment myFragment;

    /**
     * Tab labels; showTab recolours both on every switch so that exactly one looks selected.
     */
    TextView activity_main_home;
    TextView activity_main_my;

    @Override
    protected BasePresent createPresenter() {
        return new BasePresent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be paired with the unregister in onDestroy, and is what lets wxLoginEvent and
        // mainEvent receive their events.
        EventBus.getDefault().register(this);

        //读取保存的登录信息
        String token = spUtils.getString("token");
        // A missing or empty saved token leaves the app's token as it was. The value comes from
        // the "token" key written by wxLoginEvent.
        if (!TextUtils.isEmpty(token)) {
            mApp.setToken(token);
        }

        activity_main_home = findViewById(R.id.activity_main_home);
        activity_main_my = findViewById(R.id.activity_main_my);
        activity_main_home.setOnClickListener(v -> showTab(0));
        activity_main_my.setOnClickListener(v -> showTab(1));

        // The home tab is the starting tab, and both fragments share activity_main_fragment as
        // their container.
        homePageFragment = new HomePageFragment();
        getFragmentManager().beginTransaction().add(R.id.activity_main_fragment, homePageFragment).commit();
    }

    //切换底部标签：隐藏/显示，让MyFragment.onHiddenChanged刷新
    void showTab(int index) {
        // Callers pass 0 for home and 1 for "my". For example, the first showTab(1) hides home and
        // adds a new MyFragment, which is visible once added; later calls to showTab(1) only show
        // it.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (index == 0) {
            if (myFragment != null) {
                transaction.hide(myFragment);
            }
            transaction.show(homePageFragment);
        } else {
            transaction.hide(homePageFragment);
            // On the first visit the fragment has to be added rather than shown, because it is not
            // in the container yet.
            if (myFragment == null) {
                myFragment = new MyFragment();
                transaction.add(R.id.activity_main_fragment, myFragment);
            } else {
                transaction.show(myFragment);
            }
        }
        transaction.commit();
        // The selected tab gets the first colour and the other tab gets grey.
        activity_main_home.setTextColor(Color.parseColor(index == 0 ? "#2F6BFF" : "#666666"));
        activity_main_my.setTextColor(Color.parseColor(index == 1 ? "#2F6BFF" : "#666666"));
    }

    //图片转PDF：选择图片
    public void showSelectDialog(final String name) {
        // name is used both as the dialog title and as the "title" extra that ImageToPdfActivity
        // shows. Cancel only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(name)
                .setMessage("从相册选择图片，生成PDF文件")
                .setPositiveButton("选择图片", (dialog, which) -> {
                    Intent intent = new Intent(this, ImageToPdfActivity.class);
                    intent.putExtra("title", name);
                    startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    //微信授权登录
    public void showloginDialog() {
        // Without the WeChat client no request is sent and the user only sees a toast.
        if (!mApp.getMsgApi().isWXAppInstalled()) {
            MyToastUtils.showToast("您还未安装微信客户端");
            return;
        }
        // Asks WeChat for user-info authorization. wxLoginEvent later takes the code from a
        // WXLoginEvent.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        mApp.getMsgApi().sendReq(req);
    }

    /**
     * 微信授权成功：用code登录，保存token，再由MyFragment.getInfor获取并显示用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLoginEvent(WXLoginEvent event) {
        // The dialog opened here is closed on every path: directly on failure or when myFragment
        // is null, and otherwise by getInfor.
        showDialog();
        ApiManage.getApi()
                .wxLogin(event.code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // Success needs both code 1 and non-null data. The token goes into the app for
                    // the current session and into spUtils so that onCreate restores it on the
                    // next launch.
                    if (bean.code == 1 && bean.data != null) {
                        mApp.setToken(bean.data.token);
                        spUtils.put("token", bean.data.token);
                        if (myFragment != null) {
                            //getInfor关闭对话框
                            myFragment.getInfor();
                        } else {
                            dismissDialog();
                        }
                    } else {
                        dismissDialog();
                        MyToastUtils.showToast(bean.msg);
                    }
                }, throwable -> {
                    dismissDialog();
                    MyToastUtils.showToast("登录失败!");
                });
    }

    /**
     * 支付成功：统计这笔购买（我的由MyEvent("pay")刷新）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(MainEvent event) {
        // Every value in the map is a String, so goodsNumber is converted. The event id is "pay_"
        // followed by event.type, so a type of "x" gives "pay_x".
        HashMap<String, String> map = new HashMap<>();
        map.put("money", event.money);
        map.put("payType", event.payType);
        map.put("goodsId", event.goodsId);
        map.put("goodsName", event.goodsName);
        map.put("goodsNumber", String.valueOf(event.goodsNumber));
        MobclickAgent.onEvent(this, "pay_" + event.type, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the destroyed activity no longer receives login or payment events.
        EventBus.getDefault().unregister(this);
    }
}
