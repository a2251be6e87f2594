package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import io.reactivex.functions.Consumer

/**
 * Swallows the error so a failed call doesn't crash, and nothing is reported.
 */
object Record3ErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
    }
}
