/*
 * Share-button listener for one converted file: if FilesImageManager reports host.title_2 as
 * local, the file is shared directly via fileShare, otherwise through showShareDialog. Either way,
 * bean must be non-null when clicked.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View

import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager

class PiLiangShareClick(private val outer: PiLiangOnCreateScope, private val bean: FileInForBean?) : View.OnClickListener {

    override fun onClick(v: View) {
        if (FilesImageManager.getInstance().isLocal(outer.host.title_2)) {
            outer.host.fileShare(bean!!)
        } else {
            outer.host.showShareDialog(bean!!)
        }
    }
}
