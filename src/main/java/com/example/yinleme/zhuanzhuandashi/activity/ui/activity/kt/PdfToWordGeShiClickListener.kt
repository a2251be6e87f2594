/*
 * Click counterpart of PdfToWordGeShiCheckedListener. Tapping an unselected format row stores its
 * code in data_format and leaves only that row checked in shuchuList. It then refreshes the format
 * adapter and rebuilds the version list shown in mAdapter.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

import kotlin.jvm.internal.Ref

class PdfToWordGeShiClickListener(
    val activity: PdfToWordActivity,
    val bean: GuGeTypeBean,
    val holder: BaseViewHolder?,
    val shuchuList: Ref.ObjectRef<List<GuGeTypeBean>>,
    val adapterRef: Ref.ObjectRef<PdfToWordGeshiAdapter>,
    val adapter: PdfToWordGeshiAdapter,
    val banbenList1: Ref.ObjectRef<List<GuGeTypeBean>>,
    val banbenList2: Ref.ObjectRef<List<GuGeTypeBean>>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Tapping the row that is already selected returns early, so format, version and both
        // lists are left as they are.
        if (bean.isCheck) return
        activity.data_format = bean?.code!!
        var i = 0
        // With a null holder no index matches, and every entry ends up unchecked.
        for (bean1 in shuchuList.element!!) {
            bean1.isCheck = i == holder?.layoutPosition
            i++
        }
        adapterRef.element = adapter
        // Posting defers notifyDataSetChanged past the current layout pass, during which
        // RecyclerView rejects adapter notifications.
        if (activity.findViewById<RecyclerView>(R.id.activity_pdftoword_geshi_rv)?.isComputingLayout!!) {
            activity.findViewById<RecyclerView>(R.id.activity_pdftoword_geshi_rv)?.post {
                adapterRef.element!!.notifyDataSetChanged()
            }
        } else {
            adapterRef.element!!.notifyDataSetChanged()
        }
        // dwg loads banbenList1 and any other format loads banbenList2; the version is 0 for the
        // PDF转CAD title and 33 otherwise, whichever list is used.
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
