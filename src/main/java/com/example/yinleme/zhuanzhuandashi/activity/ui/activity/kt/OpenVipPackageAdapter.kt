/*
 * Binds each membership package row in a list and, as a side effect, fills the host screen's
 * comparison panel and shared App fields. convert styles the row, then picks a branch by layout
 * position. Position 0 copies the package's name, daily limit, size cap, validity text and
 * batch-processing flag into the CJ fields, position 1 into the year fields, and every other
 * position into the week fields, each with matching activity views. A click stores the package as
 * the purchase target, moves the single checked flag to the tapped row in the activity's packList,
 * and refreshes the list so convert redraws the selection.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.graphics.Typeface
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean
import com.example.yinleme.zhuanzhuandashi.manager.AdUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyLogUtils
import java.math.BigDecimal
import kotlin.jvm.internal.Ref

/**
 * Holds the handler only to reach its activity, whose views, packList, packId and app channel the
 * binding and click code read and write.
 */
class OpenVipPackageAdapter(private val handler: GetPackageListHandler,layoutResId:Int, data:MutableList<PackageListBean.Data?>?)
    :BaseQuickAdapter<PackageListBean.Data,BaseViewHolder>(layoutResId,data){
    /**
     * Runs for each bound row, and again after every notifyDataSetChanged, so the App and activity
     * writes below repeat on each rebind.
     */
    override fun convert(helper: BaseViewHolder?, item: PackageListBean.Data?) {
        val itemBuyPackListTitle = helper?.getView<TextView>(R.id.item_buy_pack_list_title)
        val itemBuyPackListYouhui = helper?.getView<TextView>(R.id.item_buy_pack_list_youhui)
        helper?.setText(R.id.item_buy_pack_list_title,item?.name)

        // Only on this channel are the title and price enlarged and bolded; other channels keep
        // the layout's styling.
        if (AdUtils.isDaSouChannel()) {
            //如果是大搜车渠道
            itemBuyPackListTitle?.typeface=Typeface.DEFAULT_BOLD
            itemBuyPackListTitle?.textSize = 14f
            itemBuyPackListYouhui?.textSize=30f
            itemBuyPackListYouhui?.typeface=Typeface.DEFAULT_BOLD

        }
        val itemBuyPackListYuanjia = helper?.getView<TextView>(R.id.item_buy_pack_list_yuanjia)
        // The branch depends on layout position, not package id, so which panel a package fills
        // follows the order of the list data.
        if (helper!=null&&helper!!.getLayoutPosition() == 0){

            App.CJtitle = item?.name
            // file_limit_num is compared as a string: "0" shows as unlimited, and any other value
            // such as "5" becomes "5份/日".
            if ("0"==item?.file_limit_num){
                App.CJNumber ="无限制"
            }else{
                App.CJNumber ="${item?.file_limit_num}份/日"
            }
            App.cjTime = item?.exptime_text
            App.CJSize = item?.file_maxsize
            if ("0"==item?.batch_process){
                //次卡批量处理后面得叉叉
                handler.activity.findViewById<ImageView>(R.id.cj_vip_piliang_icon1).setImageDrawable(ActivityCompat.getDrawable(handler.activity,R.drawable.week_vip_new_x))
            }else {
                //次卡批量处理后面得勾勾
                handler.activity.findViewById<ImageView>(R.id.cj_vip_piliang_icon1).setImageDrawable(ActivityCompat.getDrawable(handler.activity,R.drawable.year_vip_new_gou))
            }
            handler.activity.findViewById<TextView>(R.id.activity_open_vip_cjtitle1).text=App.CJtitle
            // With file_maxsize "15" this shows "≤15M".
            handler.activity.findViewById<TextView>(R.id.activity_open_vip_sup_size1).text="≤${App.CJSize}M"
            handler.activity.findViewById<TextView>(R.id.activity_open_vip_cj_year1).text=App.cjTime
            handler.activity.findViewById<TextView>(R.id.activity_open_vip_cj_number1).text=App.CJNumber

        }else if(helper!=null&&helper.layoutPosition == 1){
            App.Yeartitle = item?.name

            if ("0"==item?.file_limit_num){
                App.YearNumber ="无限制"
            }else{
                App.YearNumber ="${item?.file_limit_num}份/日"
            }
            App.yeartime = item?.exptime_text
            App.YearSize = item?.file_maxsize
            // HintViplimit is set only from the position-1 package, parsed from the same size
            // string as YearSize.
            App.HintViplimit = Integer.valueOf(item?.file_maxsize)
            if ("0"==item?.batch_process){
                //年卡批量处理后面得叉叉
                handler.activity.findViewById<ImageView>(R.id.year_vip_piliang_icon1).setImageDrawable(ActivityCompat.getDrawable(handler.activity,R.drawable.week_vip_new_x))
            }else {
                //年卡批量处理后面得勾勾
                handler.activity.findViewById<ImageView>(R.id.year_vip_piliang_icon1).setImageDrawable(ActivityCompat.getDrawable(handler.activity,R.drawable.year_vip_new_gou))
            }

            handler.activity.findViewById<TextView>(R.id.activity_open_vip_yeartitle1).text=App.Yeartitle
            handler.activity.findViewById<TextView>(R.id.activity_open_vip_niandu1).text=App.yeartime
            handler.activity.findViewById<TextView>(R.id.activity_open_vip_year_number1).text=App.YearNumber
            handler.activity.findViewById<TextView>(R.id.activity_open_vip_year_size1).text="≤${App.YearSize}M"

        }else {
            // Every position from 2 on lands here, so with more than three packages the last one
            // bound overwrites the week fields and views.
            App.WeekPrice = item?.money

            if ("0"==item?.file_limit_num){
                App.WeekNumber ="无限制"
            }else{
                App.WeekNumber ="${item?.file_limit_num}份/日"
            }
            MyLogUtils.testLog("App.WeekNumber==${App.WeekNumber}")
            App.WeekSize = item?.file_maxsize
            App.WeekTime = item?.exptime_text
            App.Weektitle = item?.name

            // batch_process "0" shows the cross icon, and any other value shows the tick.
            if ("0"==item?.batch_process){
                handler.activity.findViewById<ImageView>(R.id.week_vip_piliang_icon1).setImageDrawable(ActivityCompat.getDrawable(handler.activity,R.drawable.week_vip_new_x))
            }else {
                handler.activity.findViewById<ImageView>(R.id.week_vip_piliang_icon1).setImageDrawable(ActivityCompat.getDrawable(handler.activity,R.drawable.year_vip_new_gou))
            }

            handler.activity.findViewById<TextView>(R.id.activity_open_vip_week_size1).text="≤${App.WeekSize}M"
            handler.activity.findViewById<TextView>(R.id.activity_open_vip_week_day1).text=App.WeekTime
            handler.activity.findViewById<TextView>(R.id.activity_open_vip_week_number1).text=App.WeekNumber
            handler.activity.findViewById<TextView>(R.id.activity_open_vip_weektitle1).text=App.Weektitle

        }

        // Price and the "元/<validity>" unit are set for every row, whichever branch ran above.
        helper?.setText(R.id.item_buy_pack_list_youhui,item?.money)
        helper?.setText(R.id.item_buy_pack_list_time,"元/${item?.exptime_text}")
        val itemBuyPackListJiaobiao = helper?.getView<ImageView>(R.id.item_buy_pack_list_jiaobiao)
        val itemBuyPackListLayout = helper?.getView<RelativeLayout>(R.id.item_buy_pack_list_layout)
        // The corner badge is shown only when recommend is exactly "1".
        if ("1" == item?.recommend) {
            itemBuyPackListJiaobiao?.visibility = View.VISIBLE
        } else {
            itemBuyPackListJiaobiao?.visibility = View.GONE
        }

        // item must be non-null here or the !! throws. Checked rows get the highlighted border and
        // also rewrite the shared promo text, so the checked row decides what the activity shows.
        when (item?.isIscheck!!){
            true ->{
                itemBuyPackListLayout?.background = ContextCompat.getDrawable(handler.activity,R.drawable.btn_fa991b_bk_5)

                //先判断是否是非其他渠道 再判断名称来确定赠送列表是 1/2条数据都可   1.2等价替换
                if (item?.include!=null && item.include.size>0 && !handler.activity.mApp.appChannel.contains("other")){
                    handler.activity.findViewById<TextView>(R.id.activity_open_vip_rv_zengsong).text = "购买后，会员在小程序、电脑网页端、电脑客户端同时生效~"
                }else{
                    handler.activity.findViewById<TextView>(R.id.activity_open_vip_rv_zengsong2).visibility=View.GONE

                    // Without includes, or on a channel containing "other", a name containing
                    // "天会员" gets the fixed daily-limit message and any other name shows "无". The
                    // second promo line is hidden in both cases.
                    if (item?.name!!.contains("天会员")){
                        handler.activity.findViewById<TextView>(R.id.activity_open_vip_rv_zengsong).text = "每日仅可转换5份文件，文件大小≤15M。"
                    }else{
                        handler.activity.findViewById<TextView>(R.id.activity_open_vip_rv_zengsong).text = "无"
                    }
                }

            }
            false ->{
                // Unchecked rows only get the plain border; the promo text stays as the checked
                // row set it.
                itemBuyPackListLayout?.background = ContextCompat.getDrawable(handler.activity,R.drawable.btn_eee_bk_5)

            }
        }
        helper?.itemView?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // The listener captures this row's item and holder. The id and name must be
                // non-null or the !! throws before any state changes.
                handler.activity.packId = item?.id!!
                handler.activity.findViewById<TextView>(R.id.activity_open_vip_buy_allmoney).text=item?.money
                handler.activity.modifiy(item?.name!!)
                // money must parse as a decimal or BigDecimal throws; isSuperPack is true only
                // when the id is "13".
                App.payMoney = BigDecimal(item?.money)
                App.isSuperPack = "13" == item?.id
                App.goodsId = item?.id
                App.goodsName = item?.name
                App.goodsNumber = 1
                // expdate is wrapped in a font tag so only the date renders in the highlight
                // colour.
                handler.activity.findViewById<TextView>(R.id.activity_open_vip_buy_alltime).text= Html.fromHtml("购买至<font color=\"#FA991B\">"+"${item?.expdate}"+"</font>")
                // Exactly one entry ends checked. For a tap at position 2 in a list of three,
                // entries 0 and 1 become false and entry 2 true; this relies on packList matching
                // the adapter's row order.
                for ((index, value) in handler.activity.packList!!.withIndex()) {
                    value.isIscheck = index == helper?.layoutPosition
                }
                // The adapter is wrapped in a holder so it can be handed to AdapterRefreshTask.
                val objectRef: Ref.ObjectRef<OpenVipPackageAdapter?> = Ref.ObjectRef<OpenVipPackageAdapter?>()
                objectRef.element = this@OpenVipPackageAdapter



                // RecyclerView throws if the adapter notifies changes while it is computing
                // layout. In that case AdapterRefreshTask is posted to the list's queue to run
                // after the current pass.
                if (handler.activity.findViewById<RecyclerView>(R.id.activity_open_vip_rv)?.isComputingLayout!!){

                    if (handler.activity.findViewById<RecyclerView>(R.id.activity_open_vip_rv)!=null){

                        handler.activity.findViewById<RecyclerView>(R.id.activity_open_vip_rv).post(AdapterRefreshTask(objectRef))
                    }
                } else {
                    // notifyDataSetChanged rebinds the visible rows, so convert reapplies borders
                    // from the new checked flags and reruns the position writes to App.
                    objectRef.element!!.notifyDataSetChanged()
                }
            }

        })


    }
}
