package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Handler
import android.os.Message
import android.support.v7.widget.RecyclerView
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import kotlin.jvm.internal.Ref

/**
 * Receives the package list loaded in the background on the main thread: 1 carries the list,
 * which fills packList and refreshes the package rows; 2 is a failed load with the server's message.
 */
class GetPackageListHandler(val activity: OpenVipActivity) : Handler() {

    /**
     * Handler() binds to the looper of the thread that creates it, so it must be created on the
     * main thread.
     */
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        when (msg?.what) {
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val list = msg.obj as List<PackageListBean.Data>
                // Every row needs a check state for binding; the chosen package stays chosen.
                for (value in list) {
                    // Compares ids with ==, so a chosen package stays chosen after a reload.
                    value.isIscheck = value.id == activity.packId
                }
                // If packList is null, the rows are left unfilled.
                activity.packList?.clear()
                activity.packList?.addAll(list)
                val objectRef: Ref.ObjectRef<OpenVipPackageAdapter?> = Ref.ObjectRef<OpenVipPackageAdapter?>()
                objectRef.element = activity.adapter
                // Posting defers the redraw until the current layout pass is over.
                activity.findViewById<RecyclerView>(R.id.activity_open_vip_rv).post(AdapterRefreshTask(objectRef))
            }
            2 -> {
                // A missing message falls back to the default text.
                MyToastUtils.showToast(msg.obj as String? ?: "获取会员套餐失败!")
            }
        }
    }
}
