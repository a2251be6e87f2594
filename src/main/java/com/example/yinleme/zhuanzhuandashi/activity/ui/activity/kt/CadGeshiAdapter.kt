/*
 * Binds a single-choice list of format options and stores the chosen item's code, not its name, in
 * the shared dataFormat box. The radio button and the row click both set that code, clear every
 * other item's isCheck in list2 by index, and redraw all rows, posting the redraw while the
 * RecyclerView is computing layout. The caller sees the new choice through the Ref.ObjectRef
 * boxes.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.support.v7.widget.RecyclerView
import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

import kotlin.jvm.internal.Ref

class CadGeshiAdapter(private val dataFormat: Ref.ObjectRef<String>, private val list2: Ref.ObjectRef<MutableList<GuGeTypeBean>>,    private val geshiRv: RecyclerView?,
                      layoutResId: Int, data: MutableList<GuGeTypeBean>?) :
    BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder?, item: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text, item?.name)
        val checkBox = holder?.getView<RadioButton>(R.id.item_guge_list_check)
        checkBox?.isChecked = item?.isCheck!!
        // Setting isChecked during binding can trigger a listener left on a recycled view;
        // requiring isPressed ignores those calls.
        checkBox?.setOnCheckedChangeListener { checkBox, b ->
            if (checkBox.isPressed) {
                if (b) {
                    dataFormat.element = item?.code!!

                    //不能在fun (view: View, b: Boolean) {}中直接用，会报异常，也可以用recycleView.post{ adapter.notifyDataSetChanged}
                    list2.element!!.forEachIndexed { index, bean ->
                        bean.isCheck = index == holder?.layoutPosition
                    }

                    if (geshiRv?.isComputingLayout!!) {
                        geshiRv?.post { notifyDataSetChanged() }
                    } else {
                        notifyDataSetChanged()
                    }
                }
            }
        }

        holder?.itemView?.setOnClickListener {
            // Re-tapping the selected format returns here, so no refresh runs.
            if (item!!.isCheck!!) return@setOnClickListener
            dataFormat.element = item.code

            // Only the entry whose index equals the row's layout position stays checked, e.g. a
            // tap on position 0 unchecks 1, 2 and so on.
            list2.element!!.forEachIndexed { index, bean ->
                bean.isCheck = index == holder?.layoutPosition
            }

            // notifying while the list is laying out throws, so defer it
            if (geshiRv?.isComputingLayout!!) {
                geshiRv?.post { notifyDataSetChanged() }
            } else {
                notifyDataSetChanged()
            }
        }

    }
}
