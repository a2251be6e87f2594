/*
 * Swallows any throwable passed to it and does nothing with it.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import io.reactivex.functions.Consumer

object CreateRecordErrorConsumer : Consumer<Throwable> {
  override fun accept(t: Throwable?) {

  }
}
