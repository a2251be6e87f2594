/*
 * Home banner reply; each Data entry carries one image string.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

/**
 * 首页轮播图
 */
public class BannerBean extends BaseSocketBean {
    public List<Data> data;

    public static class Data {
        public String image;
    }
}
