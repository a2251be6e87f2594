/*
 * Rx error Consumer whose accept takes any Throwable and returns without acting on it.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import io.reactivex.functions.Consumer

internal object UpRecordErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Update failures are ignored
    }
}
