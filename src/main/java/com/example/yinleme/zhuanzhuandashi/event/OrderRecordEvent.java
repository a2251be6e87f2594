/*
 * Event that carries one type string for the order record page.
 */
package com.example.yinleme.zhuanzhuandashi.event;

/**
 * 订单记录页面事件，pay：重新加载
 */
public class OrderRecordEvent {
    public String type;

    public OrderRecordEvent(String type) {
        this.type = type;
    }
}
