package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

/**
 * The output format grid of CAD转图片: the chosen code (jpg, png, ...) goes to data_format.
 */
class GeshiAdapter(activity: CadToImageActivity, list: MutableList<GuGeTypeBean>, layoutResId: Int,
                   data: MutableList<GuGeTypeBean>?) :
    CadOptionAdapter(layoutResId, data, { activity.data_format = it.code })
