/*
 * On success, logs a fixed debug line under tag upRecord; the BaseSocketBean it receives is never
 * read.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import com.example.yinleme.zhuanzhuandashi.utils.MyLogUtils

class PdfToWordUpRecordSuccessConsumer : io.reactivex.functions.Consumer<BaseSocketBean>{
    override fun accept(t: BaseSocketBean?) {
        MyLogUtils.d("upRecord","更新结果的key1：")

    }

}
