package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Message

import com.arthenica.ffmpegkit.FFmpegKit
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean

import java.io.File

import kotlin.jvm.internal.Ref

/**
 * Each instance handles only file i, so the message goes out when the last index is done.
 */
class GrayFfmpegRunnable(
    private val handler: PiLiangActivity.PiLiangHandler,
    private val tagName: Ref.ObjectRef<String>,
    private val files: Ref.ObjectRef<Array<File>>,
    private val i: Int,
    private val bean: Ref.ObjectRef<FileInForBean>
) : Runnable {
    override fun run() {
        //1编辑图片
        val mName = tagName.element + "_" + files.element[i].name
        // hue=s=0 turns saturation to zero, giving a grayscale copy named tagName_original in
        // grayImagePath.
        val session = FFmpegKit.executeWithArguments(
            arrayOf(
                "-i", files.element[i].absolutePath,
                "-vf", "hue=s=0",
                "-c:a", "copy",
                "-y", handler.activity.grayImagePath + mName
            )
        )
        //2判断执行结果
        val returnCode = session.returnCode
        // A non-zero code fails the file; on the last index 4 goes on with the gray images and 1
        // reports the failure.
        if (returnCode.value != 0) {
            handler.activity.isSuccess = false
        }
        if (i == files.element.size - 1) {
            //已经到最后一张图片
            //灰度图
            val messageG = Message()
            messageG.what = if (handler.activity.isSuccess) 4 else 1
            messageG.obj = bean.element
            handler.sendMessage(messageG)
        }
    }
}
