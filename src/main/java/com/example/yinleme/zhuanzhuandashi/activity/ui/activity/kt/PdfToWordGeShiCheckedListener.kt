/*
 * Handles a user toggling a row in PdfToWordActivity's output-format list. The row's code becomes
 * data_format, and that row becomes the only checked entry in shuchuList. The format adapter is
 * then refreshed and the version list rebuilt. Lists and adapter are read through Ref.ObjectRef
 * holders, so each event uses their current element, not the value held at construction.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.support.v7.widget.RecyclerView
import android.widget.CompoundButton

import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

import kotlin.jvm.internal.Ref

class PdfToWordGeShiCheckedListener(
    val activity: PdfToWordActivity,
    val bean: GuGeTypeBean?,
    val holder: BaseViewHolder?,
    val adapter: PdfToWordGeshiAdapter,
    val shuchuList: Ref.ObjectRef<List<GuGeTypeBean>>,
    val adapterRef: Ref.ObjectRef<PdfToWordGeshiAdapter>,
    val banbenList1: Ref.ObjectRef<List<GuGeTypeBean>>,
    val banbenList2: Ref.ObjectRef<List<GuGeTypeBean>>
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only user touches get through; checked changes set from code are ignored, so
        // programmatic updates do not re-run this handler.
        if (buttonView.isPressed) {
            if (isChecked) {
                activity.data_format = bean?.code!!
                var i = 0
                // Leaves exactly one entry checked, the one at holder's layoutPosition: tapping
                // position 2 of 4 gives false, false, true, false.
                for (bean1 in shuchuList.element!!) {
                    bean1.isCheck = i == holder?.layoutPosition
                    i++
                }
                adapterRef.element = adapter
                // RecyclerView disallows adapter notifications while it is computing layout, so in
                // that case the refresh is posted to run afterwards.
                if (activity.findViewById<RecyclerView>(R.id.activity_pdftoword_geshi_rv)?.isComputingLayout!!) {
                    activity.findViewById<RecyclerView>(R.id.activity_pdftoword_geshi_rv)?.post {
                        adapterRef.element!!.notifyDataSetChanged()
                    }
                } else {
                    adapterRef.element!!.notifyDataSetChanged()
                }
                // data_version depends only on title_2, while data_format just picks which list
                // goes through UpDataList: banbenList1 for dwg, banbenList2 otherwise.
                if (activity.data_format == "dwg") {
                    if (activity.title_2 == "PDF转CAD") {
                        activity.data_version = "0"
                    } else {
                        activity.data_version = "33"
                    }
                    adapter.list = activity.UpDataList(banbenList1.element!!)
                    activity.mAdapter?.setNewData(adapter.list)
                } else {
                    if (activity.title_2 == "PDF转CAD") {
                        activity.data_version = "0"
                    } else {
                        activity.data_version = "33"
                    }
                    adapter.list = activity.UpDataList(banbenList2.element!!)
                    activity.mAdapter?.setNewData(adapter.list)
                }
            }
        }
    }
}
