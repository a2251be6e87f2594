package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

/**
 * One option grid of CadToImageActivity (item_guge_list rows): a tap on a row checks that item
 * only and hands it to choose, which writes it into the field the conversion reads.
 */
open class CadOptionAdapter(layoutResId: Int, data: MutableList<GuGeTypeBean>?,
                            private val choose: (GuGeTypeBean) -> Unit) :
    BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder?, item: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text, item?.name)
        // Throws if the adapter is given a null item.
        holder?.getView<RadioButton>(R.id.item_guge_list_check)?.isChecked = item!!.isCheck
        holder?.itemView?.setOnClickListener {
            // choose runs before the check states change, so the field is written even if the
            // redraw fails.
            choose(item)
            for (bean in data) {
                // Compared by identity, so two beans with equal values are still one choice each.
                bean.isCheck = bean === item
            }
            // The whole grid is redrawn so the previously checked row shows unchecked.
            notifyDataSetChanged()
        }
    }
}
