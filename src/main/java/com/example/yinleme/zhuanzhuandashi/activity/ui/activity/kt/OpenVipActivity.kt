package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.base.BasePresent
import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean
import com.example.yinleme.zhuanzhuandashi.bean.WxPayBean
import com.example.yinleme.zhuanzhuandashi.event.OpenVipEvent
import com.example.yinleme.zhuanzhuandashi.retrofitService.ApiManage
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The VIP purchase page: the server's packages as rows (OpenVipPackageAdapter, which also fills the
 * comparison header), a tap selects one, and 立即开通 orders it and asks WeChat Pay. Only a paid
 * answer (WXPayEntryActivity) changes VIP state.
 */
class OpenVipActivity : BaseActivity<BasePresent>() {

    // Id of the selected package; empty until a row is tapped.
    var packId: String = ""
    // The adapter's data: the packages as the server sent them, in row order.
    var packList: MutableList<PackageListBean.Data>? = ArrayList()
    var adapter: OpenVipPackageAdapter? = null
    /**
     * Created in onCreate before the adapter, which is given it.
     */
    lateinit var handler: GetPackageListHandler

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_vip)
        // Registered here and unregistered in onDestroy, so a paid order can close this page.
        EventBus.getDefault().register(this)
        handler = GetPackageListHandler(this)
        @Suppress("UNCHECKED_CAST")
        adapter = OpenVipPackageAdapter(handler, R.layout.item_buy_pack_list, packList as MutableList<PackageListBean.Data?>)
        val recyclerView = findViewById<RecyclerView>(R.id.activity_open_vip_rv)
        // Three packages per row.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        findViewById<View>(R.id.activity_open_vip_back).setOnClickListener { finish() }
        findViewById<View>(R.id.activity_open_vip_buy).setOnClickListener { buy() }
        // Runs after the adapter is attached, so the answer has rows to fill.
        getPackageList()
    }

    /**
     * Loads the packages on an io thread and hands the answer to GetPackageListHandler.
     */
    fun getPackageList() {
        // There is no observeOn, so both callbacks run on an io thread and only pass a Message to
        // the handler. The error callback sends what 2 with no obj. An empty token is sent as is.
        ApiManage.getApi().getPackageList(mApp.token).subscribeOn(Schedulers.io()).subscribe({ bean: PackageListBean? ->
            val msg = Message.obtain()
            if (bean != null && bean.code == 1 && bean.data != null) {
                // What 1 carries the package list; what 2 carries the server's msg, which may be
                // null.
                msg.what = 1
                msg.obj = bean.data
            } else {
                msg.what = 2
                msg.obj = bean?.msg
            }
            handler.sendMessage(msg)
        }, { e: Throwable? ->
            handler.sendEmptyMessage(2)
        })
    }

    /**
     * Called by the adapter when a package is tapped: the buy bar names the chosen package.
     */
    fun modifiy(name: String) {
        findViewById<TextView>(R.id.activity_open_vip_buy_name).text = name
    }

    /**
     * 立即开通: a guest can't buy; a user orders the chosen package at the server and pays it with
     * WeChat.
     */
    fun buy() {
        // Login is checked before the package, so a guest is told to log in even with nothing
        // chosen.
        if (mApp.token.isEmpty()) {
            MyToastUtils.showToast("请先登录后再开通会员")
            return
        }
        if (packId.isEmpty()) {
            MyToastUtils.showToast("请选择会员套餐")
            return
        }
        // Both callbacks below dismiss this dialog.
        showDialog()
        // Results come back on the main thread because they touch the dialog and toasts.
        ApiManage.getApi().createOrder(mApp.token, packId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ bean: WxPayBean? ->
            dismissDialog()
            if (bean != null && bean.code == 1 && bean.data != null) {
                // The pay answer comes back from WeChat to WXPayEntryActivity.
                if (!mApp.msgApi.isWXAppInstalled) {
                    MyToastUtils.showToast("您还未安装微信客户端")
                } else {
                    // Every field is copied unchanged from the server's order answer.
                    val req = PayReq()
                    req.appId = bean.data.appid
                    req.partnerId = bean.data.partnerid
                    req.prepayId = bean.data.prepayid
                    req.packageValue = bean.data.packageValue
                    req.nonceStr = bean.data.noncestr
                    req.timeStamp = bean.data.timestamp
                    req.sign = bean.data.sign
                    // sendReq only hands the request to WeChat; nothing here learns the payment
                    // result.
                    mApp.msgApi.sendReq(req)
                }
            } else {
                // The server's message is preferred; the fixed text covers a null answer or a null
                // msg.
                MyToastUtils.showToast(bean?.msg ?: "创建订单失败!")
            }
        }, { e: Throwable? ->
            dismissDialog()
            MyToastUtils.showToast("创建订单失败!")
        })
    }

    // A paid order closes this page.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openVipEvent(event: OpenVipEvent) {
        // Other event types are ignored.
        if ("exit" == event.type) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
