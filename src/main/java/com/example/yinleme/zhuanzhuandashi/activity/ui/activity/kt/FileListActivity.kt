/*
 * Lists the storage files that match one tool's type rule, newest first, and opens the matching
 * conversion screen when a file is tapped. Four local CAD tools also get a batch mode. In batch
 * mode taps collect files into checkList, and gotoPiLiang sends that list to PiLiangActivity as
 * JSON together with the format, colour, size and version extras. For CAD转图片 a settings dialog
 * with three single-choice grids runs first; its adapters write into the Ref holders that
 * gotoPiLiang reads. A FileListEvent triggers a fresh scan.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox

import android.os.Environment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.base.BasePresent
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import com.example.yinleme.zhuanzhuandashi.event.FileListEvent
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils
import com.google.gson.Gson

import java.io.File

import kotlinx.android.synthetic.main.activity_file_list.*

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The files of one tool's types found on storage. A tap opens the tool's screen; the local CAD tools
 * also have a batch mode that hands the chosen files to PiLiangActivity.
 */
class FileListActivity : BaseActivity<BasePresent>() {

    /**
     * Both come from the intent. title selects the tool's behaviour throughout the activity, and
     * type selects the file rule.
     */
    var title: String = ""
    var type: String = ""
    /**
     * This same list instance backs mAdapter, so loadFiles changes it in place instead of
     * replacing it.
     */
    var fileList = mutableListOf<FileInForBean>()
    /**
     * Holds the batch selection in tap order. It is emptied whenever batch mode toggles, the list
     * reloads or a batch starts.
     */
    var checkList = mutableListOf<FileInForBean>()
    var isPiLiang = false
    var mAdapter: BaseQuickAdapter<FileInForBean, BaseViewHolder>? = null

