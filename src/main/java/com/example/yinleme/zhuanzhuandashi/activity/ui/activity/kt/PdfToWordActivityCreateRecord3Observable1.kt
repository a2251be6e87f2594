package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

/**
 * Used as an RxJava error fallback: any Throwable becomes an empty BaseSocketBean, so the stream
 * completes with a value instead of an error.
 */
object PdfToWordActivityCreateRecord3Observable1 : io.reactivex.functions.Function<Throwable, BaseSocketBean> {
    override fun apply(t: Throwable): BaseSocketBean {
        return BaseSocketBean()
    }

}
