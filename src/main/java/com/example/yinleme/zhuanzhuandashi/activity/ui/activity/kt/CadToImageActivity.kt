/*
 * Lets the user convert one CAD file either into image files or into another CAD version, and the
 * mode is chosen by the "title" extra. onCreate reads the file bean and the option extras, builds
 * grids of option beans from index-paired label and code lists, and wires the start button. The
 * start button runs a chain of checks before any conversion starts: the new-user free count, the
 * logged-in profile through getInfor, or the guest limits. When a check passes, the chain ends in
 * getService, which starts a JniManager conversion on a worker thread through startCadToCad or
 * startCadToImage, and that thread posts a Message to the shared handler. Option fields such as
 * data_format, color_value and data_quality are shared state that is read only when a job starts,
 * and createRecord and upRecord report the job under the same key.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.base.BasePresent
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean
import com.example.yinleme.zhuanzhuandashi.manager.AdUtils
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager
import com.example.yinleme.zhuanzhuandashi.manager.JniManager
import com.example.yinleme.zhuanzhuandashi.manager.UpSingleFileManager
import com.example.yinleme.zhuanzhuandashi.manager.YouMengManager
import com.example.yinleme.zhuanzhuandashi.retrofitService.ApiManage
import com.example.yinleme.zhuanzhuandashi.utils.ImageLoadUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyLogUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils
import com.example.yinleme.zhuanzhuandashi.widget.AndroidBug5497Workaround
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.google.gson.Gson
import com.liulishuo.filedownloader.util.FileDownloadUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Holds the option state for one conversion run. It must be started with the extras "data" (a
 * FileInForBean as JSON), "title", "password" and "type", or onCreate fails.
 */
class CadToImageActivity :BaseActivity<BasePresent>() {

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    /**
     * The file being converted. Its path feeds the size checks, the JniManager calls, the record
     * size and the upload body.
     */
    var mBean: FileInForBean? = null
    /**
     * Set only in version-conversion mode, where it shows the version grid. It stays null in image
     * mode.
     */
    var mAdapter: BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>? = null
    /**
     * Each ...TypeList/...CodeList pair is matched by index: the label at index i gets the code at
     * index i when onCreate builds the option beans. Both lists must therefore keep the same
     * length and order, or get(index) throws or pairs the wrong code.
     */
    var shuchuTypeList = mutableListOf<String>("JPG", "BMP", "JPEG", "PNG", "WMF", "TIF", "EMF", "GIF")
    var shuchuCodeList = mutableListOf<String>("jpg", "bmp", "jpeg", "png", "wmf", "tif", "emf", "gif")
    var shuchu2TypeList = mutableListOf<String>("DWG", "DXF")
    var shuchu2CodeList = mutableListOf<String>("dwg", "dxf")
    /**
     * Colour mode: "彩色" (colour) maps to "1" and "黑白" (black and white) maps to "0".
     */
    var secaiTypeList = mutableListOf<String>("彩色", "黑白")
    var secaiCodeList = mutableListOf<String>("1", "0")
    /**
     * "-1" marks the custom-colour choice. getRequestBody and startCadToImage then read the colour
     * text from activity_cadtoimage_bg_edit instead of using the code.
     */
    var beijingTypeList = mutableListOf<String>("白色", "黑色", "自定义颜色")
    var beijingCodeList = mutableListOf<String>("#FFFFFF", "#000000", "-1")
    /**
     * These codes are percentages that imageYaSuo uses as JPEG quality. The "0" code is raised to
     * "10" there.
     */
    var zhiliangTypeList = mutableListOf<String>("高质量", "中质量", "低质量")
    var zhiliangCodeList = mutableListOf<String>("100", "50", "0")
    /**
     * The short version list, shown first in version mode. banbenTypeList2 extends it with older
     * releases, and labels found in both lists share the same code, for example "2018-2021" maps
     * to "33".
     */
    var banbenTypeList1 = mutableListOf<String>("2018-2021", "2013-2017", "2010/2011/2012", "2007/2008/2009"
            , "2004/2005/2006", "2000/2002", "AutoCAD 14", "AutoCAD 13", "AutoCAD 12")
    var banbenCodeList1 = mutableListOf<String>("33", "31", "29", "27", "24", "23", "21", "19", "16")
    var banbenTypeList2 = mutableListOf<String>("2018-2021", "2013-2017", "2010/2011/2012", "2007/2008/2009"
            , "2004/2005/2006", "2000/2002", "AutoCAD 14", "AutoCAD 13", "AutoCAD 12", "AutoCAD 9", "AutoCAD 10"
            , "AutoCAD 2.6", "AutoCAD 2.5")
    var banbenCodeList2 = mutableListOf<String>("33", "31", "29", "27", "24", "23", "21", "19", "16", "11", "13", "10"
            , "9")
    /**
     * Labels use the WIDTH*HEIGHT form. The conversion code in this file splits the selected label
     * (image_size), not its code.
     */
    var yemianSizeTypeList = mutableListOf<String>("1152*864", "800*600", "1024*768", "1280*720", "1280*800", "1280*960"
            , "1280*1024", "1366*768", "1400*1050", "1440*900", "1600*1200", "1680*1050", "1920*1080"
            , "1920*1200", "2048*1536", "2560*1600", "2560*1920", "4096*2160", "5120*2880", "7680*4320", "10240*4320")
    /**
     * Past "7" the codes are not in label order: "1400*1050" pairs with "9" and "1440*900" pairs
     * with "8".
     */
    var yemianSizeCodeList = mutableListOf<String>("0", "1", "2", "3", "4", "5",
            "6", "7", "9", "8", "10", "11", "12",
            "13", "14", "15", "16", "17", "18", "19",
            "20")

