/*
 * Plain name and type pair, as getMenuInfor fills it; an unknown title gets type "weizhi".
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * 首页工具格子的一项：名称与类型
 */
public class MenuInforBean {
    public String name;
    public String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
