package com.example.yinleme.zhuanzhuandashi.base;

/**
 * 页面的Presenter基类，目前的页面都没有自己的业务逻辑
 */
public class BasePresent {
}
