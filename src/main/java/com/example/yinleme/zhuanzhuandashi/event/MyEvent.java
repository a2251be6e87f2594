/*
 * Refresh event for the My page; type selects the action.
 */
package com.example.yinleme.zhuanzhuandashi.event;

/**
 * 我的页面刷新：login、updata、pay，其他类型为退出登录
 */
public class MyEvent {
    public String type;
    public String name;

    public MyEvent(String type, String name) {
        this.type = type;
        this.name = name;
    }
}
