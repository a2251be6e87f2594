package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

/**
 * Posted to the package RecyclerView: redraws every package row (and so the comparison header)
 * from OpenVipActivity.packList once the current layout pass is over.
 */
class AdapterRefreshTask(private val objectRef: Ref.ObjectRef<OpenVipPackageAdapter?>) : Runnable {
    override fun run() {
        // If no adapter was set when the task was made, nothing is redrawn.
        objectRef.element?.notifyDataSetChanged()
    }
}
