/*
 * Lists every regular file under the folder given in the "path" extra. findFiles walks the tree
 * depth first, sorting each folder by name, and names each file by its path relative to the root.
 * The list is filled before the adapter is built, and an empty result shows the empty hint.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.base.BasePresent
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_unzip_list.*

/**
 * What came out of an archive: every file under the "path" folder, named by its place in it.
 */
class UnZipListActivity : BaseActivity<BasePresent>() {

    var fileList = mutableListOf<FileInForBean>()

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unzip_list)
        // The spacer is sized to the status bar height.
        layout_status_height.layoutParams.height = MyUtils.getStatusBarHeight(this)
        activity_unzip_list_back.setOnClickListener { finish() }

        // A missing extra becomes an empty path.
        val dir = File(intent.getStringExtra("path") ?: "")
        activity_unzip_list_path.text = "解压位置：" + dir.absolutePath
        findFiles(dir, "", fileList)
        // This can run before the adapter is set, because findFiles fills the list synchronously.
        activity_unzip_list_empty.visibility = if (fileList.isEmpty()) View.VISIBLE else View.GONE

        activity_unzip_list_rv.layoutManager = LinearLayoutManager(this)
        activity_unzip_list_rv.adapter = object : BaseQuickAdapter<FileInForBean, BaseViewHolder>(R.layout.item_file_list, fileList) {
            override fun convert(helper: BaseViewHolder, item: FileInForBean) {
                helper.setText(R.id.item_file_list_name, item.name)
                // size is always set by findFiles, so the !! cannot fail for these rows.
                helper.setText(R.id.item_file_list_size, MyUtils.FormetFileSize(item.size!!))
            }
        }
    }

    fun findFiles(dir: File, parent: String, list: MutableList<FileInForBean>) {
        // listFiles gives null when dir is not a readable folder; that folder then adds nothing.
        val files = dir.listFiles() ?: return
        // The sort is a case-sensitive string compare, so "B.pdf" comes before "a.pdf".
        files.sortBy { it.name }
        for (file in files) {
            if (file.isDirectory) {
                // The prefix grows by one folder per level: root/x/y/f.txt is named "x/y/f.txt".
                findFiles(file, parent + file.name + "/", list)
            } else {
                val bean = FileInForBean()
                bean.name = parent + file.name
                bean.path = file.absolutePath
                bean.size = file.length()
                list.add(bean)
            }
        }
    }
}
