/*
 * Reacts when a format option becomes checked: it stores the option's code in the activity's
 * data_format, marks only that row as checked in the adapter's list, refreshes the adapter, and
 * reloads the version list. The refresh is posted when the RecyclerView is computing a layout,
 * because RecyclerView rejects adapter notifications during layout. Both outcomes reset
 * data_version to "33"; "dwg" loads getBanbenList1, and any other code loads getBanbenList2.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.support.v7.widget.RecyclerView
import android.widget.CompoundButton

import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

internal class GeShiCheckedListener(private val adapter: GeshiBanbenAdapter,
                                    private val bean: GuGeTypeBean?,
                                    private val holder: BaseViewHolder?)  : CompoundButton.OnCheckedChangeListener{

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // isPressed filters out check changes not made by a press, and unchecking does nothing.
        if (button.isPressed && isChecked) {
            val activity = adapter.activity
            // The !! throws if bean or its code is null.
            activity.data_format = bean?.code!!
            for ((i, data) in adapter.getShuchuList().withIndex()) {
                // A null holder leaves every row unchecked.
                data.isCheck = holder != null && i == holder.layoutPosition
            }
            // The !! throws if the RecyclerView with this id is not found in the activity.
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
}
