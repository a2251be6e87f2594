/*
 * Application subclass that holds process-wide state, mostly in static fields, plus instance
 * fields reached through getApp(). The static fields cover storage paths under the SD card, user
 * and membership strings, limits and counters, price and label texts, and the goods and amount of
 * the purchase in progress, which WXPayEntryActivity reads when a payment succeeds. onCreate runs
 * once per process: it stores the instance, builds the allRule extension list, installs an RxJava
 * error handler, and creates and registers the WeChat API that the wxapi activities later fetch
 * through getMsgApi. The token, user id, channel, OkHttpClient, imei and QQ client are kept only
 * as callers set them.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.SDCardUtils;
import com.example.yinleme.zhuanzhuandashi.bean.BitMapImageBean;
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager;
import com.example.yinleme.zhuanzhuandashi.utils.MyLogUtils;
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import io.reactivex.plugins.RxJavaPlugins;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class App extends Application {


    /**
     * Created empty in onCreate, so it is null before the Application starts.
     */
    public static List<BitMapImageBean> bitmaps;


    private static App app;

    public static String savepaht = "zhuanzhuandashi";
    /**
     * These paths are built once, when the class is first loaded, from the SD card path at that
     * moment. Each ends in a slash so a file name can be appended directly.
     */
    public static String APP_DOWN_PATH = SDCardUtils.getSDCardPathByEnvironment() + "/" + savepaht + "/down/";//下载根目录
    public static String APP_ZIP_PATH = SDCardUtils.getSDCardPathByEnvironment() + "/" + savepaht + "/down/zip/";//解压根目录
    public static String APK_DOWN_PATH = SDCardUtils.getSDCardPathByEnvironment() + "/" + savepaht + "/apk/";//安装包缓存目录
    public static String APP_IMAGE_CACHE_PATH = SDCardUtils.getSDCardPathByEnvironment() + "/" + savepaht + "/imagecache/";//图片缓存目录
    public static String TBS_DOWN_PATH = SDCardUtils.getSDCardPathByEnvironment() + "/" + savepaht + "/tbsfile/";//内核根目录

    public static int MY_PERMISSION_REQUEST_CODE = 10023;


    public static final String WEIXIN_DOWN_PATH2 = SDCardUtils.getSDCardPathByEnvironment()
            + "/android/data/com.tencent.mm/micromsg/download/";
    public static final String DINGDING_DOWN_PATH = SDCardUtils.getSDCardPathByEnvironment()
            + "/DingTalk/";

    public static final String QQ_DOWN_PAHT2 = SDCardUtils.getSDCardPathByEnvironment() + "/android/data/com" +
            ".tencent.mobileqq/tencent/qqfile_recv/";

    /**
     * Filled in onCreate as one slash-separated string; null until then.
     */
    public static StringBuffer allRule;

    /**
     * Matches only an 11-character string of digits that starts with 1. Because of the ^ and $
     * anchors, a leading plus, spaces or extra digits all fail.
     */
    public static final String REGEX_MOBILE = "^(1)\\d{10}$";
    /**
     * Null until a purchase sets it. WXPayEntryActivity calls toString on it after a successful
     * payment and resets it to zero in its onDestroy.
     */
    public static BigDecimal payMoney;

    public static int DrawableTop = 0;
    public static int DrawableBottom = 1;
    public static int DrawableLeft = 2;
    public static int DrawableRight = 3;

    /**
     * Goods fields of the current purchase, passed into the MainEvent that WXPayEntryActivity
     * posts on payment success.
     */
    public static String goodsId = "";
    public static String goodsName = "";
    public static int goodsNumber = 1;

    /**
     * Kept as a string; WXPayEntryActivity sets it to "1" after a successful payment.
     */
    public static String isVip = "0";
    public static String vip_type = "0";
    public static String vip_times = "0";
    public static String free_times = "0";
    public static String name = "";
    public static String vipTime = "";
    public static String vipTimeText = "您尚不是会员";
    public static String head = "";
    public static String mobile = "";
    public static String wxCode = "";

    public static boolean isSuperPack = false;
    public static boolean isVideoOpen = true;

    /**
     * The same id is passed to both createWXAPI and registerApp in onCreate.
     */
    public static String wxId = "YOUR_WX_APP_ID";
    public static String qqId = "YOUR_QQ_APP_ID";
    /**
     * Null until setClient is called; getOkhttp returns whatever was last set.
     */
    OkHttpClient client;


    public static int mianfeiwenjian = 0;
    public static int Viplimit = 100;
    public static int HintViplimit = 100;
    public static int VipDayCiShu = 0;
    public static int youkelimit = 1;
    public static int userlimit = 1;
    public static int youkecishu = 0;
    public static int usercishu = 0;
    public static int VipShuiYin = 0;
    public static int VipHeBing = 0;
    public static int VipPiLiang = 0;

    public static int OtherFreePage = 1;


    public static String minPrice = "15";
    public static String minTitle = "月度会员";
    public static String maxTitle = "年度会员";

    public static String maxSize = "5份/日";
    public static String minNumber = "5份/日";
    public static String minSize = "<15M";

    public static String Weektitle = "周会员";
    public static String CJtitle = "超级会员";
    public static String Yeartitle = "年度会员";

    public static String yeartime = "1年";
    public static String cjTime = "3年";

    public static String WeekPrice = "9.9";
    public static String cjPrice = "9.9";
    public static String yearPrice = "9.9";

    public static String WeekNumber = "5份/日";
    public static String WeekNumberint = "5";
    public static String WeekSize = "15";
    public static String WeekName = "周会员";
    public static String WeekTime = "7天";
    public static String CJSize = "100";
    public static String CJNumber = "5份/日";
    public static String YearNumber = "5份/日";
    public static String YearSize = "50";

    public static String vipName = "";

    public static String buySingPack = "0";


    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so getApp() returns this instance from here on.
        app = this;
        bitmaps = new ArrayList<>();

        //开启日志打印
        MyLogUtils.isDebug = true;

        allRule = new StringBuffer();
        // Joined in a fixed order: pdf, word, ppt, excel, cad, video, html, then the four literal
        // extensions. Each pair is separated by a single slash, with no trailing slash.
        allRule.append(FilesImageManager.pdf);
        allRule.append("/");
        allRule.append(FilesImageManager.word);
        allRule.append("/");
        allRule.append(FilesImageManager.ppt);
        allRule.append("/");
        allRule.append(FilesImageManager.excel);
        allRule.append("/");
        allRule.append(FilesImageManager.cad);
        allRule.append("/");
        allRule.append(FilesImageManager.video);
        allRule.append("/");
        allRule.append(FilesImageManager.html);
        allRule.append("/");
        allRule.append(".epub/.mobi/.txt/.xps");

        //请求失败由各自的doOnError提示，未处理的错误不再抛出
        RxJavaPlugins.setErrorHandler(e -> MyLogUtils.testLog("RxJava: " + e));

        //注册微信
        msgApi = WXAPIFactory.createWXAPI(this, wxId, true);
        // Registration runs once per process with the wxId used to create the API, and the true
        // argument above turns on signature checking. Both wxapi activities reuse this object
        // through getMsgApi.
        msgApi.registerApp(wxId);

    }

    public OkHttpClient getOkhttp() {
        return client;
    }


    /**
     * Returns null only when called before onCreate has stored the instance.
     */
    public static App getApp() {
        if (app != null) {
            return app;
        }
        return null;
    }

    private String Token = "";

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    private String fileNameRule = "";

    public String getFileNameRule() {
        return fileNameRule;
    }

    /**
     * "0" until setUserId supplies another id.
     */
    private String userId = "0";

    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private IWXAPI msgApi;
    private Tencent mTencent;

    /**
     * Assigned in onCreate, so it is non-null once the Application has started, unless setMsgApi
     * replaces it.
     */
    public IWXAPI getMsgApi() {
        return msgApi;
    }

    public void setMsgApi(IWXAPI msgApi) {
        this.msgApi = msgApi;
    }

    /**
     * Null until setmTencent is called, because onCreate does not create it.
     */
    public Tencent getmTencent() {
        return mTencent;
    }

    public void setmTencent(Tencent mTencent) {
        this.mTencent = mTencent;
    }

    private String appChannel = "";

    public String getAppChannel() {
        // An empty channel, including the initial "", falls back to MyUtils.getQuDao() on every
        // call, and the fallback is not stored.
        if (TextUtils.isEmpty(appChannel)) {
            return MyUtils.getQuDao();
        }
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    private String imei = "";

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    private IWXAPI msgApi2;
    public IWXAPI getMsgApi2() {
        return msgApi2;
    }

    public void setMsgApi2(IWXAPI msgApi2) {
        this.msgApi2 = msgApi2;
    }
}
