/*
 * Runs a single-file conversion screen. It reads the file (a JSON FileInForBean), task title,
 * password and type from the launching Intent and shapes the layout to suit the title. On a start
 * tap it runs a quota and membership check, then takes one of three paths: extracting an archive
 * on a worker thread, converting CAD locally through JniManager on a worker thread, or converting
 * on a server. For the server path, getService fetches an address and hands UpSingleFileManager a
 * multipart body from getRequestBody and an endpoint from getEndPath. Worker threads report back
 * through the main-thread handler with message codes 1, 2 and 3. The title string is the shared
 * switch for layout, endpoint, form fields and local-versus-server choice, while key ties a local
 * conversion's server record to its later status update.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.LinearLayout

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
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import com.example.yinleme.zhuanzhuandashi.bean.MyBean
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean
import com.example.yinleme.zhuanzhuandashi.bean.UpFilesBean
import com.example.yinleme.zhuanzhuandashi.event.FileListEvent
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
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.google.gson.Gson
import com.liulishuo.filedownloader.util.FileDownloadUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_pdf_to_word.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

/**
 * Network calls in this class go straight through ApiManage.getApi() with io/main schedulers, not
 * through the presenter returned by createPresenter.
 */
class PdfToWordActivity : BaseActivity<BasePresent>() {

    var hintDialog: AlertDialog? = null

    var pageDlg: AlertDialog? = null
    var fileUpDialog: AlertDialog? = null

