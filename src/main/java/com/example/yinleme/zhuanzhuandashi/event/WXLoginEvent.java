/*
 * Event that carries the WeChat authorization code string.
 */
package com.example.yinleme.zhuanzhuandashi.event;

/**
 * 微信授权成功，带回授权码
 */
public class WXLoginEvent {
    public String code;

    public WXLoginEvent(String code) {
        this.code = code;
    }
}
