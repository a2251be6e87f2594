/*
 * Payment result event. The constructor copies all six arguments into public fields in the same
 * order; because five of them are Strings, swapping two arguments still compiles.
 */
package com.example.yinleme.zhuanzhuandashi.event;

/**
 * 支付结果通知首页
 */
public class MainEvent {
    public String type;
    public String money;
    public String payType;
    public String goodsId;
    public String goodsName;
    public int goodsNumber;

    public MainEvent(String type, String money, String payType, String goodsId, String goodsName, int goodsNumber) {
        this.type = type;
        this.money = money;
        this.payType = payType;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsNumber = goodsNumber;
    }
}
