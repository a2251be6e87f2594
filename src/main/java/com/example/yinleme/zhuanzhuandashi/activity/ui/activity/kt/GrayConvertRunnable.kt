package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Message
import com.arthenica.ffmpegkit.FFmpegKit
import java.io.File

class GrayConvertRunnable(
  private val handler: CadToImageActivityHandler,
  private val tagName: String,
  private val files: Array<File>,
  private val i: Int
) : Runnable {
  override fun run() {
    // Arguments are passed separately so paths with spaces or quotes stay intact
    val session = FFmpegKit.executeWithArguments(
      arrayOf(
        "-i", files[i].absolutePath,
        "-vf", "hue=s=0", "-c:a", "copy", "-y",
        "${handler.activity.grayImagePath}${tagName + "_" + files[i].name}"
      )
    )
    val state = session.returnCode
    // A file that fails fails the conversion
    if (state.value != 0) {
      handler.activity.isSuccess = false
    }
    // Notify the handler once the last file is done (ThreadManager2 runs the tasks in order)
    if (i == files.size - 1) {
      // Code 3 marks gray conversion done for the handler; code 1 reports the failure.
      val message = Message()
      message.what = if (handler.activity.isSuccess) 3 else 1
      handler.sendMessage(message)
    }
  }
}
