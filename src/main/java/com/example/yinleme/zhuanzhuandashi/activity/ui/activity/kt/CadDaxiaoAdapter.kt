/*
 * Binds a single-choice list of GuGeTypeBean options and writes the chosen option's name into the
 * shared imageSize box. Tapping the radio button or the whole row runs the same steps: store the
 * name, mark only the tapped row checked in daxiaoList, then redraw every row. The redraw is
 * deferred through post when the RecyclerView is mid-layout. The Ref.ObjectRef parameters are
 * boxes shared with the caller, so the caller reads the new selection from them without a
 * callback.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.support.v7.widget.RecyclerView
import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

import kotlin.jvm.internal.Ref

class CadDaxiaoAdapter(
    private val imageSize: Ref.ObjectRef<String>,
    private val daxiaoList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
    private val daxiaoRv: RecyclerView?,
    layoutResId: Int,
    data: MutableList<GuGeTypeBean>?
) :
    BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder?, item: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text, item?.name)
        val checkBox = holder?.getView<RadioButton>(R.id.item_guge_list_check)
        checkBox?.isChecked = item?.isCheck!!
        // A recycled row keeps its earlier listener, so setting isChecked above can fire it; the
        // isPressed test lets only a real touch change the selection.
        checkBox?.setOnCheckedChangeListener { checkBox, b ->
            if (checkBox.isPressed) {
                if (b) {
                    imageSize.element = item?.name!!

                    //不能在fun (view: View, b: Boolean) {}中直接用，会报异常，也可以用recycleView.post{ adapter.notifyDataSetChanged}
                    daxiaoList.element!!.forEachIndexed { index, bean ->
                        bean.isCheck = index == holder?.layoutPosition
                    }

                    if (daxiaoRv?.isComputingLayout!!) {
                        daxiaoRv?.post { notifyDataSetChanged() }
                    } else {
                        notifyDataSetChanged()
                    }
                }
            }
        }

        holder?.itemView?.setOnClickListener {
            if (item!!.isCheck!!) return@setOnClickListener
            imageSize.element = item.name

            // The tapped row is found by matching list index to layout position: tapping position
            // 2 of four leaves only index 2 checked.
            daxiaoList.element!!.forEachIndexed { index, bean ->
                bean.isCheck = index == holder?.layoutPosition
            }

            // notifying while the list is laying out throws, so defer it
            if (daxiaoRv?.isComputingLayout!!) {
                daxiaoRv?.post { notifyDataSetChanged() }
            } else {
                notifyDataSetChanged()
            }
        }
    }
}
