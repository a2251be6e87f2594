/*
 * Mutable per-file record for a conversion list. name, path and size describe the source file; the
 * remaining fields are filled in as a batch conversion moves on. It holds only getters and
 * setters, with no checks on the values.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * 文件信息：name、path、size 来自文件列表，其余为批量转换的进度与结果
 */
public class FileInForBean {
    public String name;
    public String path;
    /**
     * Boxed Long, so it may be null; unboxing it into a long then throws NullPointerException.
     */
    public Long size;
    public String key;
    public String filekey;
    public String newFilePath;
    public int mindex;
    public int progress;
    /**
     * progress and status read 0 until a setter runs; the meaning of their values is set by the
     * callers.
     */
    public int status;
    public String downUrl;
    /**
     * A primitive long, unlike size, so it reads 0 rather than null before it is set.
     */
    public long newSize;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the boxed value as it is, possibly null.
     */
    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFilekey() {
        return filekey;
    }

    public void setFilekey(String filekey) {
        this.filekey = filekey;
    }

    public String getNewFilePath() {
        return newFilePath;
    }

    public void setNewFilePath(String newFilePath) {
        this.newFilePath = newFilePath;
    }

    public int getMindex() {
        return mindex;
    }

    public void setMindex(int mindex) {
        this.mindex = mindex;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public long getNewSize() {
        return newSize;
    }

    public void setNewSize(long newSize) {
        this.newSize = newSize;
    }
}
