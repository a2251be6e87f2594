/*
 * UpSingleFileManager accepts a reply only when code is 1 and down_url is non-empty.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * 上传转换的应答：文件标识、转换类型、结果文件名与下载地址
 */
public class UpFilesBean extends BaseSocketBean {
    public String file_key;
    public String handle_type;
    public String file_name;
    public String down_url;
}
