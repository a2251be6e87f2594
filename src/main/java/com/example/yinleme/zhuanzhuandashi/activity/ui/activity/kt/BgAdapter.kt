package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

/**
 * The background grid of CAD转图片: "#FFFFFF", "#000000" or "-1" (the colour typed in
 * activity_cadtoimage_bg_edit) goes to color_value.
 */
class BgAdapter(activity: CadToImageActivity, list: MutableList<GuGeTypeBean>, layoutResId: Int,
                data: MutableList<GuGeTypeBean>?) :
    CadOptionAdapter(layoutResId, data, { activity.color_value = it.code })