    // 批量 CAD转图片 settings, filled by CadSecaiAdapter, CadGeshiAdapter and CadDaxiaoAdapter
    val colorType = Ref.ObjectRef<String>()
    /**
     * These Ref holders are shared with the dialog adapters, which write the chosen codes into
     * them. gotoPiLiang falls back to its defaults while they are still null.
     */
    val dataFormat = Ref.ObjectRef<String>()
    val imageSize = Ref.ObjectRef<String>()

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_list)
        layout_status_height.layoutParams.height = MyUtils.getStatusBarHeight(this)

        title = intent.getStringExtra("title") ?: ""
        type = intent.getStringExtra("type") ?: ""
        activity_file_list_title.text = title

        activity_file_list_back.setOnClickListener { finish() }

        // Batch conversion is for the tools that run on the device.
        if (title == "CAD转PDF" || title == "CAD转DWF" || title == "CAD转图片" || title == "CAD版本转换") {
            // The button stays hidden for every other tool, so only these four titles can enter
            // batch mode.
            activity_file_list_piliang.visibility = View.VISIBLE
        }
        // Toggling either way drops the previous selection and redraws the rows so the checkboxes
        // appear or disappear.
        activity_file_list_piliang.setOnClickListener {
            isPiLiang = !isPiLiang
            checkList.clear()
            activity_file_list_piliang.text = if (isPiLiang) "取消" else "批量"
            activity_file_list_start.visibility = if (isPiLiang) View.VISIBLE else View.GONE
            mAdapter?.notifyDataSetChanged()
        }
        activity_file_list_start.setOnClickListener { startPiLiang() }

        activity_file_list_rv.layoutManager = LinearLayoutManager(this)
        mAdapter = object : BaseQuickAdapter<FileInForBean, BaseViewHolder>(R.layout.item_file_list, fileList) {
            override fun convert(helper: BaseViewHolder, item: FileInForBean) {
                helper.setText(R.id.item_file_list_name, item.name)
                // The !! relies on loadFiles always setting size.
                helper.setText(R.id.item_file_list_size, MyUtils.FormetFileSize(item.size!!))
                val check = helper.getView<CheckBox>(R.id.item_file_list_check)
                check.visibility = if (isPiLiang) View.VISIBLE else View.GONE
                check.isChecked = checkList.contains(item)
                helper.itemView.setOnClickListener {
                    if (isPiLiang) {
                        // Tapping a row adds or removes the file from checkList, and the whole
                        // list is redrawn so every checkbox matches checkList.
                        if (checkList.contains(item)) checkList.remove(item) else checkList.add(item)
                        notifyDataSetChanged()
                    } else {
                        openFile(item)
                    }
                }
            }
        }
        activity_file_list_rv.adapter = mAdapter

        // Registered only after the adapter exists, because fileListEvent calls loadFiles, which
        // notifies mAdapter.
        EventBus.getDefault().register(this)
        loadFiles()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any FileListEvent triggers a full rescan; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fileListEvent(event: FileListEvent) {
        loadFiles()
    }

    /**
     * Walks the storage off the main thread and shows what matches the tool's extension rule.
     */
    fun loadFiles() {
        // The rule is read on the main thread, and the recursive search of external storage runs
        // on a plain background thread. Results are sorted newest first by modification time.
        val rule = FilesImageManager.getInstance().getTypeRule(type)
        Thread(Runnable {
            val found = mutableListOf<File>()
            FilesImageManager.findFiles(Environment.getExternalStorageDirectory(), rule, found)
            found.sortByDescending { it.lastModified() }
            val list = mutableListOf<FileInForBean>()
            for (file in found) {
                val bean = FileInForBean()
                bean.name = file.name
                bean.path = file.absolutePath
                bean.size = file.length()
                list.add(bean)
            }
            // The list is swapped on the UI thread because the adapter reads it there. The
            // selection is cleared because it pointed at the previous beans.
            runOnUiThread {
                fileList.clear()
                fileList.addAll(list)
                checkList.clear()
                mAdapter?.notifyDataSetChanged()
                activity_file_list_empty.text = "没有找到文件"
                activity_file_list_empty.visibility = if (fileList.isEmpty()) View.VISIBLE else View.GONE
            }
        }).start()
    }

    /**
     * The bean is passed as JSON under "data" together with the title, an empty password and the
     * type. Example: "CAD转PDF" opens PdfToWordActivity, while "CAD版本转换" opens CadToImageActivity.
     */
    fun openFile(bean: FileInForBean) {
        val intent = if (title == "CAD转图片" || title == "CAD版本转换") {
            Intent(this, CadToImageActivity::class.java)
        } else {
            Intent(this, PdfToWordActivity::class.java)
        }
        intent.putExtra("data", Gson().toJson(bean))
        intent.putExtra("title", title)
        intent.putExtra("password", "")
        intent.putExtra("type", type)
        startActivity(intent)
    }

    fun startPiLiang() {
        // An empty selection stops here, before the VIP check and before any dialog.
        if (checkList.isEmpty()) {
            MyToastUtils.showToast("请选择文件")
            return
        }
        // Batch conversion is a VIP right.
        if (App.VipPiLiang == 0) {
            showPiLiangHintDialog2(title, null)
            return
        }
        // Only CAD转图片 has batch settings. The other three tools go straight to PiLiangActivity
        // with fixed formats.
        if (title == "CAD转图片") {
            showSettingDialog()
        } else {
            gotoPiLiang()
        }
    }

    /**
     * CAD转图片 batch settings: colour, format and size, each a single-choice grid.
     */
    fun showSettingDialog() {
        // The defaults are reset on every opening and match the first entry that UpDataList checks
        // in each grid.
        colorType.element = "1"
        dataFormat.element = "jpg"
        imageSize.element = "1152*864"

        val secaiList = Ref.ObjectRef<MutableList<GuGeTypeBean>>()
        // The codes are what reaches PiLiangActivity: "1" for 彩色 and "0" for 黑白.
        secaiList.element = makeList(mutableListOf("彩色", "黑白"), mutableListOf("1", "0"))
        // Colour offers every format; 黑白 only those the pages can be grayed in.
        val shuchuList = Ref.ObjectRef<MutableList<GuGeTypeBean>>()
        shuchuList.element = makeList(mutableListOf("JPG", "BMP", "JPEG", "PNG", "WMF", "TIF", "EMF", "GIF"),
                mutableListOf("jpg", "bmp", "jpeg", "png", "wmf", "tif", "emf", "gif"))
        val shuchuList2 = Ref.ObjectRef<MutableList<GuGeTypeBean>>()
        shuchuList2.element = makeList(mutableListOf("JPG", "BMP", "JPEG", "PNG"), mutableListOf("jpg", "bmp", "jpeg", "png"))
        val list2 = Ref.ObjectRef<MutableList<GuGeTypeBean>>()
        // The format grid starts on the full list. CadSecaiAdapter is given list2, both format
        // lists and mAdapter2 together.
        list2.element = shuchuList.element
        val sizes = mutableListOf("1152*864", "800*600", "1024*768", "1280*720", "1280*800", "1280*960", "1280*1024",
                "1366*768", "1400*1050", "1440*900", "1600*1200", "1680*1050", "1920*1080", "1920*1200", "2048*1536",
                "2560*1600", "2560*1920", "4096*2160", "5120*2880", "7680*4320", "10240*4320")
        val daxiaoList = Ref.ObjectRef<MutableList<GuGeTypeBean>>()
        // Each size string is both label and code, for example "1920*1080".
        daxiaoList.element = makeList(sizes, sizes)

        val view = LayoutInflater.from(this).inflate(R.layout.dialog_piliang_setting, null)
        val secaiRv = view.findViewById<RecyclerView>(R.id.dialog_piliang_setting_secai_rv)
        val geshiRv = view.findViewById<RecyclerView>(R.id.dialog_piliang_setting_geshi_rv)
        val daxiaoRv = view.findViewById<RecyclerView>(R.id.dialog_piliang_setting_daxiao_rv)
        // Column counts: two colours, four formats per row and three sizes per row.
        secaiRv.layoutManager = GridLayoutManager(this, 2)
        geshiRv.layoutManager = GridLayoutManager(this, 4)
        daxiaoRv.layoutManager = GridLayoutManager(this, 3)

        // Held in a Ref so that CadSecaiAdapter, built after it, can reach the format adapter.
        val mAdapter2 = Ref.ObjectRef<BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>?>()
        mAdapter2.element = CadGeshiAdapter(dataFormat, list2, geshiRv, R.layout.item_guge_list, list2.element)
        geshiRv.adapter = mAdapter2.element
        secaiRv.adapter = CadSecaiAdapter(this, colorType, secaiList, secaiRv, dataFormat, list2, shuchuList, mAdapter2,
                shuchuList2, R.layout.item_guge_list, secaiList.element)
        daxiaoRv.adapter = CadDaxiaoAdapter(imageSize, daxiaoList, daxiaoRv, R.layout.item_guge_list, daxiaoList.element)

        // Only "开始" starts the batch. Cancel keeps batch mode and the selection so the user can
        // try again.
        AlertDialog.Builder(this)
                .setTitle("批量设置")
                .setView(view)
                .setPositiveButton("开始") { dialog, which -> gotoPiLiang() }
                .setNegativeButton("取消", null)
                .show()
    }

    /**
     * Pairs each name with the code at the same index, so codes must be at least as long as names
     * or the lookup throws. Example: names [彩色, 黑白] and codes [1, 0] give two beans, with 彩色
     * checked.
     */
    fun makeList(names: MutableList<String>, codes: MutableList<String>): MutableList<GuGeTypeBean> {
        val list = mutableListOf<GuGeTypeBean>()
        for ((index, item) in names.withIndex()) {
            val bean = GuGeTypeBean()
            bean.name = item
            bean.code = codes[index]
            list.add(bean)
        }
        return UpDataList(list)
    }

    /**
     * Marks only the first entry as checked and returns the same list.
     */
    fun UpDataList(mlist: MutableList<GuGeTypeBean>): MutableList<GuGeTypeBean> {
        // Leaves the first entry checked and clears all the others; an empty list stays empty.
        for ((index, item) in mlist.withIndex()) {
            item.isCheck = index == 0
        }
        return mlist
    }

    /**
     * data_format depends on the title. Example: CAD转PDF sends "pdf", and CAD转DWF falls to the
     * else branch and sends "dwf". Colour and size fall back to their defaults when the settings
     * dialog never ran. Afterwards batch mode is switched off and the list redrawn, as if the
     * batch button had been tapped again.
     */
    fun gotoPiLiang() {
        val intent = Intent(this, PiLiangActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("list", Gson().toJson(checkList))
        // The other tools take the defaults of their single-file screens.
        intent.putExtra("data_format", when (title) {
            "CAD转图片" -> dataFormat.element ?: "jpg"
            "CAD版本转换" -> "dwg"
            "CAD转PDF" -> "pdf"
            else -> "dwf"
        })
        intent.putExtra("color_type", colorType.element ?: "1")
        intent.putExtra("image_size", imageSize.element ?: "1152*864")
        intent.putExtra("data_version", "33")
        startActivity(intent)
        isPiLiang = false
        checkList.clear()
        activity_file_list_piliang.text = "批量"
        activity_file_list_start.visibility = View.GONE
        mAdapter?.notifyDataSetChanged()
    }
}
