/*
 * Lists the user's orders from the server and reloads them when an OrderRecordEvent arrives.
 * onCreate registers with EventBus and onDestroy unregisters, so only a live page gets the event.
 * The adapter starts empty; getOrderList replaces its rows with the server's answer and toggles
 * the empty hint from the result.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.base.BasePresent
import com.example.yinleme.zhuanzhuandashi.bean.OrderListBean
import com.example.yinleme.zhuanzhuandashi.event.OrderRecordEvent
import com.example.yinleme.zhuanzhuandashi.retrofitService.ApiManage
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_order_record.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的订单
 */
class OrderRecordActivity : BaseActivity<BasePresent>() {

    var adapter: BaseQuickAdapter<OrderListBean.Data, BaseViewHolder>? = null

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_record)
        EventBus.getDefault().register(this)

        activity_order_record_back.setOnClickListener {
            finish()
        }

        // The adapter starts with an empty list, and setNewData later replaces its contents.
        adapter = object : BaseQuickAdapter<OrderListBean.Data, BaseViewHolder>(R.layout.item_order_record, ArrayList()) {
            override fun convert(helper: BaseViewHolder, item: OrderListBean.Data) {
                helper.setText(R.id.item_order_record_name, item.name)
                helper.setText(R.id.item_order_record_money, "¥" + item.money)
                helper.setText(R.id.item_order_record_time, item.createtime)
                // Only the string "1" reads as 已支付; any other status, null included, shows 未支付.
                helper.setText(R.id.item_order_record_status, if (item.status == "1") "已支付" else "未支付")
            }
        }
        activity_order_record_rv.layoutManager = LinearLayoutManager(this)
        activity_order_record_rv.adapter = adapter

        // Only this first load opens the dialog; a reload from the event runs without it.
        showDialog()
        getOrderList()
    }

    //获取订单列表
    fun getOrderList() {
        ApiManage.getApi()
            .getOrderList(mApp.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissDialog()
                if (it.code == 1) {
                    // The list is replaced, not appended, and a null data becomes an empty list so
                    // the empty hint can still show.
                    adapter?.setNewData(it.data ?: ArrayList())
                    // This reads the adapter's data after the replacement, so it matches the rows
                    // now on screen.
                    activity_order_record_empty.visibility = if (adapter!!.data.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    // When code is not 1, the rows already shown stay as they were.
                    MyToastUtils.showToast(it.msg)
                }
            }, {
                // On a network or parse error the dialog closes and the old rows stay.
                dismissDialog()
                MyToastUtils.showToast("获取订单失败!")
            })
    }

    /**
     * 支付成功后重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderRecordEvent(event: OrderRecordEvent) {
        // Events of any other type are ignored.
        if (event.type == "pay") {
            getOrderList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
