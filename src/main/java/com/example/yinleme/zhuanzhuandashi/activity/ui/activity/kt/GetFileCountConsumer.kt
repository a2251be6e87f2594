/*
 * Handles the file-count reply for CadToImageActivity. On a code-1 reply, it stores the count in
 * App.mianfeiwenjian, and it continues only when mType is "2". A logged-in user goes to getInfor.
 * A guest within both limits is size-checked and sent to getService, with a hint dialog first when
 * AdUtils.isPDFMaJia is true. Any other guest is size-checked and shown the VIP hint dialog.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import com.blankj.utilcode.util.FileUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.manager.AdUtils
import com.example.yinleme.zhuanzhuandashi.manager.YouMengManager
import io.reactivex.functions.Consumer

class GetFileCountConsumer(
  private val activity: CadToImageActivity,
  private val mType: String
) : Consumer<FileCountBean> {
  override fun accept(fileCountBean: FileCountBean?) {
    // This runs before any check, so the dialog closes even when the reply is null or not code 1.
    activity.dismissDialog()
    if (fileCountBean != null && fileCountBean.code == 1) {
      App.mianfeiwenjian = fileCountBean.data
      if (mType == "2") {
        if (activity.mApp.getToken().isNotEmpty()) { // 登录
          activity.showDialog()
          activity.getInfor()
        } else { // 未登录
          // Both limits must hold. With App.youkecishu = 3, a stored count of 2 and mianfeiwenjian
          // = 2 pass, but mianfeiwenjian = 3 fails because it must be at most 2.
          if (activity.spUtils.getInt("youkecishu", 0) < App.youkecishu && App.mianfeiwenjian <= App.youkecishu - 1) {
            // 1024 * 1024 * 100 is 100 MiB, and a larger file stops here before conversion starts.
            if (FileUtils.getFileLength(activity.mBean?.path) > 1024 * 1024 * 100) {
              activity.showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
              return
            }
            if (AdUtils.isPDFMaJia(activity)) {
              // One button starts conversion and the other calls openVip.
              val listener = View.OnClickListener {
                activity.showDialog()
                activity.getService()
              }
              val listener2 = View.OnClickListener {
                activity.openVip()
              }
              activity.showDecodeHintDialog(
                "非会员用户仅支持转换文档前" + App.OtherFreePage + "页,<br />如需转换全部内容请开通会员。",
                listener,
                listener2
              )
            } else {
              activity.showDialog()
              activity.getService()
            }
          } else {
            // The VIP hint event is sent before the size check, so oversized files still send it.
            YouMengManager.getInstance().sendVipHint(activity, activity.type)
            if (FileUtils.getFileLength(activity.mBean?.path) > 1024 * 1024 * 100) {
              activity.showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
              return
            }
            activity.showVipHintDialog(activity.type)
          }
        }
      }
    }
  }
}
