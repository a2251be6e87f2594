/*
 * Shows the static page on how to withdraw consent and stop using the app; its only action is the
 * back button, which finishes the activity.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle

import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.base.BasePresent

import kotlinx.android.synthetic.main.activity_che_hui.*

/**
 * 使用撤回：如何撤回同意、停止使用
 */
class CheHuiActivity : BaseActivity<BasePresent>() {

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_che_hui)

        // finish() just returns to the previous screen, because nothing here is saved.
        activity_che_hui_back.setOnClickListener {
            finish()
        }
    }
}
