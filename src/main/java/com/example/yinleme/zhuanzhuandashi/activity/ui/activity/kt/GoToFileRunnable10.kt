package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

/**
 * Only calls goToFile on the activity the handler holds.
 */
class GoToFileRunnable10(private val handler: PiLiangActivity.PiLiangHandler) : Runnable{
    override fun run() {
        handler.activity.goToFile()
    }
}
