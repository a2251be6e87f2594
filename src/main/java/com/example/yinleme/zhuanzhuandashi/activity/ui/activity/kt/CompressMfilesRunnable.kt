package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.graphics.BitmapFactory
import android.os.Message

import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean

import java.io.File

import kotlin.jvm.internal.Ref

/**
 * The arrays are held in Ref so this runnable sees the caller's current array; element must be
 * non-null.
 */
class CompressMfilesRunnable(
    private val handler: PiLiangActivity.PiLiangHandler,
    private val mfiles: Ref.ObjectRef<Array<File>?>,
    private val i: Int,
    private val bean: Ref.ObjectRef<FileInForBean?>
) : Runnable {
    override fun run() {
        val bitmap = BitmapFactory.decodeFile(mfiles.element!![i].absolutePath)
        handler.activity.imageYaSuo2(bitmap, mfiles.element!![i].name, bean.element)
        // The what=5 message fires on the last index even if earlier runnables are still running.
        if (i == mfiles.element!!.size - 1) {
            val message = Message()
            message.what = 5
            message.obj = bean.element
            handler.sendMessage(message)
        }
    }
}
