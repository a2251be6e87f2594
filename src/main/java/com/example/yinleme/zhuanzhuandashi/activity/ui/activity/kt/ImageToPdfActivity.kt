/*
 * Lists the images found on storage in a three-column grid, and numbers the ones the user taps in
 * tap order. "Start" copies that order and builds the PDF on a background thread with iText, one
 * page per image, each page sized to its image. It then opens ConvertSuccessActivity with the
 * saved path. Both the image scan and PDF generation run off the main thread and return their
 * results through runOnUiThread.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import android.os.Environment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.base.BasePresent
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager
import com.example.yinleme.zhuanzhuandashi.utils.ImageLoadUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyLogUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils
import com.itextpdf.text.Document
import com.itextpdf.text.Image
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.PdfWriter

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_image_to_pdf.*

/**
 * 图片转PDF: the images on storage; the ones tapped, in the order tapped, become one PDF with a page
 * per image in App.APP_DOWN_PATH.
 */
class ImageToPdfActivity : BaseActivity<BasePresent>() {

    // Comes from the "title" extra. It names the screen, starts the PDF's file name and is passed
    // on to the result screen.
    var title = ""
    // Absolute paths, newest first. This is the same list instance the adapter shows.
    var imageList = mutableListOf<String>()
    // The order in checkList is the page order, so a path's index plus one is its page number.
    var checkList = mutableListOf<String>()
    var mAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_to_pdf)
        // Sizes the spacer view so the content starts below the status bar.
        layout_status_height.layoutParams.height = MyUtils.getStatusBarHeight(this)

        title = intent.getStringExtra("title") ?: "图片转PDF"
        activity_image_to_pdf_title.text = title
        activity_image_to_pdf_back.setOnClickListener { finish() }

        // Three thumbnails per row.
        activity_image_to_pdf_rv.layoutManager = GridLayoutManager(this, 3)
        mAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_list, imageList) {
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.item_image_list_name, File(item).name)
                ImageLoadUtils.loadImage(item, helper.getView<ImageView>(R.id.item_image_list_image), R.drawable.files_image_holder)
                // The number is the image's place in the PDF.
                val number = helper.getView<TextView>(R.id.item_image_list_number)
                // An image that is not chosen has index -1 and shows no number. The third image
                // tapped shows "3".
                val index = checkList.indexOf(item)
                number.visibility = if (index >= 0) View.VISIBLE else View.GONE
                number.text = (index + 1).toString()
                helper.itemView.setOnClickListener {
                    // Removing an image moves every later image up one place. If the first of
                    // three is removed, the other two become 1 and 2.
                    if (checkList.contains(item)) checkList.remove(item) else checkList.add(item)
                    // The whole list is redrawn because removing one image can change every other
                    // number.
                    notifyDataSetChanged()
                }
            }
        }
        activity_image_to_pdf_rv.adapter = mAdapter

        activity_image_to_pdf_start.setOnClickListener {
            // With no image chosen no dialog or thread is started.
            if (checkList.isEmpty()) {
                MyToastUtils.showToast("请选择图片")
                return@setOnClickListener
            }
            showDialog()
            setDialogText("正在生成PDF...")
            // Works on a copy so that taps made while the PDF is being written cannot change its
            // pages.
            val images = ArrayList(checkList)
            Thread(Runnable {
                val savePath = makePdf(images)
                runOnUiThread {
                    dismissDialog()
                    if (savePath != null) {
                        val intent = Intent(this@ImageToPdfActivity, ConvertSuccessActivity::class.java)
                        intent.putExtra("path", savePath)
                        intent.putExtra("title", title)
                        startActivity(intent)
                        // Finishes this screen so that Back from the result screen skips the image
                        // picker.
                        finish()
                    } else {
                        MyToastUtils.showToast("生成PDF失败!")
                    }
                }
            }).start()
        }

        loadImages()
    }

    // Uses the same recursive search as the file lists, with the "imagetopdf" rule, newest first
    // by modification time.
    fun loadImages() {
        Thread(Runnable {
            val found = mutableListOf<File>()
            FilesImageManager.findFiles(Environment.getExternalStorageDirectory(), FilesImageManager.getInstance().getTypeRule("imagetopdf"), found)
            found.sortByDescending { it.lastModified() }
            runOnUiThread {
                imageList.clear()
                found.forEach { imageList.add(it.absolutePath) }
                mAdapter?.notifyDataSetChanged()
                activity_image_to_pdf_empty.text = "没有找到图片"
                activity_image_to_pdf_empty.visibility = if (imageList.isEmpty()) View.VISIBLE else View.GONE
            }
        }).start()
    }

    /**
     * One page per image, each page the image's own size. Returns the PDF's path, or null.
     */
    fun makePdf(images: List<String>): String? {
        // Makes sure the output folder exists before the stream is opened.
        MyUtils.creatDirectory(App.APP_DOWN_PATH)
        // The name is the title, a fourteen-digit timestamp from year to second, and ".pdf",
        // passed to MyUtils.cheCkName with the folder.
        val name = MyUtils.cheCkName(title + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + ".pdf", App.APP_DOWN_PATH)
        // The folder and the name are joined without a separator, so APP_DOWN_PATH has to end with
        // one.
        val savePath = App.APP_DOWN_PATH + name
        try {
            // use closes the file stream even when writing fails.
            FileOutputStream(savePath).use { out ->
                val document = Document()
                PdfWriter.getInstance(document, out)
                for ((index, path) in images.withIndex()) {
                    val image = Image.getInstance(File(path).readBytes())
                    // The page size is set before open() or newPage(), so it applies to the page
                    // about to start. An 800×600 image gets an 800×600 page.
                    document.setPageSize(Rectangle(image.width, image.height))
                    document.setMargins(0f, 0f, 0f, 0f)
                    // The first image opens the document and each later image starts a new page.
                    if (index == 0) document.open() else document.newPage()
                    // With zero margins, placing the image at the origin makes it fill its page
                    // exactly.
                    image.setAbsolutePosition(0f, 0f)
                    document.add(image)
                }
                document.close()
            }
            return savePath
        } catch (e: Exception) {
            MyLogUtils.testLog("生成PDF失败==" + e.toString())
            File(savePath).delete()
            return null
        }
    }
}
