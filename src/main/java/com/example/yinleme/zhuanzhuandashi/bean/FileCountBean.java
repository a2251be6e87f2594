/*
 * Count reply; getData returns the record count unchanged.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * 转换次数：data 为记录条数
 */
public class FileCountBean extends BaseSocketBean {
    public int data;

    public int getData() {
        return data;
    }
}
