/*
 * Shows a finished conversion: the title, and the file's name, size and folder taken from the
 * "path" extra. It also offers to open or share that file. Both actions build a file Uri and a
 * MIME type from getMimeType, and both grant read permission to the receiving app.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.MimeTypeMap

import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.base.BasePresent
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_convert_success.*

/**
 * The result of a conversion: its name, size and folder, with buttons to open and to share it.
 * Extras: "path" (the result file) and "title".
 */
class ConvertSuccessActivity : BaseActivity<BasePresent>() {

    var path = ""
    var title = ""

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_convert_success)
        // Sizes the spacer view to the status bar height so the content starts below the status
        // bar.
        layout_status_height.layoutParams.height = MyUtils.getStatusBarHeight(this)

        // Missing extras become empty strings instead of null, so File(path) can always be built.
        path = intent.getStringExtra("path") ?: ""
        title = intent.getStringExtra("title") ?: ""

        val file = File(path)
        activity_convert_success_title.text = title
        activity_convert_success_name.text = file.name
        // File.length() returns 0 for a file that does not exist, so a missing result shows a zero
        // size instead of failing.
        activity_convert_success_size.text = MyUtils.FormetFileSize(file.length())
        activity_convert_success_path.text = "保存位置：" + file.parent

        activity_convert_success_back.setOnClickListener { finish() }

        activity_convert_success_open.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.fromFile(file), getMimeType(file))
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                MyToastUtils.showToast("没有可以打开此文件的应用")
            }
        }

        activity_convert_success_share.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = getMimeType(file)
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The chooser lets the user pick the target app each time.
            startActivity(Intent.createChooser(intent, "分享文件"))
        }
    }

    fun getMimeType(file: File): String {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MyUtils.getFileType(file.name)) ?: "*/*"
    }
}
