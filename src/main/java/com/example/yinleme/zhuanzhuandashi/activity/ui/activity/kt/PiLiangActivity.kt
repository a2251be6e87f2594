package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.base.BasePresent
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.manager.JniManager
import com.example.yinleme.zhuanzhuandashi.retrofitService.ApiManage
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * Batch conversion of the files chosen in FileListActivity, one after another on the device.
 * Extras: "title" (the tool), "list" (JSON list of FileInForBean), and the settings
 * "data_format" (also the output suffix: pdf, dwf, dwg/dxf, or the image format), "color_type",
 * "image_size" (W*H, also the PDF page size), "data_version".
 * Each file runs the engine on a thread, then PiLiangHandler (message 1, or 3 for images) finishes
 * it and posts goToFile for the next one.
 */
class PiLiangActivity : BaseActivity<BasePresent>() {

    /**
     * The handler type the runnables name; PiLiangHandler.kt's PiLiangHandler is the one in use.
     */
    open class PiLiangHandler(val activity: PiLiangActivity) : Handler()

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    var title = ""
    /**
     * Same value as title.
     */
    val title_2: String
        get() = title
    var list = mutableListOf<FileInForBean>()
    /**
     * The row adapter; rows are refreshed by position through each bean's mindex.
     */
    var mAdapter: PiLiangOnCreateScope? = null

    var data_format = "jpg"
    var color_type = "1"
    var data_qualitycad = "100"
    var image_size = "1152*864"
    var data_version = "33"

    /**
     * These hold only the file now converting and are overwritten by each goToFile; fileInfo.key
     * and newFilePath keep each file's own values.
     */
    var key = ""
    var saveName = ""
    var savePath = ""
    var tempImagePath = ""
    var grayImagePath = ""
    var yasuoImagePath = ""

    var isStart = false
    /**
     * Written by the worker thread before it sends its message, read when the handler runs.
     */
    var isSuccess = false
    var progressNumber = 0
    /** Advances the running row's progress until the handler cancels it. */
    var yasuoDisposable: Disposable? = null
    /** Index in list of the file now converting. */
    var fileIndex = -1

