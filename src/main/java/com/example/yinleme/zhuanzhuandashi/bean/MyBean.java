/*
 * Profile reply nested as data, then vip, then package_auth. Every field is a String, including
 * counts, sizes and flags such as isvip, so callers parse them, and a level the reply leaves out
 * stays null after Gson parsing.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * 我的信息；会员的套餐权限以字符串下发
 */
public class MyBean extends BaseSocketBean {
    public Data data;

    public static class Data {
        public String user_id;
        public String nickname;
        public String avatar;
        public String mobile;
        public String isvip;
        public String vip_type;
        public String vip_times;
        public String free_times;
        public String have_singleday_package;
        public Vip vip;
    }

    public static class Vip {
        public String name;
        public String exptime;
        public PackageAuth package_auth;
    }

    public static class PackageAuth {
        public String file_maxsize;
        public String file_limit_num;
        public String have_watermark;
        public String table_merge;
        public String batch_process;
    }
}
