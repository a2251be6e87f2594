/*
 * Shows the about screen: the logo from BuildConfig.ABOUT, "版本 " followed by the version name, and
 * a back button that finishes the activity.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle

import com.example.yinleme.zhuanzhuandashi.BuildConfig
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.base.BasePresent

import kotlinx.android.synthetic.main.activity_about.*

/**
 * 关于：应用名称、版本和图标
 */
class AboutActivity : BaseActivity<BasePresent>() {

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        activity_about_back.setOnClickListener {
            finish()
        }
        // BuildConfig.ABOUT is passed as a drawable resource id, so the build must define it as
        // one.
        activity_about_logo.setImageResource(BuildConfig.ABOUT)
        activity_about_version.text = "版本 " + BuildConfig.VERSION_NAME
    }
}