    /**
     * The full name picks the top-level PiLiangHandler, not the nested class of the same name.
     */
    private val handler = com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PiLiangHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pi_liang)
        title = intent.getStringExtra("title") ?: ""
        list = Gson().fromJson(intent.getStringExtra("list"),
                object : TypeToken<MutableList<FileInForBean>>() {}.type)
        data_format = intent.getStringExtra("data_format") ?: data_format
        color_type = intent.getStringExtra("color_type") ?: color_type
        image_size = intent.getStringExtra("image_size") ?: image_size
        data_version = intent.getStringExtra("data_version") ?: data_version
        // mindex is the row position used by notifyItemChanged. Status: 0 waiting, 1 running, 2
        // done, 3 failed.
        for ((index, bean) in list.withIndex()) {
            bean.mindex = index
            bean.progress = 0
            bean.status = 0
        }

        findViewById<TextView>(R.id.activity_pi_liang_title).text = title
        findViewById<ImageView>(R.id.activity_pi_liang_back).setOnClickListener { finish() }
        // Max is the file count; progress is the number of done files.
        findViewById<ProgressBar>(R.id.activity_pi_liang_progressbar).max = list.size
        modifyprogressbar()
        mAdapter = PiLiangOnCreateScope(this)
        val recyclerView = findViewById<RecyclerView>(R.id.activity_pi_liang_rv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // fileIndex starts at -1, so this converts the first file.
        goToFile()
    }

    /**
     * Starts the next file of the list; after the last one the screen stays with every row's result.
     */
    fun goToFile() {
        // Incremented before the check so each call moves one file on; once past the end every
        // call returns.
        fileIndex++
        if (isFinishing || fileIndex >= list.size) {
            return
        }
        val fileInfo = list[fileIndex]
        isStart = true
        isSuccess = false
        progressNumber = 0
        fileInfo.status = 1
        mAdapter?.notifyItemChanged(fileInfo.mindex)
        // Progress ticker: +5 every 100 ms up to 350, reached after 7 seconds; it runs until the
        // handler or failHint disposes it.
        yasuoDisposable = Observable.interval(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (progressNumber < 350) {
                        progressNumber += 5
                        fileInfo.progress = progressNumber
                        mAdapter?.notifyItemChanged(fileInfo.mindex)
                    }
                }
        if (title == "CAD转图片") {
            // Message 3 names the output, creates the record and zips the pages itself.
            val size = image_size.split("*")
            // A timestamped folder per file keeps one file's pages apart from the next file's.
            tempImagePath = App.APP_IMAGE_CACHE_PATH + System.currentTimeMillis() + "/"
            MyUtils.creatDirectory(tempImagePath)
            Thread(Runnable {
                // An image_size not in "W*H" form makes toInt throw on this thread.
                isSuccess = JniManager.CadToImage(fileInfo.path, tempImagePath, data_format,
                        size[0].toInt(), size[1].toInt(), MyUtils.get16Color("#FFFFFF"))
                sendFileMessage(3, fileInfo)
            }).start()
            return
        }
        // Message 1 expects the key, the record and newFilePath to be set already.
        val recordType = when (title) {
            "CAD转PDF" -> "cad2pdf"
            "CAD转DWF" -> "cad2dwf"
            else -> "cad2ver"
        }
        val name = fileInfo.name
        // Example: "plan.dwg" with data_format "pdf" becomes "plan.pdf", then cheCkName checks it
        // against APP_DOWN_PATH.
        saveName = MyUtils.cheCkName(name.replace("." + MyUtils.getFileType(name), "." + data_format), App.APP_DOWN_PATH)
        // Lower-case MD5 hex, 32 characters, of IMEI, name, time and a 10-character random code.
        key = EncryptUtils.encryptMD5ToString(mApp.imei + saveName + System.currentTimeMillis() +
                MyUtils.getRandomCode(10)).toLowerCase()
        fileInfo.key = key
        // The record request does not hold up the conversion, which starts right after.
        createLocalRecord(fileInfo, saveName, recordType)
        savePath = App.APP_DOWN_PATH + saveName
        fileInfo.newFilePath = savePath
        // Copied to a local so the thread writes to this file's path.
        val path = savePath
        Thread(Runnable {
            isSuccess = when (title) {
                "CAD转PDF" -> {
                    val size = image_size.split("*")
                    JniManager.CadToPdf(fileInfo.path, path, size[0].toInt(), size[1].toInt(), 600, 0, false)
                }
                "CAD转DWF" -> JniManager.CadToDwf(fileInfo.path, path)
                else -> JniManager.CadVersion(fileInfo.path, path, data_version.toInt())
            }
            // Sent whether or not the conversion succeeded; the handler reads isSuccess.
            sendFileMessage(1, fileInfo)
        }).start()
    }

    fun sendFileMessage(what: Int, fileInfo: FileInForBean) {
        val msg = Message()
        msg.what = what
        msg.obj = fileInfo
        handler.sendMessage(msg)
    }

    /**
     * Marks the file failed on its row and goes on to the next one.
     */
    fun failHint(view: View, fileInfo: FileInForBean) {
        // The ticker stops first so it cannot redraw the row after it shows failure.
        cancelDisposable(yasuoDisposable)
        fileInfo.status = 3
        mAdapter?.notifyItemChanged(fileInfo.mindex)
        isStart = false
        // A failure does not stop the batch.
        goToFile()
    }

    /**
     * Shows how many files are done.
     */
    fun modifyprogressbar() {
        // Failed files (status 3) are not counted.
        val done = list.count { it.status == 2 }
        findViewById<ProgressBar>(R.id.activity_pi_liang_progressbar).progress = done
        findViewById<TextView>(R.id.activity_pi_liang_progress).text = "已完成 " + done + "/" + list.size
    }

    fun cancelDisposable(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * Compresses a page to JPEG at data_qualitycad under yasuoImagePath + name, aiming at the
     * source file's size scaled by that quality (as CadToImageActivity.imageYaSuo does).
     */
    fun imageYaSuo2(image: Bitmap, name: String, fileInfo: FileInForBean?) {
        // Quality 0 is raised to 10 and stays so for later pages.
        if (data_qualitycad == "0") {
            data_qualitycad = "10"
        }
        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, data_qualitycad.toInt(), baos)
        // Target size in bytes, e.g. a 1,000,000-byte source at quality 80 gives 800,000.
        val length = FileUtils.getFileLength(fileInfo?.path) * (0.01f * data_qualitycad.toInt())
        var options = 90
        // Re-encodes at 90, 85, ... down to 5 until under target; if quality 5 is still larger,
        // that output is written anyway. A first pass already under target is written as is.
        while (baos.toByteArray().size > length && options >= 5) {
            baos.reset()
            image.compress(Bitmap.CompressFormat.JPEG, options, baos)
            options -= 5
        }
        try {
            // A write failure is only printed; the page file is then missing.
            FileOutputStream(File(yasuoImagePath + name)).use { fos -> fos.write(baos.toByteArray()) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registers one file's conversion with the server under the current key.
     */
    fun createLocalRecord(fileInfo: FileInForBean, name: String, type: String) {
        // onErrorReturn turns a failure into a normal item, so subscribe needs no error callback.
        ApiManage.getApi()
                .createFileRecord(
                        key,
                        name,
                        "local",
                        type,
                        FileUtils.getFileLength(fileInfo.path).toString(),
                        mApp.getAppChannel(),
                        mApp.getImei(),
                        MyUtils.getPhoneBrand(),
                        AppUtils.getAppPackageName()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(CreateRecordErrorMapper)
                .doOnNext(CreateRecordSuccessConsumer)
                .doOnError(CreateRecordErrorConsumer)
                .subscribe()
    }

    /**
     * Sets the result of the record with the given key ("3" done, "2" failed).
     */
    fun upRecord(status: String, key: String) {
        ApiManage.getApi()
                .upFileRecord(mApp.getToken(), key, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(UpRecordErrorMapper)
                .doOnNext(UpRecordSuccessConsumer)
                .doOnError(UpRecordErrorConsumer)
                .subscribe()
    }

    /**
     * Shares the converted file of a row.
     */
    fun fileShare(fileInfo: FileInForBean) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(fileInfo.newFilePath)))
        startActivity(Intent.createChooser(intent, "分享文件"))
    }

    /**
     * Asks before sharing a row's result.
     */
    fun showShareDialog(fileInfo: FileInForBean) {
        AlertDialog.Builder(this)
                .setMessage(File(fileInfo.newFilePath).name)
                .setPositiveButton("分享") { _, _ -> fileShare(fileInfo) }
                .setNegativeButton("取消", null)
                .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the ticker is stopped; a running engine thread still sends its message, and
        // goToFile returns once isFinishing.
        cancelDisposable(yasuoDisposable)
    }
}
