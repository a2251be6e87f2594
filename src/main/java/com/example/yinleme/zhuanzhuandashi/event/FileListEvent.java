package com.example.yinleme.zhuanzhuandashi.event;

/**
 * 文件列表需要刷新（例如解压出了新的文件）
 */
public class FileListEvent {
}
