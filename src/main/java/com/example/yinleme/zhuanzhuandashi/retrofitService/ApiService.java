/*
 * Declares the app's HTTP endpoints for Retrofit. Each method maps to one path relative to the
 * base URL and returns an RxJava Observable of the parsed reply bean. The form-encoded POSTs send
 * every @Field parameter as a form field under the quoted name. The profile, package and order
 * calls each take a token string as a field.
 */
package com.example.yinleme.zhuanzhuandashi.retrofitService;

import com.example.yinleme.zhuanzhuandashi.bean.BannerBean;
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean;
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean;
import com.example.yinleme.zhuanzhuandashi.bean.LoginBean;
import com.example.yinleme.zhuanzhuandashi.bean.MyBean;
import com.example.yinleme.zhuanzhuandashi.bean.OrderListBean;
import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean;
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean;
import com.example.yinleme.zhuanzhuandashi.bean.WxPayBean;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 账号与转换记录服务的接口
 */
public interface ApiService {

    /**
     * The only GET here; it takes no arguments, so the request is just the path.
     */
    @GET("api/common/service_address")
    Observable<ServiceAddressBean> getServiceAddress();

    /**
     * Carries nine fields and no token. The Java parameter packageName goes out as the field
     * package, because package is a word Java reserves.
     */
    @FormUrlEncoded
    @POST("api/file/create_record")
    Observable<BaseSocketBean> createFileRecord(@Field("file_key") String file_key, @Field("file_name") String file_name,
                                                @Field("file_path") String file_path, @Field("handle_type") String handle_type,
                                                @Field("file_size") String file_size, @Field("channel") String channel,
                                                @Field("imei") String imei, @Field("brand") String brand,
                                                @Field("package") String packageName);

    /**
     * file_key ties this update to the record created with the same key by createFileRecord;
     * status is sent as text.
     */
    @FormUrlEncoded
    @POST("api/file/up_record")
    Observable<BaseSocketBean> upFileRecord(@Field("token") String token, @Field("file_key") String file_key, @Field("status") String status);

    /**
     * is_today "1" counts today's records of the imei, otherwise all of them
     */
    @FormUrlEncoded
    @POST("api/file/count")
    Observable<FileCountBean> getCount(@Field("imei") String imei, @Field("is_local") String is_local, @Field("is_all") String is_all,
                                       @Field("is_today") String is_today, @Field("is_vip") String is_vip);

    @FormUrlEncoded
    @POST("api/user/my")
    Observable<MyBean> getMy(@Field("token") String token);

    @FormUrlEncoded
    @POST("api/common/banner")
    Observable<BannerBean> getBanner(@Field("type") String type);

    /**
     * code is the authorisation code taken from the WeChat login response; the reply is a
     * LoginBean.
     */
    @FormUrlEncoded
    @POST("api/user/wx_login")
    Observable<LoginBean> wxLogin(@Field("code") String code);

    @FormUrlEncoded
    @POST("api/package/list")
    Observable<PackageListBean> getPackageList(@Field("token") String token);

    @FormUrlEncoded
    @POST("api/order/list")
    Observable<OrderListBean> getOrderList(@Field("token") String token);

    /**
     * packageId is sent as package_id, and the reply type is WxPayBean.
     */
    @FormUrlEncoded
    @POST("api/order/create")
    Observable<WxPayBean> createOrder(@Field("token") String token, @Field("package_id") String packageId);
}
