/*
 * Order reply whose data holds the WeChat Pay request fields, all of them as strings.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * 下单的应答：调起微信支付的参数
 */
public class WxPayBean extends BaseSocketBean {
    public Data data;

    public static class Data {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
