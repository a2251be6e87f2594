package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.graphics.BitmapFactory
import android.os.Message
import java.io.File

class CompressImageRunnable2(
  private val handler: CadToImageActivityHandler,
  private val files: Array<File>,
  private val i: Int
) : Runnable {
  override fun run() {
    val mimage = BitmapFactory.decodeFile(files[i].absolutePath)
    handler.activity.imageYaSuo(mimage, files[i].name)
    // Sends code 4 when the last index finishes, even if other tasks have not.
    if (i == files.size - 1) {
      val message = Message()
      message.what = 4
      handler.sendMessage(message)
    }
  }
}
