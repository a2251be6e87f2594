/*
 * Membership package list reply. Prices and limits arrive as strings; isIscheck is a boolean that
 * defaults to false when the reply leaves it out.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

/**
 * 会员套餐列表
 */
public class PackageListBean extends BaseSocketBean {
    public List<Data> data;

    public static class Data {
        public String id;
        public String name;
        public String money;
        public String exptime_text;
        public String expdate;
        public String file_limit_num;
        public String file_maxsize;
        public String batch_process;
        public String recommend;
        public List<String> include;
        public boolean isIscheck;
    }
}
