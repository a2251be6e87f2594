package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

/**
 * Runs on the handler's thread and has the activity go on to the next file.
 */
class GoToFileRunnable(private val handler: PiLiangActivity.PiLiangHandler) : Runnable{
    override fun run() {
        // The activity is reached through the handler, which holds it.
        handler.activity.goToFile()
    }
}