    /**
     * Selects the mode. It is compared with the exact strings "CAD转图片" (CAD to image) and
     * "CAD版本转换" (CAD version conversion) in onCreate, getEndPath and getRequestBody.
     */
    var title = ""
    /**
     * Read-only view of title.
     */
    val title_2: String get() = title

    var pwd = ""

    /**
     * Each default equals the code of the first, pre-checked entry of its option list, so the
     * values sent match the highlighted option until the user picks another. onCreate switches
     * data_format to "dwg" in version mode.
     */
    var data_format = "jpg"
    var color_type = "1" //默认彩色
    var color_value = "#FFFFFF" //默认白色
    var data_quality = "100"//默认高质量
    var data_version = "33" //默认2018-2021

    /**
     * The version beans shown by mAdapter. After UpDataList this is the same instance as list2 in
     * onCreate.
     */
    var list = mutableListOf<GuGeTypeBean>()
    /**
     * Comes from the "type" extra and is passed to YouMengManager and showVipHintDialog.
     * getService runs a version conversion when it equals "cadversion" and an image conversion
     * otherwise.
     */
    var type = ""
    /**
     * The selected size label, which startCadToImage splits into width and height.
     */
    var image_size = "1152*864"
    /**
     * The background colour actually passed to JniManager.CadToImage, after the "-1" custom choice
     * has been replaced by the edit-text value.
     */
    var color = "#FFFFFF" //默认白色
    /**
     * Job id shared by createRecord and upRecord. startCadToCad sets it before calling
     * createRecord, which reads it.
     */
    var key = ""
    /**
     * Output path of a version conversion: App.APP_DOWN_PATH + the checked save name.
     */
    var savePath = ""
    /**
     * A cache directory for each run, named with the current millis and a trailing slash, for
     * example APP_IMAGE_CACHE_PATH + "<millis>/".
     */
    var tempImagePath = ""
    var grayImagePath = ""
    /**
     * Directory prefix for imageYaSuo output. It is concatenated directly with the file name, so
     * it needs a trailing slash.
     */
    var yasuoImagePath = ""
    var saveName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cad_to_image)
        AndroidBug5497Workaround.assistActivity(this)
        findViewById<View>(R.id.layout_status_height).layoutParams.height =
                MyUtils.getStatusBarHeight(this)

        // Any missing field used later (name, size, path) makes the following lines fail.
        mBean = Gson().fromJson(intent.getStringExtra("data"), FileInForBean::class.java)
        // getStringExtra returns null for a missing extra, and assigning null to these non-null
        // String properties throws, so all three extras are required.
        title = intent.getStringExtra("title")
        pwd = intent.getStringExtra("password")
        type = intent.getStringExtra("type")
        findViewById<TextView>(R.id.activity_cadtoimage_name).text = mBean?.name
        // The !! throws if the bean or its size is null.
        findViewById<TextView>(R.id.activity_cadtoimage_size).text = MyUtils.FormetFileSize(mBean?.size!!)
        findViewById<TextView>(R.id.activity_cadtoimage_name).isSelected = true
        ImageLoadUtils.loadImage(
                FilesImageManager.getInstance().getFileImage(this, MyUtils.getFileType(mBean?.path), 2),
                findViewById(R.id.activity_cadtoimage_image),
                R.drawable.image_default)
        findViewById<TextView>(R.id.activity_cadtoimage_title).text = title

        //返回
        findViewById<ImageView>(R.id.activity_cadtoimage_back).setOnClickListener { finish() }
        //发送
        YouMengManager.getInstance().sendFileDetails(this, type)
        // Image mode shows all five option sections: format, colour, background, quality and size.
        if (title == "CAD转图片") {
            findViewById<LinearLayout>(R.id.activity_cadtoimage_daxiao_layout).visibility = View.VISIBLE
            //格式
            val layoutManager = GridLayoutManager(this@CadToImageActivity, 4)
            val layoutManager2 = GridLayoutManager(this@CadToImageActivity, 4)
            val layoutManager3 = GridLayoutManager(this@CadToImageActivity, 3)
            val layoutManager4 = GridLayoutManager(this@CadToImageActivity, 4)
            val layoutManager5 = GridLayoutManager(this@CadToImageActivity, 3)
            // Dividers are added here only to the format and size grids.
            findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv).addItemDecoration(
                    RecycleGridDivider(ConvertUtils.dp2px(15f)))
            findViewById<RecyclerView>(R.id.activity_cadtoimage_daxiao_rv).addItemDecoration(
                    RecycleGridDivider(ConvertUtils.dp2px(15f)))
            findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv).layoutManager = layoutManager2
            findViewById<RecyclerView>(R.id.activity_cadtoimage_bg_rv).layoutManager = layoutManager3
            findViewById<RecyclerView>(R.id.activity_cadtoimage_zhiliang_rv).layoutManager = layoutManager4
            findViewById<RecyclerView>(R.id.activity_cadtoimage_daxiao_rv).layoutManager = layoutManager5

            var list1 = mutableListOf<GuGeTypeBean>()
            var list2 = mutableListOf<GuGeTypeBean>()
            var list3 = mutableListOf<GuGeTypeBean>()
            var list4 = mutableListOf<GuGeTypeBean>()
            var list5 = mutableListOf<GuGeTypeBean>()

            // Each loop builds the beans for one grid. Index 0 is checked so the first option
            // starts selected, matching the field defaults.
            for ((index, item) in shuchuTypeList.withIndex()) {
                var bean = GuGeTypeBean()
                bean.name = item
                bean.code = shuchuCodeList.get(index)
                if (index == 0) {
                    bean.isCheck = true
                }

                list1.add(bean)
            }
            for ((index, item) in secaiTypeList.withIndex()) {
                var bean = GuGeTypeBean()
                bean.name = item
                bean.code = secaiCodeList.get(index)
                if (index == 0) {
                    bean.isCheck = true
                }

                list2.add(bean)
            }
            for ((index, item) in beijingTypeList.withIndex()) {
                var bean = GuGeTypeBean()
                bean.name = item
                bean.code = beijingCodeList.get(index)
                if (index == 0) {
                    bean.isCheck = true
                }

                list3.add(bean)
            }

            for ((index, item) in zhiliangTypeList.withIndex()) {
                var bean = GuGeTypeBean()
                bean.name = item
                bean.code = zhiliangCodeList.get(index)
                if (index == 0) {
                    bean.isCheck = true
                }

                list4.add(bean)
            }
            for ((index, item) in yemianSizeTypeList.withIndex()) {
                var bean = GuGeTypeBean()
                bean.name = item
                bean.code = yemianSizeCodeList.get(index)
                if (index == 0) {
                    bean.isCheck = true
                }

                list5.add(bean)
            }

            findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv).adapter = GeshiAdapter(this, list1,
                    R.layout.item_guge_list,
                    list1)
            findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv).adapter = SecaiAdapter(this, list2,
                    R.layout.item_guge_list,
                    list2)
            findViewById<RecyclerView>(R.id.activity_cadtoimage_bg_rv).adapter = BgAdapter(this, list3,
                    R.layout.item_guge_list,
                    list3)
            findViewById<RecyclerView>(R.id.activity_cadtoimage_zhiliang_rv).adapter = ZhiliangAdapter(this, list4,
                    R.layout.item_guge_list,
                    list4)
            findViewById<RecyclerView>(R.id.activity_cadtoimage_daxiao_rv).adapter = DaxiaoAdapter(this, list5,
                    R.layout.item_guge_list,
                    list5)
        } else {
            // Version mode defaults the output to "dwg", the first entry of shuchu2CodeList, so
            // data_format matches the checked chip.
            data_format = "dwg"
            //格式
            val layoutManager = GridLayoutManager(this@CadToImageActivity, 4)
            // The colour grid is reused as a two-column CAD version grid and retitled "CAD版本" (CAD
            // version). The format grid is retitled "输出格式" (output format), and the size,
            // background and quality sections are hidden.
            val layoutManager2 = GridLayoutManager(this@CadToImageActivity, 2)
            findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv).layoutManager = layoutManager2
            findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv).addItemDecoration(
                    RecycleGridDivider(ConvertUtils.dp2px(15f)))
            findViewById<TextView>(R.id.activity_cadtoimage_geshi_title).text = "输出格式"
            findViewById<TextView>(R.id.activity_cadtoimage_secai_title).text = "CAD版本"
            findViewById<LinearLayout>(R.id.activity_cadtoimage_daxiao_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_cadtoimage_bg_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_cadtoimage_zhiliang_layout).visibility = View.GONE

            var list1 = mutableListOf<GuGeTypeBean>()
            var list2 = mutableListOf<GuGeTypeBean>()
            var list3 = mutableListOf<GuGeTypeBean>()

            for ((index, item) in shuchu2TypeList.withIndex()) {
                var bean = GuGeTypeBean()
                bean.name = item
                bean.code = shuchu2CodeList.get(index)
                if (index == 0) {
                    bean.isCheck = true
                }

                list1.add(bean)
            }
            for ((index, item) in banbenTypeList1.withIndex()) {
                var bean = GuGeTypeBean()
                bean.name = item
                bean.code = banbenCodeList1.get(index)
                if (index == 0) {
                    bean.isCheck = true
                }

                list2.add(bean)
            }
            // list3 is the longer version list built from banbenTypeList2. It is handed to
            // GeshiBanbenAdapter together with list1 and list2.
            for ((index, item) in banbenTypeList2.withIndex()) {
                var bean = GuGeTypeBean()
                bean.name = item
                bean.code = banbenCodeList2.get(index)
                if (index == 0) {
                    bean.isCheck = true
                }

                list3.add(bean)
            }
            findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv).adapter = GeshiBanbenAdapter(this,
                    list1,
                    list2,
                    list3,
                    R.layout.item_guge_list,
                    list1)

            // UpDataList leaves only the first version checked and returns the same list2
            // instance, so list, list2 and mAdapter's data are one object.
            list = UpDataList(list2)

            mAdapter = BanbenListAdapter(this@CadToImageActivity,
                    R.layout.item_guge_list,
                    list)

            findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv).adapter = mAdapter
        }
        //开始转换
        findViewById<TextView>(R.id.activity_cadtoimage_ok).setOnClickListener {
            // New-user route: when no free file has been used and AdUtils.isNoVideo() is true, the
            // free count is queried again with mType "2" and GetFileCountConsumer continues from
            // there.
            if (App.mianfeiwenjian == 0 && AdUtils.isNoVideo()) {//新手专属
                showDialog()
                getFileCount(mType = "2")
            } else {
                // Logged-in route: getInfor refreshes the profile and then decides whether to
                // convert.
                if (mApp.getToken().isNotEmpty()) {
                    showDialog()
                    getInfor()
                } else {//未登录

                    // Guest route: the stored guest count must be below App.youkecishu and
                    // mianfeiwenjian must be at most youkecishu - 1. For example, with youkecishu
                    // 3 both values must be 2 or less.
                    if (spUtils.getInt("youkecishu", 0) < App.youkecishu &&//游客未超过限制
                            App.mianfeiwenjian <= App.youkecishu - 1) {//免费文件数未超过限制
                        /***
                         * 100M
                         */
                        if (FileUtils.getFileLength(mBean?.path) > 100 * 1024 * 1024)//大于100M
                        {
                            showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                            return@setOnClickListener
                        }
                        showDialog()
                        getService()
                    } else {
                        // Over the guest limit, the VIP prompt event is sent first. An oversized
                        // file still gets the size message instead of the VIP dialog.
                        YouMengManager.getInstance().sendVipHint(this, type)
                        if (FileUtils.getFileLength(mBean?.path) > 100 * 1024 * 1024)//大于100M
                        {
                            showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                            return@setOnClickListener
                        }
                        showVipHintDialog(type)
                    }
                }
            }
        }

        /**
         * 获取免费文件数量
         */
        if (App.mianfeiwenjian == 0 && AdUtils.isNoVideo()) {
            // The same new-user condition at startup prefetches the free count with mType "1", so
            // the consumer can tell this call from the button's call.
            getFileCount(mType = "1")
        }

        /**
         * 联系客服
         */
        findViewById<TextView>(R.id.activity_cadtoimage_hint).setOnClickListener {
            // The hint opens customer service only while its text contains "联系客服" (contact
            // customer service).
            if (findViewById<TextView>(R.id.activity_cadtoimage_hint).text.toString().contains("联系客服")) {
                var intent = Intent(this, CustomerServiceActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     *
     * 获取免费文件数量
     */
    fun getFileCount(mType: String) {
        // onErrorReturn turns network failures into an item from GetFileCountErrorFunction, so
        // GetFileCountConsumer handles both cases. The doOnError below it runs only if the
        // consumer itself throws.
        ApiManage.getApi().getCount(mApp.getImei(), "0", "1", "", "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(GetFileCountErrorFunction())
                .doOnNext(GetFileCountConsumer(this, mType))
                .doOnError {
                    dismissDialog()
                }
                .subscribe()

    }

    /**
     * 只有用户才有此路径
     * 获取免费文件数量
     */
    fun getFileCount2() {
        // Checks today's conversion count against the VIP daily cap App.VipDayCiShu. For example,
        // with a cap of 5, data 4 converts and data 5 shows the number hint.
        ApiManage.getApi().getCount(mApp.getImei(), "0", "0", "1", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(GetFileCountErrorFunction())
                .doOnNext {
                    dismissDialog()
                    if (it != null) {
                        if (it.code == 1) {//返回正常
                            if (it.data < App.VipDayCiShu) {//免费数量小于限制数量
                                // The dialog is dismissed at the top and shown again here, so it
                                // stays up through the conversion that getService starts.
                                showDialog()
                                getService()
                            } else {
                                showNumberHintDialog()
                            }
                        } else {
                            MyToastUtils.showToast(it.msg)
                        }
                    } else {
                        MyToastUtils.showToast("服务异常!")
                    }
                }
                .doOnError {
                    dismissDialog()
                    MyToastUtils.showToast("服务异常!")
                }
                .subscribe()

    }

    /**
     * Refreshes the user profile into App statics and then applies the VIP, non-VIP or
     * token-failure rules to decide whether to convert.
     */
    fun getInfor() {
        ApiManage.getApi().getMy(mApp.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(GetInforErrorFunction())
                .doOnNext {
                    dismissDialog()
                    if (it != null) {
                        if (it.code == 1) {
                            if (it.data != null) {
                                // The copied statics are read later, for example App.isVip in
                                // getRequestBody. isVip is also persisted through spUtils.
                                App.isVip = it.data.isvip
                                App.vip_type = it.data.vip_type
                                App.vip_times = it.data.vip_times
                                App.free_times = it.data.free_times
                                App.getApp().setUserId(it.data.user_id)
                                App.name = it.data.nickname
                                App.head = it.data.avatar
                                App.buySingPack = it.data.have_singleday_package
                                App.mobile = it.data.mobile
                                spUtils.put("isVip", App.isVip)
                                if (it.data.isvip == "1") {//是VIP用户
                                    App.vipName = it.data.vip?.name
                                    // The package limits are parsed with toInt() only when both
                                    // vip and package_auth are present. Otherwise the previous App
                                    // values stay.
                                    if (it.data.vip != null && it.data.vip.package_auth != null) {
                                        App.Viplimit = it.data.vip.package_auth.file_maxsize.toInt()
                                        App.VipDayCiShu = it.data.vip.package_auth.file_limit_num.toInt()
                                        App.VipShuiYin = it.data.vip.package_auth.have_watermark.toInt()
                                        App.VipHeBing = it.data.vip.package_auth.table_merge.toInt()
                                        App.VipPiLiang = it.data.vip.package_auth.batch_process.toInt()
                                    }
                                    // With vip_type "1", exptime in seconds is multiplied by 1000
                                    // to get milliseconds, formatted as yyyy-MM-dd, and followed
                                    // by "到期" (expires). Otherwise the text shows the remaining
                                    // count vip_times in red.
                                    if (it.data.vip != null && App.vip_type == "1") {
                                        var sdf = SimpleDateFormat("yyyy-MM-dd")
                                        var time = TimeUtils.millis2String(it.data.vip.exptime.toLong() * 1000, sdf)
                                        App.vipTime = it.data.vip.exptime
                                        App.vipTimeText = time + "到期"
                                    } else {
                                        App.vipTimeText = "会员：<font color=\"#FB4F4B\">剩余" + App.vip_times + "次</font>"
                                    }
                                    // Viplimit is in megabytes: for example, 200 becomes
                                    // 209,715,200 bytes. Larger files get showSizeHintDialog2 with
                                    // their actual length.
                                    if (FileUtils.getFileLength(mBean?.path) > App.Viplimit * 1024 * 1024) {//文件超出限制大小
                                        showSizeHintDialog2(FileUtils.getFileLength(mBean?.path))
                                    } else {
                                        // A VipDayCiShu of 0 means no daily cap, so the conversion
                                        // starts directly. Otherwise getFileCount2 checks today's
                                        // count first.
                                        if (App.VipDayCiShu == 0) {//未限制次数
                                            showDialog()
                                            getService()
                                        } else {
                                            showDialog()
                                            getFileCount2()
                                        }
                                    }
                                } else {//非VIP用户
                                    // A logged-in non-VIP user follows the same rule as the guest
                                    // path, but with the usercishu counter and the App.usercishu
                                    // limit.
                                    if (spUtils.getInt("usercishu", 0) < App.usercishu &&//用户未超过限制
                                            App.mianfeiwenjian <= App.usercishu - 1) {//免费文件数未超过限制
                                        /***
                                         * 100M
                                         */
                                        if (FileUtils.getFileLength(mBean?.path) > 100 * 1024 * 1024)//大于100M
                                        {
                                            showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                                            return@doOnNext
                                        }
                                        showDialog()
                                        getService()
                                    } else {
                                        if (FileUtils.getFileLength(mBean?.path) > 100 * 1024 * 1024)//大于100M
                                        {
                                            showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                                            return@doOnNext
                                        }
                                        showVipHintDialog(type)
                                    }
                                }
                            } else {
                                MyToastUtils.showToast("获取我的信息失败!")
                            }
                        } else if (it.code == 401) {
                            if (spUtils.getInt("youkecishu", 0) < App.youkecishu &&//游客未超过限制
                                    App.mianfeiwenjian <= App.youkecishu - 1) {//免费文件数未超过限制
                                if (FileUtils.getFileLength(mBean?.path) > 100 * 1024 * 1024)//大于100M
                                {
                                    showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                                    return@doOnNext
                                }
                                showDialog()
                                getService()
                            } else {
                                YouMengManager.getInstance().sendVipHint(this, type)
                                if (FileUtils.getFileLength(mBean?.path) > 100 * 1024 * 1024)//大于100M
                                {
                                    showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                                    return@doOnNext
                                }
                                showVipHintDialog(type)
                            }
                        } else {
                            MyToastUtils.showToast(it.msg)
                        }
                    } else {
                        MyToastUtils.showToast("获取我的信息失败!")
                    }
                }
                .doOnError {
                    dismissDialog()
                    MyToastUtils.showToast("获取我的信息失败!")
                }
                .subscribe()

    }

    /**
     * Common entry point once all checks pass: it relabels the loading dialog, hides the hint and
     * dispatches on type.
     */
    fun getService() {
        setDialogText("正在转换...")
        findViewById<TextView>(R.id.activity_cadtoimage_hint).visibility = View.GONE
        if (type == "cadversion") {
            startCadToCad()
        } else {
            startCadToImage()
        }
    }

    /**
     * Maps the mode title to a server path. Any other title gives "".
     */
    fun getEndPath(): String {
        return when (title) {
            "CAD转图片" -> "/cad/cad2img"
            "CAD版本转换" -> "/cad/cad2ver"
            else -> ""
        }
    }

    /**
     * Builds the multipart form for a server-side conversion, with mode-specific options and the
     * source file streamed as application/octet-stream.
     */
    fun getRequestBody(bean: ServiceAddressBean): MultipartBody {
        // This local key shadows the field. It is 20 random digits hashed with MD5 and sent as
        // file_key, so it differs from the record key.
        var key = ""
        for (i in 0..19) {
            key += (0..9).random()
        }
        val builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM) //表单类型
        builder.addFormDataPart("userid", mApp.getUserId_2())
        builder.addFormDataPart("AppSecret", bean.data.getAppSecret())
        builder.addFormDataPart("serverid", bean.data.getServerid())
        builder.addFormDataPart("file_key", EncryptUtils.encryptMD5ToString(key))
        // page_value is added only when AdUtils.isPDFMaJia is true and the user is not a VIP.
        if (AdUtils.isPDFMaJia(this) && App.isVip == "0") {
            builder.addFormDataPart("page_value", App.OtherFreePage.toString())
        }
        when (title) {
            "CAD转图片" -> {
                // With the defaults, data_format becomes "jpg|1|#FFFFFF|1152*864". With the custom
                // colour "-1" and "#FF0000" typed in, the third part becomes "#FF0000".
                var bgColor = if (color_value == "-1") {
                    findViewById<EditText>(R.id.activity_cadtoimage_bg_edit).text.toString()
                } else {
                    color_value
                }
                builder.addFormDataPart("data_format",
                        data_format + "|" +
                        color_type + "|" +
                        bgColor + "|" +
                        image_size)
                builder.addFormDataPart("data_quality", data_quality)
            }
            "CAD版本转换" -> {
                // Version mode sends format and version as separate parts, for example "dwg" and
                // "33".
                builder.addFormDataPart("data_format",
                        data_format)
                builder.addFormDataPart("data_version", data_version)
                MyLogUtils.d("data_format", data_format + ":" + data_version)
            }
        }

        var file = File(mBean?.path)
        //设置文件的类型
        val fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        builder.addFormDataPart("file", file.name, fileBody)
        return builder.build()
    }

    /**
     * Checks the first item and unchecks all others in place, and returns the same list. An empty
     * list is returned unchanged.
     */
    fun UpDataList(mlist: MutableList<GuGeTypeBean>): MutableList<GuGeTypeBean> {
        for ((index, item) in mlist.withIndex()) {
            item.isCheck = index == 0
        }
        return mlist
    }

    /**
     * Result of the last JniManager call. It is written on the worker thread before the Message is
     * posted.
     */
    var isSuccess = false
    fun startCadToCad() {
        var name = mBean?.name
        // The local type shadows the field of the same name, so the field used by getService is
        // not changed here.
        var type = "." + MyUtils.getFileType(name)
        // For example, "plan.dxf" with data_format "dwg" becomes "plan.dwg" before cheCkName
        // checks it against the download folder. replace swaps every occurrence of ".dxf" in the
        // name, not only the last one.
        var saveName = MyUtils.cheCkName(name!!.replace(type, "." + data_format), App.APP_DOWN_PATH)
        // The key is an MD5 of device id, save name, current millis and a 10-character random
        // code, lowercased. It must be set before createRecord on the next line, which reads
        // this.key.
        this.key = EncryptUtils.encryptMD5ToString(mApp.getImei() + saveName + System.currentTimeMillis() +
                MyUtils.getRandomCode(10)).toLowerCase()
        createRecord(saveName, "cad2ver")
        savePath = App.APP_DOWN_PATH + saveName
        // The conversion runs off the main thread. Message what=1 tells the handler that a version
        // job has finished, and data_version is parsed to an Int, for example "33" becomes 33.
        Thread(Runnable {
            MyLogUtils.testLog("版本==" + data_version)
            isSuccess = JniManager.CadVersion(mBean?.path, savePath, data_version.toInt())
            var msg = Message()
            msg.what = 1
            handler.sendMessage(msg)
        }).start()
    }


    fun startCadToImage() {
        // For example, "1152*864" splits into ["1152", "864"], which gives width 1152 and height
        // 864.
        var size = image_size.split("*")
        // A new directory for each run keeps earlier outputs out of this run's folder.
        tempImagePath = App.APP_IMAGE_CACHE_PATH + System.currentTimeMillis() + "/"
        MyUtils.creatDirectory(tempImagePath)
        // The colour is resolved on the main thread before the worker starts, because the EditText
        // must not be read from the worker.
        color = if (color_value == "-1") findViewById<EditText>(R.id.activity_cadtoimage_bg_edit).text.toString() else color_value
        Thread(Runnable {
            isSuccess = JniManager.CadToImage(mBean?.path,
                    tempImagePath,
                    data_format,
                    size.get(0).toInt(),
                    size.get(1).toInt(),
                    MyUtils.get16Color(color))
            var msg = Message()
            // what=2 marks an image job, as opposed to 1 for a version job.
            msg.what = 2
            handler.sendMessage(msg)
        }).start()
    }

    /**
     * Created with this activity and shared by both worker threads. getHandler exposes it to other
     * code.
     */
    private val handler: Handler = CadToImageActivityHandler(this)

    fun getHandler(): Handler {
        return handler
    }

    /**
     * JPEG-compresses a bitmap toward a size budget taken from the source file and writes it under
     * yasuoImagePath.
     */
    fun imageYaSuo(image: Bitmap, name: String) {
        var baos = ByteArrayOutputStream()
        //压缩取决于输出流大小
        var options = 90

        // This changes the field itself, so later request bodies also send "10".
        if (data_quality.equals("0")) {
            data_quality = "10"
        }
        image.compress(Bitmap.CompressFormat.JPEG, Integer.parseInt(data_quality), baos)
        // The budget is the source CAD file length × quality/100. For example, 2,000,000 bytes at
        // quality 50 gives 1,000,000.
        var length = FileUtils.getFileLength(mBean?.path!!) * (0.01f * Integer.parseInt(data_quality))
        // Over budget, the bitmap is recompressed at 90, 85, … 5, 0, and the loop breaks after the
        // 0 pass. The bytes from the last pass are kept even if they are still over budget.
        while (baos.toByteArray().size > length) {
            baos.reset()//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos)//这里压缩options%，把压缩后的数据存放到baos中
            if (options < 5) {
                break
            }
            options -= 5//每次都减少5

        }

        // use closes the stream. Exceptions are printed and swallowed, so the caller gets no
        // signal that the write failed.
        var file = File(yasuoImagePath + name)
        try {
            FileOutputStream(file).use { fos ->
                fos.write(baos.toByteArray())
                fos.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the job on the server under the field key, with the source size, a "local" source
     * and the given type tag, for example "cad2ver". Results go to shared mapper and consumer
     * objects.
     */
    fun createRecord(name: String, type: String) {
        val packName = AppUtils.getAppPackageName()
        ApiManage.getApi()
                .createFileRecord(
                        key,
                        name,
                        "local",
                        type,
                        FileUtils.getFileLength(mBean?.path).toString(),
                        mApp.getAppChannel(),
                        mApp.getImei(),
                        MyUtils.getPhoneBrand(),
                        packName
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(CreateRecordErrorMapper)
                .doOnNext(CreateRecordSuccessConsumer)
                .doOnError(CreateRecordErrorConsumer)
                .subscribe()
    }

    /**
     * Updates the record with the given status. It uses the field key, so it must follow the
     * createRecord call made with the same key.
     */
    fun upRecord(status: String) {
        ApiManage.getApi()
                .upFileRecord(
                        mApp.getToken(),
                        key, status
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(UpRecordErrorMapper)
                .doOnNext(UpRecordSuccessConsumer)
                .doOnError(UpRecordErrorConsumer)
                .subscribe()
    }

    /**
     * Clears UpSingleFileManager data and deletes the downloader's temp path. File.delete returns
     * false, without throwing, if the path is missing or is a non-empty directory.
     */
    override fun onDestroy() {
        super.onDestroy()
        UpSingleFileManager.getInstance().cleanData()
        File(FileDownloadUtils.getTempPath("")).delete()
    }
}
