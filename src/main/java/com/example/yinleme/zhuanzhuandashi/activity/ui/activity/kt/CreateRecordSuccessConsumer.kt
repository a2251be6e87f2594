/*
 * Receives a BaseSocketBean result and ignores it, whether it is null or not.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import io.reactivex.functions.Consumer

object CreateRecordSuccessConsumer : Consumer<BaseSocketBean> {
  override fun accept(t: BaseSocketBean?) {

  }
}
