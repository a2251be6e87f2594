package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

import kotlin.jvm.internal.Ref

/**
 * The PDF转CAD format grid (DWG/DXF). A choice goes through PdfToWordGeShiCheckedListener (the
 * row's radio) or PdfToWordGeShiClickListener (the row), which set the format and put the matching
 * version list, kept in `list`, into the version grid.
 */
class PdfToWordGeshiAdapter(
    val activity: PdfToWordActivity,
    shuchu: List<GuGeTypeBean>,
    banben1: List<GuGeTypeBean>,
    banben2: List<GuGeTypeBean>,
    var list: List<GuGeTypeBean>
) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, shuchu) {

    /**
     * Shared with every row's listeners, so one list and one adapter reference serve all rows.
     */
    val shuchuList = Ref.ObjectRef<List<GuGeTypeBean>>()
    val adapterRef = Ref.ObjectRef<PdfToWordGeshiAdapter>()
    val banbenList1 = Ref.ObjectRef<List<GuGeTypeBean>>()
    val banbenList2 = Ref.ObjectRef<List<GuGeTypeBean>>()

    init {
        shuchuList.element = shuchu
        banbenList1.element = banben1
        banbenList2.element = banben2
    }

    override fun convert(helper: BaseViewHolder, item: GuGeTypeBean) {
        helper.setText(R.id.item_guge_list_name, item.name)
        helper.itemView.isSelected = item.isCheck
        val check = helper.getView<RadioButton>(R.id.item_guge_list_check)
        // The previous binding's listener is still attached when isChecked is set; its isPressed
        // check keeps it from acting.
        check.isChecked = item.isCheck
        // New listeners at each bind capture this row's item and holder.
        check.setOnCheckedChangeListener(PdfToWordGeShiCheckedListener(activity, item, helper, this, shuchuList, adapterRef, banbenList1, banbenList2))
        helper.itemView.setOnClickListener(PdfToWordGeShiClickListener(activity, item, helper, shuchuList, adapterRef, this, banbenList1, banbenList2))
    }
}
