/*
 * Rx success consumer that, for each BaseSocketBean, writes a fixed message through
 * MyLogUtils.testLog and ignores the bean's contents.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import com.example.yinleme.zhuanzhuandashi.utils.MyLogUtils

import io.reactivex.functions.Consumer

internal object UpRecordSuccessConsumer : Consumer<BaseSocketBean> {
    override fun accept(twoBean: BaseSocketBean) {
        MyLogUtils.testLog("更新成功!")
    }
}
