/*
 * Shows the static customer-service contact page; its only behaviour is the back button, which
 * finishes the activity.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle

import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.base.BasePresent

import kotlinx.android.synthetic.main.activity_customer_service.*

/**
 * 在线客服：联系方式
 */
class CustomerServiceActivity : BaseActivity<BasePresent>() {

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_service)

        // Nothing on this page needs saving, so leaving only finishes the activity.
        activity_customer_service_back.setOnClickListener {
            finish()
        }
    }
}
