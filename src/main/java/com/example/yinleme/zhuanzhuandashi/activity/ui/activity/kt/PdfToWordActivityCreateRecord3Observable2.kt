package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

/**
 * Success consumer that ignores the result; the request is made for its side effect only.
 */
class PdfToWordActivityCreateRecord3Observable2 : io.reactivex.functions.Consumer<BaseSocketBean>{
    override fun accept(t: BaseSocketBean?) {
    }

}
