/*
 * Event that carries one type string for the membership page.
 */
package com.example.yinleme.zhuanzhuandashi.event;

/**
 * 开通会员页面事件，exit：关闭页面
 */
public class OpenVipEvent {
    public String type;

    public OpenVipEvent(String type) {
        this.type = type;
    }
}
