/*
 * Maps any throwable to a newly constructed BaseSocketBean and ignores the throwable itself.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import io.reactivex.functions.Function

object CreateRecordErrorMapper : Function<Throwable, BaseSocketBean> {
  override fun apply(t: Throwable): BaseSocketBean {
    return BaseSocketBean()
  }
}
