package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

/**
 * The quality grid of CAD转图片: "100", "50" or "0" goes to data_quality.
 */
class ZhiliangAdapter(activity: CadToImageActivity, list: MutableList<GuGeTypeBean>, layoutResId: Int,
                      data: MutableList<GuGeTypeBean>?) :
    CadOptionAdapter(layoutResId, data, { activity.data_quality = it.code })
