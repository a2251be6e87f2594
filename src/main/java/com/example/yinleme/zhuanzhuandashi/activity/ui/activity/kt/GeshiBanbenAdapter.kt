/*
 * Shows the DWG/DXF output-format choices of CAD版本转换. It binds each row's label and check state
 * from its GuGeTypeBean and hands both the radio button's change and the row's click to listener
 * objects. Those listeners get this adapter, the item and the holder, and they reach the format
 * list and both version lists through the three getters.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

/**
 * The output format grid of CAD版本转换 (DWG/DXF). A choice is handled by GeShiCheckedListener and
 * GeShiClickListener, which also swap the version grid to banbenList1 (dwg) or banbenList2.
 */
class GeshiBanbenAdapter(val activity: CadToImageActivity,
                         private val shuchuList: MutableList<GuGeTypeBean>,
                         private val banbenList1: MutableList<GuGeTypeBean>,
                         private val banbenList2: MutableList<GuGeTypeBean>,
                         layoutResId: Int, data: MutableList<GuGeTypeBean>?) :
    BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(layoutResId, data) {

    /**
     * The getters expose the constructor lists to GeShiCheckedListener and GeShiClickListener.
     */
    fun getShuchuList() = shuchuList

    fun getBanbenList1() = banbenList1

    fun getBanbenList2() = banbenList2

    override fun convert(holder: BaseViewHolder?, item: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text, item?.name)
        val checkBox = holder?.getView<RadioButton>(R.id.item_guge_list_check)
        // The check state is set before the listener is attached, so binding a row does not fire
        // GeShiCheckedListener for the old state.
        checkBox?.isChecked = item!!.isCheck
        checkBox?.setOnCheckedChangeListener(GeShiCheckedListener(this, item, holder))
        holder?.itemView?.setOnClickListener(GeShiClickListener(this, item, holder))
    }
}
