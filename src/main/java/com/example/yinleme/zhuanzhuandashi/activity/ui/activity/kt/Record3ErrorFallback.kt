package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

import io.reactivex.functions.Function

/**
 * Turns any error into an empty BaseSocketBean, so the stream emits a value instead of failing.
 */
object Record3ErrorFallback : Function<Throwable, BaseSocketBean> {
    override fun apply(throwable: Throwable): BaseSocketBean {
        return BaseSocketBean()
    }
}
