package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

/**
 * The version grid of CAD版本转换: the chosen version code goes to data_version. Its rows are
 * replaced (setNewData) when the output format changes.
 */
class BanbenListAdapter(activity: CadToImageActivity, layoutResId: Int, data: MutableList<GuGeTypeBean>?) :
    CadOptionAdapter(layoutResId, data, { activity.data_version = it.code })
