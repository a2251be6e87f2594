/*
 * UpSingleFileManager posts uploads to data.url with the endpoint path appended by plain string
 * concatenation.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * 转换服务：上传时带的 AppSecret、serverid，及上传的基地址 url
 */
public class ServiceAddressBean extends BaseSocketBean {
    public Data data;

    public static class Data {
        public String appSecret;
        public String serverid;
        public String url;

        public String getAppSecret() {
            return appSecret;
        }

        public String getServerid() {
            return serverid;
        }
    }
}
