/*
 * Does the same selection work as the checked listener, but on a click: it sets data_format from
 * the bean's code, checks only the clicked row, refreshes the adapter (posted if the RecyclerView
 * is mid-layout), resets data_version to "33", and reloads the version list from getBanbenList1
 * for "dwg" or getBanbenList2 otherwise.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

internal class GeShiClickListener(private val adapter: GeshiBanbenAdapter,
                                  private val bean: GuGeTypeBean,
                                  private val holder: BaseViewHolder?)  : View.OnClickListener{

    override fun onClick(view: View) {
        // Clicking the row that is already checked leaves format, version and lists unchanged.
        if (bean.isCheck) {
            return
        }
        val activity = adapter.activity
        activity.data_format = bean.code!!
        for ((i, data) in adapter.getShuchuList().withIndex()) {
            // The holder's layoutPosition picks the checked row; a null holder unchecks all rows.
            data.isCheck = holder != null && i == holder.layoutPosition
        }

        if (activity.findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv)?.isComputingLayout!!) {
            activity.findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv)?.post { adapter.notifyDataSetChanged() }
        } else {
            adapter.notifyDataSetChanged()
        }

        if (activity.data_format == "dwg") {
            activity.data_version = "33"
            activity.list = activity.UpDataList(adapter.getBanbenList1())
            activity.mAdapter?.setNewData(activity.list)
        } else {
            activity.data_version = "33"
            activity.list = activity.UpDataList(adapter.getBanbenList2())
            activity.mAdapter?.setNewData(activity.list)
        }
    }
}
