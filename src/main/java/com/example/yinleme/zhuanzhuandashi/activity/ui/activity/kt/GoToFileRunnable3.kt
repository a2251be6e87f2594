package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

/**
 * Calls goToFile on the handler's activity when posted, and has no other effect.
 */
class GoToFileRunnable3(private val handler: PiLiangActivity.PiLiangHandler) : Runnable {
    override fun run() {
        handler.activity.goToFile()
    }
}
