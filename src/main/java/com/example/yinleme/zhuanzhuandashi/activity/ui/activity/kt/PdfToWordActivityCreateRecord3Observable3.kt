package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

/**
 * Error consumer that swallows the Throwable, so a failed request never reaches RxJava's global
 * error handler.
 */
class PdfToWordActivityCreateRecord3Observable3 : io.reactivex.functions.Consumer<Throwable>{
    override fun accept(t: Throwable?) {
    }

}
