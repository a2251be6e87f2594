package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * App.bitmaps 的元素
 */
public class BitMapImageBean {
}
