package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

/**
 * Posted to call goToFile, and does nothing else.
 */
class GoToFileRunnable12(private val handler: PiLiangActivity.PiLiangHandler) : Runnable{
    override fun run() {
        handler.activity.goToFile()
    }
}
