/*
 * Handles an RxJava error by logging a fixed debug line under tag upRecord; the Throwable itself
 * is not logged.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.utils.MyLogUtils

class PdfToWordUpRecordErrorConsumer : io.reactivex.functions.Consumer<Throwable>{
    override fun accept(t: Throwable?) {
        MyLogUtils.d("upRecord","更新结果的key2：")
    }

}
