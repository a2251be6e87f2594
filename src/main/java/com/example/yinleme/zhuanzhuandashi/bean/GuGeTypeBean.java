/*
 * isCheck defaults to false, so a new option starts out unselected.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * 选项表格的一项：显示名、传给转换的值、是否选中
 */
public class GuGeTypeBean {
    public String name;
    public String code;
    public boolean isCheck;
}
