/*
 * Decodes the image at index i of the shared file array and passes it, with its file name and the
 * shared bean, to the activity's imageYaSuo2; the runnable for the last index also sends message
 * 5.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.graphics.BitmapFactory
import android.os.Message

import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean

import java.io.File

import kotlin.jvm.internal.Ref

class CompressFilesRunnable(
    private val handler: PiLiangActivity.PiLiangHandler,
    private val files: Ref.ObjectRef<Array<File>?>,
    private val i: Int,
    private val bean: Ref.ObjectRef<FileInForBean?>
) : Runnable {
    override fun run() {
        //1编辑图片
        val bitmap = BitmapFactory.decodeFile(files.element!![i].absolutePath)
        handler.activity.imageYaSuo2(bitmap, files.element!![i].name, bean.element)
        if (i == files.element!!.size - 1) {
            //已经到最后一张图片
            val message = Message()
            // Only the last index reaches this, so the handler receives what 5 with the bean once.
            message.what = 5
            message.obj = bean.element
            handler.sendMessage(message)
        }
    }
}
