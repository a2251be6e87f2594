package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

/**
 * Calls goToFile on whichever thread runs it, and has no other effect.
 */
class GoToFileRunnable8(private val handler: PiLiangActivity.PiLiangHandler) : Runnable{
    override fun run() {
        handler.activity.goToFile()
    }
}
