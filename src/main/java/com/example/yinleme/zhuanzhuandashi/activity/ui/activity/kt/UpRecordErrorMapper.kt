/*
 * Rx error mapper that turns any Throwable into a new BaseSocketBean, so the stream emits a value
 * instead of an error.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

import io.reactivex.functions.Function

internal object UpRecordErrorMapper : Function<Throwable, BaseSocketBean> {
    override fun apply(t: Throwable): BaseSocketBean {
        return BaseSocketBean()
    }
}
