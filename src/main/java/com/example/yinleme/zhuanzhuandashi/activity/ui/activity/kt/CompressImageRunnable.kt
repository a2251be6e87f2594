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
    // Completion is signalled by index; ThreadManager2 runs the tasks in order, so the earlier
    // ones are done by then.
    if (i == mfiles.size - 1) {
      val message = Message()
      message.what = 4
      handler.sendMessage(message)
    }
  }

}
