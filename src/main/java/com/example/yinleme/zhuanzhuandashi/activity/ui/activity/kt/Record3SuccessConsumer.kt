package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

import io.reactivex.functions.Consumer

/**
 * Does nothing with the result; it exists only so the subscription has a success callback.
 */
object Record3SuccessConsumer : Consumer<BaseSocketBean> {
    override fun accept(bean: BaseSocketBean?) {
    }
}
