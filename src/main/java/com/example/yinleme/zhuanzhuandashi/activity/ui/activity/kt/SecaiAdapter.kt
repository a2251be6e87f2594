package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

/**
 * The colour grid of CAD转图片: "1" (彩色) or "0" (黑白) goes to color_type.
 */
class SecaiAdapter(activity: CadToImageActivity, list: MutableList<GuGeTypeBean>, layoutResId: Int,
                   data: MutableList<GuGeTypeBean>?) :
    CadOptionAdapter(layoutResId, data, { activity.color_type = it.code })
