package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import io.reactivex.functions.Function

/**
 * Turns a failed count request into an empty FileCountBean (code 0), so the stream emits a value
 * instead of ending in an error.
 */
class GetFileCountErrorFunction : Function<Throwable, FileCountBean> {
    /**
     * The throwable is discarded, so callers cannot tell which error happened.
     */
    override fun apply(t: Throwable): FileCountBean {
        return FileCountBean()
    }
}
