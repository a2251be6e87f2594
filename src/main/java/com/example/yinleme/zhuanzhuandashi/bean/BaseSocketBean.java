/*
 * Shared reply fields that the response beans here extend.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * 服务器应答的公共部分：code 1 为成功，401 为登录失效
 */
public class BaseSocketBean {
    public int code;
    public String msg;
}
