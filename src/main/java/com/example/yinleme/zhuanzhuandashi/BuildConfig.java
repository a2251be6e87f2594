package com.example.yinleme.zhuanzhuandashi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.yinleme.cadds";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "other_huawei5";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.2.9";
  public static final Integer ABOUT = R.mipmap.logo;
  public static final Integer LAUNCH = R.drawable.startpage;
  public static final Integer LOGO2 = R.drawable.logo;
}
