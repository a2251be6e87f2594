/*
 * Login reply; the token sits one level down, inside data.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * 微信登录的应答：data.token
 */
public class LoginBean extends BaseSocketBean {
    public Data data;

    public static class Data {
        public String token;
    }
}