    /**
     * Written by the local-conversion worker thread just before it posts message 3; the handler
     * reads it on the main thread to choose between the success screen and the failure toast.
     */
    var isSuccess: Boolean = false

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_to_word)
        // Sizes the top spacer view to the status-bar height so the custom title bar starts below
        // it.
        layout_status_height.layoutParams.height = MyUtils.getStatusBarHeight(this)

        // The lateinit disposable container must be assigned here, before anything touches it, or
        // access throws UninitializedPropertyAccessException.
        mCompositeDisposable = CompositeDisposable()

        // The "data" extra carries the selected file as JSON; every later path, size and name
        // lookup goes through the resulting mBean.
        mBean = Gson().fromJson(intent.getStringExtra("data"), FileInForBean::class.java)
        title = intent.getStringExtra("title")
        pwd = intent.getStringExtra("password")
        type = intent.getStringExtra("type")

        activity_pdf_to_word_name.text = mBean?.name
        // The !! throws if the bean or its size is null, so the launching screen must always send
        // a sized file.
        activity_pdf_to_word_size.text = MyUtils.FormetFileSize(mBean?.size!!)

        activity_pdf_to_word_name.isSelected = true

        if (title == "PDF转CAD") data_version = "0" //默认2018

        //加载图标
        var imgPath = FilesImageManager.getInstance().getFileImage(this@PdfToWordActivity, MyUtils.getFileType(mBean?.path), 2)
        ImageLoadUtils.loadImage(imgPath, activity_pdf_to_word_image, R.drawable.image_default)

        activity_pdf_to_word_title.text = title

        activity_pdf_to_word_back.setOnClickListener {
            finish()
        }

        // Tapping the OCR row flips the checkbox; the checkbox listener below fires as well and
        // writes the same value, so ocrCheck and the box stay in step either way.
        activity_pdf_to_word_ocr.setOnClickListener {
            if (activity_pdf_to_word_checkBox.isChecked) {
                activity_pdf_to_word_checkBox.isChecked = false
                ocrCheck = false
            } else {
                activity_pdf_to_word_checkBox.isChecked = true
                ocrCheck = true
            }

            MyLogUtils.d("ocrCheck", ocrCheck)
        }

        activity_pdf_to_word_checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            ocrCheck = isChecked
        }

        //文件解压重设界面
        if (title == "解压文件") {
            activity_pdf_to_word_start_text.text = "开始解压"
            activity_pdf_to_word_hint_text.visibility = View.GONE
            activity_pdf_to_word_service_hint.visibility = View.GONE
        }

        //OCR
        if (title == "PDF转Word") {
            // The OCR row appears only for "PDF转Word"; ocrCheck then changes which form fields
            // getRequestBody sends and the name of the file part.
            activity_pdf_to_word_ocr_layout.visibility = View.VISIBLE

        }

        // The CAD-output screen hides the plain start button and shows two pickers: an output
        // format (DWG/DXF) and a CAD version whose list depends on the format.
        if (title == "PDF转CAD") {
            val lp = activity_pdf_to_word_top.layoutParams as LinearLayout.LayoutParams
            lp.topMargin = 100
            activity_pdf_to_word_top.layoutParams = lp

            activity_pdf_to_word_service_hint.visibility = View.GONE
            activity_pdf_to_word_start.visibility = View.GONE
            activity_pdftoword_cadlayout.visibility = View.VISIBLE

            // Holds whichever version list is on screen; the format click handler reassigns it
            // when the format changes.
            var list_allGeShi: List<GuGeTypeBean> = ArrayList<GuGeTypeBean>()
            val list_cadgeshi = ArrayList<GuGeTypeBean>()
            val list_dwgbanben = ArrayList<GuGeTypeBean>()
            val list_dxfbanben = ArrayList<GuGeTypeBean>()
            // Builds beans from the parallel name/code lists by index, e.g. index 1 gives name
            // "DXF", code "dxf"; the first entry starts checked so the UI matches the default
            // data_format "dwg".
            for ((index, item) in shuchu2TypeList.withIndex()) {
                val mbean = GuGeTypeBean()
                mbean.name = item
                mbean.code = shuchu2CodeList[index]
                if (index == 0) {
                    mbean.isCheck = true
                }
                list_cadgeshi.add(mbean)
            }

            // Same parallel-list pattern: the 9 DWG version labels pair with codes "0".."8" by
            // position, so both lists must stay the same length or the index lookup throws.
            for ((index, item) in banbenTypeList1.withIndex()) {
                val mbean = GuGeTypeBean()
                mbean.name = item
                mbean.code = "" + banbenCodeList1[index]
                if (index == 0) {
                    mbean.isCheck = true
                }
                list_dwgbanben.add(mbean)
            }

            for ((index, item) in banbenTypeList2.withIndex()) {
                val mbean = GuGeTypeBean()
                mbean.name = item
                mbean.code = "" + banbenCodeList2[index]
                if (index == 0) {
                    mbean.isCheck = true
                }
                list_dxfbanben.add(mbean)
            }

            // The format grid uses 4 columns and the version grid 2.
            val layoutManager = GridLayoutManager(this, 4)
            val layoutManager1 = GridLayoutManager(this, 2)
            activity_pdftoword_geshi_rv.layoutManager = layoutManager
            activity_pdftoword_secai_rv.layoutManager = layoutManager1

            activity_pdftoword_secai_rv.addItemDecoration(RecycleGridDivider(ConvertUtils.dp2px(15f)))

            // Selecting a format clears every format flag, checks the tapped one, stores its code
            // in data_format, swaps in the matching version list with only its first entry
            // checked, and resets data_version to that entry. Tapping "DXF" loads the 13-entry DXF
            // list and sets data_version to "0".
            activity_pdftoword_geshi_rv.adapter = object : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, list_cadgeshi) {
                override fun convert(helper: BaseViewHolder, item: GuGeTypeBean) {
                    helper.setText(R.id.item_guge_list_name, item.name)
                    helper.itemView.isSelected = item.isCheck
                    helper.itemView.setOnClickListener {
                        for (bean in list_cadgeshi) {
                            bean.isCheck = false
                        }
                        item.isCheck = true
                        data_format = item.code
                        //DWG与DXF使用不同的版本列表
                        list_allGeShi = if (item.code == "dwg") UpDataList(list_dwgbanben) else UpDataList(list_dxfbanben)
                        // Resetting here keeps data_version from pointing at a version picked in
                        // the other format's list.
                        data_version = list_allGeShi[0].code
                        mAdapter?.setNewData(list_allGeShi)
                        notifyDataSetChanged()
                    }
                }
            }

            // Initial version list is DWG with its first entry checked, matching the defaults
            // data_format "dwg" and data_version "0".
            list_allGeShi = UpDataList(list_dwgbanben)

            // The version adapter is stored in mAdapter so the format picker can push a new list
            // into it with setNewData.
            mAdapter = object : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, list_allGeShi) {
                override fun convert(helper: BaseViewHolder, item: GuGeTypeBean) {
                    helper.setText(R.id.item_guge_list_name, item.name)
                    helper.itemView.isSelected = item.isCheck
                    helper.itemView.setOnClickListener {
                        // The format grid swaps the version list, so this loop clears flags on
                        // whichever version list is currently shown.
                        for (bean in data) {
                            bean.isCheck = false
                        }
                        item.isCheck = true
                        // For example, tapping "2007/2008/2009" in the DWG list stores code "3",
                        // which getRequestBody later sends as data_version.
                        data_version = item.code
                        notifyDataSetChanged()
                    }
                }
            }

            activity_pdftoword_secai_rv.adapter = mAdapter
            // The fuller format grid (row and radio, notify deferred during layout) takes over.
            activity_pdftoword_geshi_rv.adapter = PdfToWordGeshiAdapter(this, list_cadgeshi, list_dwgbanben, list_dxfbanben, list_allGeShi)
        }

        // The CAD-to-PDF screen reuses the second grid as a page-size picker and hides the format
        // section entirely.
        if (title == "CAD转PDF") {
            val lp = activity_pdf_to_word_top.layoutParams as LinearLayout.LayoutParams
            lp.topMargin = 100
            activity_pdf_to_word_top.layoutParams = lp

            activity_pdf_to_word_service_hint.visibility = View.GONE
            activity_pdf_to_word_start.visibility = View.GONE
            activity_pdftoword_cadlayout.visibility = View.VISIBLE
            activity_pdftoword_geshi_layout.visibility = View.GONE
            activity_cadtoimage_secai_title.text = "页面大小"

            val list_secai = ArrayList<GuGeTypeBean>()

            for ((index, item) in yemianSizeTypeList.withIndex()) {
                val mbean = GuGeTypeBean()
                mbean.name = item
                mbean.code = "" + yemianSizeCodeList[index]
                if (index == 0) {
                    mbean.isCheck = true
                }
                list_secai.add(mbean)
            }

            // Page sizes are shown three per row.
            val layoutManager = GridLayoutManager(this, 3)
            activity_pdftoword_secai_rv.layoutManager = layoutManager

            activity_pdftoword_secai_rv.addItemDecoration(RecycleGridDivider(ConvertUtils.dp2px(20f)))
            // UpDataList returns the same instance it was given, so list and list_secai are one
            // list with only the first size checked.
            val list = UpDataList(list_secai)
            mAdapter = object : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, list) {
                override fun convert(helper: BaseViewHolder, item: GuGeTypeBean) {
                    helper.setText(R.id.item_guge_list_name, item.name)
                    helper.itemView.isSelected = item.isCheck
                    helper.itemView.setOnClickListener {
                        // Single-choice selection: clear all flags, then mark the tapped item.
                        for (bean in list) {
                            bean.isCheck = false
                        }
                        // The chosen name, e.g. "1280*720", goes to data_format_CADtoPDF, which
                        // both startCadToPdf and getRequestBody read.
                        item.isCheck = true
                        //页面大小按"宽*高"传给转换
                        data_format_CADtoPDF = item.name
                        notifyDataSetChanged()
                    }
                }
            }
            activity_pdftoword_secai_rv.adapter = mAdapter
        }


        YouMengManager.getInstance().sendFileDetails(this@PdfToWordActivity, type)

        // Start gate. If no free-file count is known yet (mianfeiwenjian 0) and
        // AdUtils.isNoVideo(), it fetches the count with mode "2", and the callback re-runs this
        // decision. Otherwise a logged-in user (non-empty token) goes through getInfor. A guest
        // within both counters, or anyone with AdUtils.isShiYong(), gets a size check and then
        // starts. All others see the VIP hint.
        activity_pdf_to_word_start1.setOnClickListener {
            if (App.mianfeiwenjian == 0 && AdUtils.isNoVideo()) {
                showDialog()
                getFileCount("2")
            } else {
                if (mApp.token.isNotEmpty()) {
                    showDialog()
                    getInfor()
                } else if (spUtils!!.getInt("youkecishu", 0) < App.youkecishu && App.mianfeiwenjian <= App.usercishu - 1 || AdUtils.isShiYong())
                //未登陆用户
                {
                    // 100 * 1024 * 1024 = 104857600 bytes. A 150 MB file bound for the server is
                    // refused here, while titles that isLocal reports as local skip the limit.
                    if (FileUtils.getFileLength(mBean?.path) > 100 * 1024 * 1024 && !FilesImageManager.getInstance().isLocal(title_2)) {
                        showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                        return@setOnClickListener

                    }

                    // The button reads "开始解压" only when the title was "解压文件" (set earlier in
                    // onCreate), so the label itself selects extraction mode.
                    if (activity_pdf_to_word_start_text.text.toString() == "开始解压") {
                        showDialog()
                        jieya()
                    } else if (FilesImageManager.getInstance().isLocal(title_2)) {
                        showDialog()
                        setDialogText("正在转换...")
                        startLocalZh()
                    } else {
                        showDialog()
                        getService()
                    }
                } else {
                    YouMengManager.getInstance().sendVipHint(this@PdfToWordActivity, type)
                    if (FileUtils.getFileLength(mBean?.path) > 100 * 1024 * 1024 && !FilesImageManager.getInstance().isLocal(title_2)) {
                        showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                        return@setOnClickListener

                    }
                    // Even on the VIP-hint path the size check runs first, so an oversized
                    // server-bound file gets the size message rather than the hint.
                    showVipHintDialog(type!!) //显示领取图标
                }
            }
        }

        // Second start button; it runs the same decision tree as activity_pdf_to_word_start1, so
        // changes to the gating must be made in both listeners and in getFileCount.
        activity_pdf_to_word_start.setOnClickListener {
            if (App.mianfeiwenjian == 0 && AdUtils.isNoVideo()) {
                showDialog()
                getFileCount("2")
            } else {
                if (mApp.token.isNotEmpty())
                //已经登陆用户
                {
                    showDialog()
                    getInfor()
                } else if (spUtils!!.getInt("youkecishu", 0) < App.youkecishu && App.mianfeiwenjian <= App.usercishu - 1 || AdUtils.isShiYong())
                //未登陆用户
                {
                    if (FileUtils.getFileLength(mBean?.path) > 100 * 1024 * 1024 && !FilesImageManager.getInstance().isLocal(title_2)) {
                        showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                        return@setOnClickListener

                    }

                    if (activity_pdf_to_word_start_text.text.toString() == "开始解压") {
                        showDialog()
                        jieya()
                    } else if (FilesImageManager.getInstance().isLocal(title_2)) {
                        showDialog()
                        setDialogText("正在转换...")
                        startLocalZh()
                    } else {
                        showDialog()
                        getService()
                    }
                } else {
                    YouMengManager.getInstance().sendVipHint(this@PdfToWordActivity, type)
                    if (FileUtils.getFileLength(mBean?.path) > 100 * 1024 * 1024 && !FilesImageManager.getInstance().isLocal(title_2)) {
                        showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                        return@setOnClickListener

                    }
                    showVipHintDialog(type!!) //显示领取图标
                }
            }
        }

        // Acts only when the hint text contains "联系客服"; with any other text the tap does nothing.
        activity_pdf_to_word_hint.setOnClickListener {
            if (activity_pdf_to_word_hint.text.toString().contains("联系客服")) {
                val intent = Intent(this@PdfToWordActivity, CustomerServiceActivity::class.java)
                startActivity(intent)
            }
        }

        // Prefetch with mode "1": the callback only stores the count in App.mianfeiwenjian and
        // does not start anything.
        if (App.mianfeiwenjian == 0 && AdUtils.isNoVideo()) {
            getFileCount("1")
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Marks index 0 checked and every other item unchecked, changing the beans in place and
     * returning the same list; a 9-item list ends up with one true and eight false flags. An empty
     * list is returned unchanged.
     */
    fun UpDataList(mlist: List<GuGeTypeBean>): List<GuGeTypeBean> {
        for ((index, item) in mlist.withIndex()) {
            item.isCheck = index == 0
        }
        return mlist
    }

    /**
     * Reads the current title each time, so it reflects title as set in onCreate.
     */
    val title_2: String
        get() = title

    var mDisposable: Disposable? = null

    /**
     * Disposes only a non-null subscription that is still active; calling it twice or with null is
     * harmless.
     */
    fun cancelDisposable(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }


    /**
     * Extracts the archive into a folder under App.APP_ZIP_PATH named after the file without its
     * extension. If that folder already exists, it opens it instead of extracting again.
     */
    fun jieya() {
        val filePath = mBean?.path!!
        val zfile = File(filePath)
        val index: Int = filePath.lastIndexOf("/")
        val index2: Int = filePath.lastIndexOf(".")
        // For "/sdcard/x/report.zip" the last "/" and last "." bracket "report", so unZipPath
        // becomes App.APP_ZIP_PATH + "report".
        val msg: String = filePath.substring(index + 1, index2) //获取文件名
        val unZipPath: String = App.APP_ZIP_PATH + msg
        // The caller has already shown the progress dialog; gotoUnZip dismisses it on this
        // shortcut as well.
        if (File(unZipPath).exists()) {
            MyToastUtils.showToast("已解压完成！")
            gotoUnZip(unZipPath)
            return
        }
        // Extraction runs off the main thread; unZip reports back only through handler messages 1
        // or 2, which is where UI work happens.
        Thread(Runnable {
            unZip(zfile, unZipPath, filePath)
        }).start()
    }

    var progressNumber = 0

    var ocrCheck = false //是否需要ocr

    var filebm: Bitmap? = null

    /**
     * 本地转换
     */
    fun startLocalZh() {
        // Only "CAD转PDF" goes to PDF; any other local title is converted to DWF.
        if ("CAD转PDF" == title) {
            startCadToPdf()
        } else {
            startCadToDwf()
        }
    }

    var upFileDisposable: Disposable? = null

    /**
     * Converts a CAD file to PDF on the device. It creates the server record first, using a fresh
     * key, then runs JniManager.CadToPdf on a worker thread and posts message 3 with the result
     * held in isSuccess.
     */
    fun startCadToPdf() {
        val name = mBean?.name
        val fileType = "." + MyUtils.getFileType(name)
        // replace swaps every occurrence of the extension, e.g. "plan.dwg" becomes "plan.pdf",
        // before cheCkName is applied against the download folder.
        val fileName = MyUtils.cheCkName(name!!.replace(fileType, ".pdf"), App.APP_DOWN_PATH)
        // "1152*864".split("*") gives ["1152", "864"], which are parsed and passed as the third
        // and fourth arguments of CadToPdf.
        val s = data_format_CADtoPDF.split("*")
        //生成唯一值
        key = EncryptUtils.encryptMD5ToString(mApp.getImei() + fileName + System.currentTimeMillis().toString() + MyUtils.getRandomCode(10))
        // The MD5 hex of IMEI, file name, current millis and a random code is lowercased; this key
        // is used both by createLocalRecord and by upRecord.
        key = key.toLowerCase()

        // Order matters: key must be assigned above because createLocalRecord reads the field, and
        // a later failure reports its status under the same key.
        createLocalRecord(mBean!!, fileName, "cad2pdf")
        // savePath is set before the thread starts because both the native call and the success
        // screen read it.
        savePath = App.APP_DOWN_PATH + fileName

        Thread(Runnable {
            // Assigning isSuccess before sendMessage ensures the handler sees the result when it
            // processes message 3.
            isSuccess = JniManager.CadToPdf(mBean?.path, savePath, Integer.parseInt(s[0]), Integer.parseInt(s[1]), 600, 0, false)
            var msg = Message()
            msg.what = 3
            msg.obj = mBean
            handler.sendMessage(msg)
        }).start()

    }


    /**
     * Same flow as startCadToPdf but produces a .dwf file through JniManager.CadToDwf and creates
     * the record with type "cad2dwf".
     */
    fun startCadToDwf() {
        val name = mBean?.name
        val fileType = "." + MyUtils.getFileType(name)
        val fileName = MyUtils.cheCkName(name!!.replace(fileType, ".dwf"), App.APP_DOWN_PATH)

        //生成唯一值
        key = EncryptUtils.encryptMD5ToString(mApp.getImei() + fileName + System.currentTimeMillis().toString() + MyUtils.getRandomCode(10))
        key = key.toLowerCase()

        createLocalRecord(mBean!!, fileName, "cad2dwf")

        savePath = App.APP_DOWN_PATH + fileName

        Thread(Runnable {
            isSuccess = JniManager.CadToDwf(mBean?.path, savePath)
            var msg = Message()
            msg.what = 3
            handler.sendMessage(msg)

        }).start()

    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the main
     * thread and may touch views. Code 1 means extraction succeeded (obj is the folder path), code
     * 2 means extraction failed, and code 3 means a local conversion finished.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                1 -> {
                    dismissDialog()
                    MyToastUtils.showToast("解压成功!")
                    // obj is the unZipPath string put there by unZip.
                    gotoUnZip(msg?.obj as String)
                }
                2 -> {
                    dismissDialog()
                    MyToastUtils.showToast("解压失败!")
                }

                3 -> {
                    dismissDialog()
                    // On success it opens ConvertSuccessActivity with the output path and key and
                    // closes this screen.
                    if (isSuccess) {
                        var intent = Intent(this@PdfToWordActivity, ConvertSuccessActivity::class.java)
                        intent.putExtra("path", savePath)
                        intent.putExtra("title", title_2)
                        intent.putExtra("down", "")
                        intent.putExtra("filekey", key)
                        intent.putExtra("type", type)
                        startActivity(intent)
                        finish()

                    } else {
                        MyToastUtils.showToast("转换失败!")
                        // Status "2" is reported for the record created before the conversion,
                        // found by the same key.
                        upRecord("2")
                    }
                }

            }
        }
    }

    /**
     * Registers a local conversion with the server under key, with "local" as the path and the
     * file length as the size; the response is not used.
     */
    fun createLocalRecord(fileInForBean: FileInForBean, name: String, type: String) {
        // Despite its name, path holds the app's package name, sent as the last argument.
        val path = AppUtils.getAppPackageName()

        ApiManage.getApi().createFileRecord(
                key,
                name,
                "local",
                type,
                FileUtils.getFileLength(fileInForBean.path!!).toString(),
                mApp.appChannel,
                mApp.imei,
                MyUtils.getPhoneBrand(),
                path
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn {
            e: Throwable? ->
            return@onErrorReturn null
        }.doOnNext {
        }.doOnError {
            e: Throwable? ->
        }.subscribe()
    }

    /**
     * 更新结果
     */
    fun upRecord(status: String) {
        // Sends the token, key and status for an existing record; the response is not used.
        MyLogUtils.d("upRecord", "更新结果的key：${key}:${status}")
        ApiManage.getApi().upFileRecord(
                mApp.getToken(),
                key,
                status
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn {
            e: Throwable? ->
            return@onErrorReturn null
        }.doOnNext {
        }.doOnError {
            e: Throwable? ->
        }.subscribe()
    }

    /**
     * Runs on the extraction thread. API 24 and later use MyUtils.unZipFiles, older versions use
     * MyUtils.upZipFile, and either outcome is posted to the handler.
     */
    fun unZip(zfile: File, unZipPath: String, filePath: String) {
        // Both branches send message 1 with the folder path on success, or message 2 if the helper
        // throws, so the dialog is dismissed in either case.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            try {
                MyUtils.unZipFiles(zfile, unZipPath)
                var msg = Message()
                msg.what = 1
                msg.obj = unZipPath
                handler.sendMessage(msg)
            } catch (e: Exception) {
                var msg = Message()
                msg.what = 2
                msg.obj = unZipPath
                handler.sendMessage(msg)
                MyLogUtils.testLog("解压失败==" + e.toString())
            }
        } else {
            try {
                MyUtils.upZipFile(File(filePath), unZipPath)
                var msg = Message()
                msg.what = 1
                msg.obj = unZipPath
                handler.sendMessage(msg)
            } catch (e: Exception) {
                var msg = Message()
                msg.what = 2
                msg.obj = unZipPath
                handler.sendMessage(msg)
                MyLogUtils.testLog("解压失败==" + e.toString())
            }
        }
    }

    /**
     * Stores "CiShu" = 1, dismisses the dialog, posts a FileListEvent on the default EventBus,
     * then opens UnZipListActivity on the folder and finishes this screen.
     */
    fun gotoUnZip(path: String) {
        spUtils.put("CiShu", 1)

        dismissDialog()
        EventBus.getDefault().post(FileListEvent())

        val intent = Intent(this@PdfToWordActivity, UnZipListActivity::class.java)
        intent.putExtra("path", path)
        startActivity(intent)
        finish()
    }

    var downDisposable: Disposable? = null

    /**
     * Display labels and request codes for the output format, paired by index.
     */
    var shuchu2TypeList = mutableListOf("DWG", "DXF")
    var shuchu2CodeList = mutableListOf("dwg", "dxf")

    /**
     * DWG version labels (9) and their data_version codes, paired by index; the lengths must
     * match.
     */
    var banbenTypeList1 = mutableListOf("2018-2021", "2013-2017", "2010/2011/2012", "2007/2008/2009", "2004/2005/2006", "2000/2002", "AutoCAD 14", "AutoCAD 13", "AutoCAD 12")
    var banbenCodeList1 = mutableListOf("0", "1", "2", "3", "4", "5", "6", "7", "8")

    /**
     * DXF version labels (13) and their codes, paired by index like the DWG lists.
     */
    var banbenTypeList2 = mutableListOf("2018-2021", "2013-2017", "2010/2011/2012", "2007/2008/2009", "2004/2005/2006", "2000/2002", "AutoCAD 14", "AutoCAD 13", "AutoCAD 12", "AutoCAD 9", "AutoCAD 10", "AutoCAD 2.6", "AutoCAD 2.5")
    var banbenCodeList2 = mutableListOf("0", "1", "2", "3", "4", "5", "6", "7", "9", "8", "10", "11", "12")

    /**
     * 21 page-size labels and 21 codes. The label itself, in "width*height" form, is what gets
     * sent and parsed; the codes are only copied into the beans.
     */
    var yemianSizeTypeList = mutableListOf("1152*864", "800*600", "1024*768", "1280*720", "1280*800", "1280*960", "1280*1024", "1366*768", "1400*1050", "1440*900", "1600*1200", "1680*1050", "1920*1080", "1920*1200", "2048*1536", "2560*1600", "2560*1920", "4096*2160", "5120*2880", "7680*4320", "10240*4320")
    var yemianSizeCodeList = mutableListOf("0", "1", "2", "3", "4", "5", "6", "7", "9", "8", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20")

    private lateinit var mCompositeDisposable: CompositeDisposable
    /* 文件信息 */
    var mBean: FileInForBean? = null
    /**
     * Passed to FileDownloadUtils.getTempPath in onDestroy to find a temp file to delete.
     */
    var fileAllPath = ""
    /**
     * Adapter for the second grid (versions or page sizes); the format picker pushes new lists
     * into it.
     */
    var mAdapter: BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>? = null

    var title: String = ""
    var pwd: String = ""
    var type: String = ""
    /**
     * These defaults match the first entries checked by the building loops, so a user who never
     * taps still sends "dwg", "0" and "1152*864".
     */
    var data_format = "dwg"
    var data_version = "0"
    var data_format_CADtoPDF = "1152*864"


    var saveName: String = ""
    var savePath: String = ""

    /**
     * Identifier generated per local conversion and shared by createLocalRecord, upRecord and the
     * success screen's "filekey" extra.
     */
    var key: String = ""
    /**
     * Fetches a file count for this device and stores it in App.mianfeiwenjian. With mType "2" it
     * then runs the start decision again, so a tap that had no count yet still ends in a
     * conversion, an extraction or a hint. With mType "1" it only stores the count.
     */
    fun getFileCount(mType: String) {
        ApiManage.getApi().getCount(
                mApp.imei,
                "0",
                "1",
                "",
                "0"
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn {
            e: Throwable? ->

            return@onErrorReturn null

        }.doOnNext { fileCountBean: FileCountBean? ->
            dismissDialog()
            // A null result or a code other than 1 stops quietly here after the dialog is
            // dismissed, with no toast.
            if (fileCountBean != null) {
                if (fileCountBean.code == 1)
                {
                    App.mianfeiwenjian = fileCountBean.getData()
                    if (mType == "2") {
                        if (mApp.token.isNotEmpty())
                        //已经登陆用户
                        {
                            showDialog()
                            getInfor()
                        } else if (spUtils!!.getInt("youkecishu", 0) < App.youkecishu && App.mianfeiwenjian <= App.youkecishu - 1 || AdUtils.isShiYong())
                        //未登陆用户
                        {
                            if (FileUtils.getFileLength(mBean?.path) > 100 * 1024 * 1024 && !FilesImageManager.getInstance().isLocal(title_2)) {
                                showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                                return@doOnNext
                            }

                            if (activity_pdf_to_word_start_text.text.toString() == "开始解压") {
                                showDialog()
                                jieya()
                            } else if (FilesImageManager.getInstance().isLocal(title_2)) {
                                showDialog()
                                setDialogText("正在转换...")
                                startLocalZh()
                            } else {
                                showDialog()
                                getService()
                            }
                        } else {
                            YouMengManager.getInstance().sendVipHint(this@PdfToWordActivity, type)
                            if (FileUtils.getFileLength(mBean?.path) > 100 * 1024 * 1024 && !FilesImageManager.getInstance().isLocal(title_2)) {
                                showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                                return@doOnNext
                            }
                            showVipHintDialog(type!!) //显示领取图标
                        }
                    }
                }
            }
        }.doOnError {
            e: Throwable? ->
            dismissDialog()

        }.subscribe()
    }

    /**
     * Daily-limit check for members: it fetches today's count and starts the task only if it is
     * below App.VipDayCiShu, otherwise it shows showNumberHintDialog.
     */
    fun getFileCount2() {
        ApiManage.getApi().getCount(
                mApp.imei,
                "0",
                "0",
                "1",
                "1"
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn {
            e: Throwable? ->

            return@onErrorReturn null

        }.doOnNext { fileCountBean: FileCountBean? ->
            dismissDialog()
            if (fileCountBean != null) {
                if (fileCountBean.code == 1)
                {
                    // With VipDayCiShu 10, a count of 9 proceeds and a count of 10 shows the limit
                    // dialog.
                    if (fileCountBean.data < App.VipDayCiShu) {
                        if (activity_pdf_to_word_start_text.text.toString() == "开始解压") {
                            showDialog()
                            jieya()
                        } else if (FilesImageManager.getInstance().isLocal(title_2)) {
                            showDialog()
                            setDialogText("正在转换...")
                            startLocalZh()
                        } else {
                            showDialog()
                            getService()
                        }
                    } else {
                        showNumberHintDialog()
                    }
                } else {
                    MyToastUtils.showToast(fileCountBean.msg)
                }
            } else {
                MyToastUtils.showToast("服务异常!")

            }
        }.doOnError {
            e: Throwable? ->
            dismissDialog()
            MyToastUtils.showToast("服务异常!")

        }.subscribe()
    }

    /**
     * Loads the user profile, copies it into App's global fields and the "isVip" preference, then
     * decides how to proceed. Members are checked against their own size limit and daily count.
     * Non-members and expired logins (code 401) fall back to the guest counters.
     */
    fun getInfor() {
        //获取我的信息
        ApiManage.getApi().getMy(mApp.token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn { e: Throwable? ->

            return@onErrorReturn null

        }.doOnNext { myBean: MyBean? ->
            dismissDialog()
            if (myBean != null) {
                if (myBean.code == 1) {
                    if (myBean.data != null) {
                        // These App fields are global, so other screens see the refreshed
                        // membership values once this returns.
                        App.isVip = myBean.data.isvip
                        App.vip_type = myBean.data.vip_type
                        App.vip_times = myBean.data.vip_times
                        App.free_times = myBean.data.free_times
                        App.getApp().setUserId(myBean.data.user_id)
                        App.name = myBean.data.nickname
                        App.head = myBean.data.avatar
                        App.buySingPack = myBean.data.have_singleday_package
                        App.mobile = myBean.data.mobile

                        spUtils.put("isVip", App.isVip)

                        // Member branch: the package limits below feed the size check and the
                        // daily-count check that follow.
                        if (myBean.data.isvip == "1") {
                            App.vipName = myBean.data.vip?.name

                            if (myBean.data.vip != null && myBean.data.vip.package_auth != null) {
                                App.Viplimit = myBean.data.vip.package_auth.file_maxsize.toInt()

                                App.VipDayCiShu = myBean.data.vip.package_auth.file_limit_num.toInt()

                                App.VipShuiYin = myBean.data.vip.package_auth.have_watermark.toInt()

                                App.VipHeBing = myBean.data.vip.package_auth.table_merge.toInt()

                                App.VipPiLiang = myBean.data.vip.package_auth.batch_process.toInt()
                            }

                            if (myBean.data.vip != null && App.vip_type == "1")
                            {
                                // For time-based membership (vip_type "1") exptime is in seconds,
                                // so it is multiplied by 1000 before formatting as yyyy-MM-dd.
                                // Other types show the remaining use count instead.
                                val sdf = SimpleDateFormat("yyyy-MM-dd")
                                val time = TimeUtils.millis2String(myBean.data.vip.exptime.toLong() * 1000, sdf);
                                App.vipTime = myBean.data.vip.exptime
                                App.vipTimeText = "${time}到期"
                            } else {
                                App.vipTimeText = "会员：<font color=\"#FB4F4B\">剩余" + App.vip_times + "次</font>"
                            }

                            // Viplimit is in megabytes, e.g. 200 gives 209715200 bytes; local
                            // titles are not size-limited.
                            if (FileUtils.getFileLength(mBean?.path) > App.Viplimit * 1024 * 1024 && !FilesImageManager.getInstance().isLocal(title_2)) {
                                showSizeHintDialog2(FileUtils.getFileLength(mBean?.path))
                            } else if (App.VipDayCiShu == 0) //无限制
                            {
                                if (activity_pdf_to_word_start_text.text.toString() == "开始解压") {
                                    showDialog()
                                    jieya()
                                } else if (FilesImageManager.getInstance().isLocal(title_2)) {
                                    showDialog()
                                    setDialogText("正在转换...")
                                    startLocalZh()
                                } else {
                                    showDialog()
                                    getService()
                                }
                            } else {
                                // A positive daily limit needs today's usage first; getFileCount2
                                // carries on from there.
                                showDialog()
                                getFileCount2()
                            }
                        } else {
                            // Non-member with a token: this uses the "usercishu" preference
                            // counter, and as elsewhere AdUtils.isShiYong() alone is enough to
                            // proceed.
                            if (spUtils.getInt("usercishu", 0) < App.usercishu && App.mianfeiwenjian <= App.youkecishu - 1 || AdUtils.isShiYong())
                            //非会员用户
                            {
                                if (FileUtils.getFileLength(mBean?.path) > 100 * 1024 * 1024 && !FilesImageManager.getInstance().isLocal(title_2)) {
                                    showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                                    return@doOnNext
                                }

                                if (activity_pdf_to_word_start_text.text.toString() == "开始解压") {
                                    showDialog()
                                    jieya()
                                } else if (FilesImageManager.getInstance().isLocal(title_2)) {
                                    showDialog()
                                    setDialogText("正在转换...")
                                    startLocalZh()
                                } else {
                                    showDialog()
                                    getService()
                                }
                            } else {
                                if (FileUtils.getFileLength(mBean?.path) > 100 * 1024 * 1024 && !FilesImageManager.getInstance().isLocal(title_2)) {
                                    showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                                    return@doOnNext
                                }
                                showVipHintDialog(type!!) //显示领取图标
                            }
                        }
                    } else
                        MyToastUtils.showToast("获取我的信息失败!")
                } else if (myBean.code == 401) {
                    // A 401 answer is treated like a guest, using the "youkecishu" counter.
                    if (spUtils!!.getInt("youkecishu", 0) < App.youkecishu && App.mianfeiwenjian <= App.youkecishu - 1 || AdUtils.isShiYong())
                    //未登陆用户
                    {
                        if (FileUtils.getFileLength(mBean?.path) > 100 * 1024 * 1024 && !FilesImageManager.getInstance().isLocal(title_2)) {
                            showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                            return@doOnNext
                        }

                        if (activity_pdf_to_word_start_text.text.toString() == "开始解压") {
                            showDialog()
                            jieya()
                        } else if (FilesImageManager.getInstance().isLocal(title_2)) {
                            showDialog()
                            setDialogText("正在转换...")
                            startLocalZh()
                        } else {
                            showDialog()
                            getService()
                        }
                    } else {
                        YouMengManager.getInstance().sendVipHint(this@PdfToWordActivity, type)
                        if (FileUtils.getFileLength(mBean?.path) > 100 * 1024 * 1024 && !FilesImageManager.getInstance().isLocal(title_2)) {
                            showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                            return@doOnNext
                        }
                        showVipHintDialog(type!!) //显示领取图标
                    }
                } else
                {

                    // Any other code shows the server's own message and starts nothing.
                    MyToastUtils.showToast(myBean.msg)
                }
            } else {

                MyToastUtils.showToast("获取我的信息失败!")

            }
        }.doOnError {
            e: Throwable? ->
            dismissDialog()

            MyToastUtils.showToast("获取我的信息失败!")
        }.subscribe()

    }

    /**
     * Hides the hint, then asks for a conversion server. When an address arrives it passes the
     * file, the address, the hint and redown views, the multipart body and the endpoint path to
     * UpSingleFileManager, which carries out the upload from there. Every failure branch shows the
     * hint again and a toast.
     */
    fun getService() {
        activity_pdf_to_word_hint.visibility = View.GONE
        ApiManage.getApi().getServiceAddress()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn({ e: Throwable? ->
                    return@onErrorReturn null
                })?.doOnNext(Consumer<ServiceAddressBean> { data: ServiceAddressBean? ->
                    dismissDialog()
                    if (data != null) {
                        if (data.code == 1) {
                            if (data.data != null) {
                                // getRequestBody runs here, so the form (including the selected
                                // options and the file part) reflects the picker state at this
                                // moment.
                                UpSingleFileManager.getInstance().showFileUpDialog(this@PdfToWordActivity, mBean, data, activity_pdf_to_word_hint, title_2, getRequestBody(data), getEndPath(), type, activity_pdf_to_word_redown)

                            } else {
                                activity_pdf_to_word_hint.visibility = View.VISIBLE
                                MyToastUtils.showToast("获取转换地址失败!")
                            }
                        } else {
                            activity_pdf_to_word_hint.visibility = View.VISIBLE
                            MyToastUtils.showToast(data.msg)
                        }
                    } else {
                        activity_pdf_to_word_hint.visibility = View.VISIBLE
                        MyToastUtils.showToast("服务异常!")

                    }
                })?.doOnError(Consumer<Throwable> { e: Throwable? ->
                    activity_pdf_to_word_hint.visibility = View.VISIBLE
                    dismissDialog()

                    MyToastUtils.showToast("服务异常!")
                })?.subscribe()
    }

    /**
     * Registers a server-side conversion using the uploaded file's file_key and handle_type plus
     * this file's name and size; the response is not used.
     */
    fun createRecord(bean: UpFilesBean, path: String) {
        var launchPackageName = AppUtils.getAppPackageName()

        ApiManage.getApi().createFileRecord(
                bean.file_key,
                mBean?.name,
                path,
                bean.handle_type,
                mBean?.size.toString(),
                mApp.appChannel,
                mApp.imei,
                MyUtils.getPhoneBrand(),
                launchPackageName
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn {
            e: Throwable? ->
            return@onErrorReturn null
        }.doOnNext {
        }.doOnError {
            e: Throwable? ->
        }.subscribe()
    }


    /**
     * Clears UpSingleFileManager's data and deletes the temp file derived from fileAllPath when
     * the screen goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        UpSingleFileManager.getInstance().cleanData()
        File(FileDownloadUtils.getTempPath(fileAllPath)).delete()
    }


    /**
     * Maps the task title to the server endpoint path, e.g. "PDF转Word" gives "/doc/pdf2word".
     */
    fun getEndPath(): String {
        when (title) {
            "PDF转CAD" -> return "/cad/pdf2cad"

            "PDF分割" -> return "/pdf/split"

            "CAD转PDF" -> return "/cad/cad2pdf"

            "CAD转DWF" -> return "/cad/cad2dwf"

            "PDF转Html" -> return "/doc/pdf2html"

            "XPS转PDF" -> return "/doc/xps2pdf"

            "WPS转PDF" -> return "/doc/wps2pdf"

            "PDF转TXT" -> return "/doc/pdf2txt"

            "PDF转Word" -> return "/doc/pdf2word"

            "PDF转Excel" -> return "/doc/file2excel"

            "PDF转PPT" -> return "/doc/file2ppt"

            "PDF解密" -> return "/pdf/crack"

            "PDF删减水印" -> return "/pdf/deletewater"

            "TXT转PDF" -> return "/doc/txt2pdf"

            "Excel转PDF" -> return "/doc/excel2pdf"

            "PPT转PDF" -> return "/doc/ppt2pdf"

            "Word转PDF" -> return "/doc/word2pdf"

            "转成PDF" -> return "/ebook/eb2pdf"
            "转成TXT" -> return "/ebook/eb2txt"
            "转成Word" -> return "/ebook/eb2word"
        }
        // Titles not listed, such as "解压文件", get an empty path.
        return ""
    }

    /**
     * Builds the multipart form for the server conversion: credentials and a random file_key (OCR
     * off only), the fields for the current title, and the file itself as a binary part.
     */
    fun getRequestBody(bean: ServiceAddressBean): MultipartBody {
        var mRandom = ""
        // Collects 20 digits, each (Math.random() * 10).toInt() in 0..9, e.g. "40718…", and
        // file_key is the MD5 hex of that string.
        for (int in 0..19) {
            var mInt = (Math.random() * 10).toInt()
            mRandom = mRandom + mInt.toString()
        }

        val type = MediaType.parse("text/plain")
        var builder = MultipartBody.Builder().setType(MultipartBody.FORM)

        // With OCR on, userid, AppSecret, serverid and file_key are left out.
        if (!ocrCheck) {
            builder.addFormDataPart("userid", mApp.userId_2)
            builder.addFormDataPart("AppSecret", bean.data.appSecret)
            builder.addFormDataPart("serverid", bean.data.serverid)
            builder.addFormDataPart("file_key", EncryptUtils.encryptMD5ToString(mRandom))
        }


        // Each title sends its own set of fields. Empty page_type and page_value are sent as they
        // stand, and pwd is passed for the titles that take a password.
        when (title) {
            "PDF转CAD" -> {
                builder.addFormDataPart("data_format", data_format)
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("page_value", "")
                builder.addFormDataPart("merge_all", "")
                builder.addFormDataPart("data_version", data_version)
                builder.addFormDataPart("password", pwd)
            }
            "PDF分割" -> {
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("page_value", "")
                builder.addFormDataPart("password", pwd) //pdf密码
            }
            "CAD转PDF" -> {
                // With the default size this sends "0|#FFFFFF|1152*864".
                builder.addFormDataPart("data_format", "0|#FFFFFF|" + data_format_CADtoPDF)

            }
            "CAD转DWF" -> {

            }
            "PDF转Html" -> {
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("page_value", "")
                builder.addFormDataPart("password", pwd) //pdf密码
            }
            "XPS转PDF" -> {
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("page_value", "")
            }
            "WPS转PDF" -> {
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("page_value", "")
            }
            "PDF转TXT" -> {

                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("page_value", "")
                builder.addFormDataPart("password", pwd) //pdf密码
            }
            "PDF转Word" -> {
                builder.addFormDataPart("data_format", "docx")
                builder.addFormDataPart("convert_format", "1")
                builder.addFormDataPart("page_value", "")
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("data_ocr", "")
                builder.addFormDataPart("data_quality", "")
                builder.addFormDataPart("password", pwd) //pdf密码
            }
            "PDF转Excel" -> {
                builder.addFormDataPart("data_format", "xlsx")
                builder.addFormDataPart("page_value", "")
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("password", pwd) //pdf密码
            }
            "PDF转PPT" -> {
                builder.addFormDataPart("data_format", "pptx")
                builder.addFormDataPart("page_value", "")
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("password", pwd) //pdf密码
            }
            "PDF解密" -> {
                builder.addFormDataPart("password", pwd)
            }
            "PDF删减水印" -> {
                builder.addFormDataPart("password", pwd)
            }
            "TXT转PDF" -> {
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("page_value", "")
            }
            "Excel转PDF" -> {
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("page_value", "")
            }
            "PPT转PDF" -> {
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("page_value", "")
            }
            "Word转PDF" -> {
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("page_value", "")
            }
            "转成PDF" -> {
            }
            "转成TXT" -> {
            }
            "转成Word" -> {
            }
        }

        // The file at mBean.path is wrapped as application/octet-stream.
        val file = File(mBean?.path)
        val body = RequestBody.create(MediaType.parse("application/octet-stream"), file)

        // The part name depends on OCR: "File" when it is on, "file" when it is off.
        if (ocrCheck) {
            builder.addFormDataPart("File", file.name, body)
        } else {
            builder.addFormDataPart("file", file.name, body)
        }

        return builder.build()
    }
}
