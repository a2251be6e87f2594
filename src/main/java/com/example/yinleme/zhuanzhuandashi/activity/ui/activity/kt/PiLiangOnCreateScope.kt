/*
 * Binds the rows of PiLiangActivity. The adapter shares host.list, so the activity changes an
 * item's progress or status and calls notifyItemChanged with its mindex to redraw that row.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import android.widget.ProgressBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils

/**
 * The rows of PiLiangActivity: name, progress out of 360 (360 = done) and status
 * (0 waiting, 1 converting, 2 done with the new size and a share button, 3 failed).
 */
class PiLiangOnCreateScope(val host: PiLiangActivity) :
    BaseQuickAdapter<FileInForBean, BaseViewHolder>(R.layout.item_pi_liang, host.list) {
    override fun convert(holder: BaseViewHolder?, item: FileInForBean?) {
        holder?.setText(R.id.item_pi_liang_name, item?.name)
        // A null item throws here.
        holder?.getView<ProgressBar>(R.id.item_pi_liang_progress)?.progress = item!!.progress
        // The percent is integer math, e.g. progress 175 gives 175*100/360 = 48%.
        holder?.setText(R.id.item_pi_liang_percent, (item.progress * 100 / 360).toString() + "%")
        holder?.setText(R.id.item_pi_liang_status, when (item.status) {
            1 -> "转换中"
            2 -> "转换完成 " + MyUtils.FormetFileSize(item.newSize)
            3 -> "转换失败"
            else -> "等待转换"
        })
        val share = holder?.getView<View>(R.id.item_pi_liang_share)
        // The share button shows only on finished rows, but its listener is set on every row.
        share?.visibility = if (item.status == 2) View.VISIBLE else View.GONE
        share?.setOnClickListener(PiLiangShareClick(this, item))
    }
}
