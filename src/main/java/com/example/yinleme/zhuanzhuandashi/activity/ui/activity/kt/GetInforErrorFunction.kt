package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.MyBean
import io.reactivex.functions.Function

/**
 * Turns a failed profile request into an empty MyBean (code 0), so the stream emits a value
 * instead of ending in an error.
 */
class GetInforErrorFunction : Function<Throwable, MyBean> {
    /**
     * The cause is dropped, so callers only see an empty bean.
     */
    override fun apply(t: Throwable): MyBean {
        return MyBean()
    }
}
