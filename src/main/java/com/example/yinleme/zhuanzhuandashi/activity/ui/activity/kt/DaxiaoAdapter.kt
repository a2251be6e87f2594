package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

/**
 * The page size grid of CAD转图片: the name ("W*H", which startCadToImage splits) goes to
 * image_size; the codes are only list positions.
 */
class DaxiaoAdapter(activity: CadToImageActivity, list: MutableList<GuGeTypeBean>, layoutResId: Int,
                    data: MutableList<GuGeTypeBean>?) :
    CadOptionAdapter(layoutResId, data, { activity.image_size = it.name })
