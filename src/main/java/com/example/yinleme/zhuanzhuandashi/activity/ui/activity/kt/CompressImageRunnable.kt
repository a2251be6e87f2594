package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.graphics.BitmapFactory
import android.os.Message
import java.io.File

class CompressImageRunnable(
  private val handler: CadToImageActivityHandler,
  private val mfiles: Array<File>,
  private val i: Int
) : Runnable {
  override fun run() {
    val mimage = BitmapFactory.decodeFile(mfiles[i].absolutePath)
    handler.activity.imageYaSuo(mimage, mfiles[i].name)
    // Completion is signalled by index, not by all tasks finishing; parallel earlier tasks may
    // still be compressing.
    if (i == mfiles.size - 1) {
      val message = Message()
      message.what = 4
      handler.sendMessage(message)
    }
  }

}
