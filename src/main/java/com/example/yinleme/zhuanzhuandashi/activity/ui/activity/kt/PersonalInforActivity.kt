/*
 * Shows the profile values passed in by the caller as extras and offers logout. Nothing is loaded
 * from the server here. logout clears the session and resets the shared App fields to guest
 * values, then posts the logout event and closes the page.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.text.Html

import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.base.BasePresent
import com.example.yinleme.zhuanzhuandashi.event.MyEvent
import com.example.yinleme.zhuanzhuandashi.utils.ImageLoadUtils

import kotlinx.android.synthetic.main.activity_personal_infor.*

import org.greenrobot.eventbus.EventBus

/**
 * 个人信息：显示我的传来的信息，退出登录
 */
class PersonalInforActivity : BaseActivity<BasePresent>() {

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_infor)

        activity_personal_infor_back.setOnClickListener {
            finish()
        }
        // head_icon is passed to the loader along with the "head" URL.
        ImageLoadUtils.loadCircleCropImage(intent.getStringExtra("head"), activity_personal_infor_head, R.drawable.head_icon)
        activity_personal_infor_name.text = intent.getStringExtra("name")
        activity_personal_infor_phone.text = intent.getStringExtra("phone")
        activity_personal_infor_pack.text = intent.getStringExtra("packName")
        // vipTimeText holds HTML markup; a missing extra becomes an empty string, so fromHtml gets
        // no null.
        activity_personal_infor_time.text = Html.fromHtml(intent.getStringExtra("vipTimeText") ?: "")

        activity_personal_infor_logout.setOnClickListener {
            logout()
        }
    }

    /**
     * 退出登录：清除token和用户信息，通知我的回到未登录状态
     */
    fun logout() {
        // The token is cleared both in memory and in stored preferences, so it is also gone at the
        // next start.
        mApp.token = ""
        mApp.setUserId("0")
        spUtils.remove("token")
        spUtils.remove("isVip")
        // Every static VIP and profile field is set back to its guest value before the event is
        // posted, so subscribers already read the logged-out state.
        App.isVip = "0"
        App.vip_type = "0"
        App.vip_times = "0"
        App.free_times = "0"
        App.buySingPack = "0"
        App.name = ""
        App.head = ""
        App.mobile = ""
        App.vipTime = ""
        App.vipTimeText = "您尚不是会员"
        App.vipName = ""
        App.Viplimit = 100
        App.VipDayCiShu = 0
        App.VipShuiYin = 0
        App.VipHeBing = 0
        App.VipPiLiang = 0
        EventBus.getDefault().post(MyEvent("logout", ""))
        // The page closes only after the event is posted.
        finish()
    }
}
