/*
 * Order list reply; status is a String, so "0" and "1" are compared as text, not numbers.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

/**
 * 我的订单；status "0" 未支付，"1" 已支付
 */
public class OrderListBean extends BaseSocketBean {
    public List<Data> data;

    public static class Data {
        public String order_no;
        public String name;
        public String money;
        public String status;
        public String createtime;
    }
}
