/*
 * Binds a single-choice colour list and, on each new choice, replaces the option list of a second
 * selector. The chosen item's code goes into colorType, only the tapped row stays checked in
 * secaiList, and all rows are redrawn, posted if the RecyclerView is mid-layout. Next, the second
 * selector's data is rebuilt from one of two source lists through the activity's UpDataList and
 * pushed to the adapter held in mAdapter2. All state lives in Ref.ObjectRef boxes shared with the
 * caller.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.support.v7.widget.RecyclerView
import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

import kotlin.jvm.internal.Ref

class CadSecaiAdapter(
    private val activity: FileListActivity,
    private val colorType: Ref.ObjectRef<String>,
    private val secaiList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
    private val secaiRv: RecyclerView?,
    private val dataFormat: Ref.ObjectRef<String>,
    private val list2: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
    private val shuchuList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
    private val mAdapter2: Ref.ObjectRef<BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>?>,
    private val shuchuList2: Ref.ObjectRef<MutableList<GuGeTypeBean>>,


    layoutResId: Int, data: MutableList<GuGeTypeBean>?
) :
    BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder?, item: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text, item?.name)
        val checkBox = holder?.getView<RadioButton>(R.id.item_guge_list_check)
        checkBox?.isChecked = item?.isCheck!!
        // The isPressed check keeps programmatic isChecked changes on recycled rows from counting
        // as a selection.
        checkBox?.setOnCheckedChangeListener { checkBox, b ->
            if (checkBox.isPressed) {
                if (b) {
                    colorType.element = item?.code!!

                    //不能在fun (view: View, b: Boolean) {}中直接用，会报异常，也可以用recycleView.post{ adapter.notifyDataSetChanged}
                    secaiList.element!!.forEachIndexed { index, bean ->
                        bean.isCheck = index == holder?.layoutPosition
                    }

                    if (secaiRv?.isComputingLayout!!) {
                        secaiRv?.post { notifyDataSetChanged() }
                    } else {
                        notifyDataSetChanged()
                    }
                    // Code "1" rebuilds list2 from shuchuList and any other code from shuchuList2;
                    // both branches reset dataFormat to "jpg".
                    if (colorType.element == "1") {
                        dataFormat.element = "jpg"
                        list2.element =  activity.UpDataList(shuchuList.element!!)
                        // If mAdapter2 holds no adapter yet, list2 is still replaced but nothing
                        // is redrawn.
                        mAdapter2.element?.setNewData(list2.element)
                    } else {
                        dataFormat.element = "jpg"
                        list2.element =  activity.UpDataList(shuchuList2.element!!)
                        mAdapter2.element?.setNewData(list2.element)
                    }
                }
            }
        }

        holder?.itemView?.setOnClickListener {
            // Tapping the colour already selected returns here, so the format list is not rebuilt.
            if (item!!.isCheck!!) return@setOnClickListener
            colorType.element = item.code

            // Selection is matched by list index against the row's layout position, so the two
            // must line up.
            secaiList.element!!.forEachIndexed { index, bean ->
                bean.isCheck = index == holder?.layoutPosition
            }

            // notifying while the list is laying out throws, so defer it
            if (secaiRv?.isComputingLayout!!) {
                secaiRv?.post { notifyDataSetChanged() }
            } else {
                notifyDataSetChanged()
            }

            // Same branch as the radio path: the format list follows the colour code, so changing
            // colour always swaps the formats offered next.
            if (colorType.element == "1") {
              dataFormat.element = "jpg"
                list2.element = activity.UpDataList(shuchuList.element!!)
                mAdapter2.element?.setNewData(list2.element)
            } else {
                dataFormat.element = "jpg"
                list2.element =  activity.UpDataList(shuchuList2.element!!)
                mAdapter2.element?.setNewData(list2.element)
            }
        }
    }
}
