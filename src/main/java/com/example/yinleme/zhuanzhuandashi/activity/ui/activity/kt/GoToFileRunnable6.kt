package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

/**
 * Calls handler.activity.goToFile(); it differs from the other GoToFile runnables only in name.
 */
class GoToFileRunnable6(private val handler: PiLiangActivity.PiLiangHandler) : Runnable{
    override fun run() {
        handler.activity.goToFile()
    }
}
