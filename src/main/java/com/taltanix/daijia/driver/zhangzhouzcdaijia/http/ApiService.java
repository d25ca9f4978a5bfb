package com.taltanix.daijia.driver.zhangzhouzcdaijia.http;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.CheckUpdateResult;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * 司机端接口.
 * RetrofitUtils (代驾/司机服务) 的接口路径为 "api/driver/" + 方法名,
 * RetrofitUtilsWx (专车/跑腿平台) 的接口路径为 "api/wx/" + 方法名;
 * 除 getUrl (GET 完整地址) 和 employApply (multipart) 外均为表单 POST, 字段名即参数名.
 * 平台接口的 sign 由 Utils.getMapKV 对调用方给出的键值计算:
 * 去掉值为 null 的键, 按键名升序排列拼成 "k1=v1&k2=v2...", 末尾接 "&appSecret=" + appSecret
 * (占位 YOUR_APP_SECRET), 取 UTF-8 字节的 MD5, 32 位大写十六进制.
 */
public interface ApiService {

    //------------------------------ 司机服务 (RetrofitUtils) ------------------------------//

    /** 登录, data 为司机信息 (DriverInfo) */
    @FormUrlEncoded
    @POST("api/driver/login")
    Call<NormalBody> login(@Field("username") String username, @Field("password") String password);

    /** 上传司机位置 */
    @FormUrlEncoded
    @POST("api/driver/uploadPosition")
    Call<NormalBody> uploadPosition(@Field("employToken") String employToken,
                                    @Field("longitude") Double longitude,
                                    @Field("latitude") Double latitude);

    /** 上传司机状态 */
    @FormUrlEncoded
    @POST("api/driver/uploadDriverStatus")
    Call<NormalBody> uploadDriverStatus(@Field("employToken") String employToken,
                                        @Field("status") Integer status);

    /**
     * 检查新版本 (UpdateManager). 返回体不是 NormalBody, 而是平铺的 CheckUpdateResult:
     * code, msg, hasNew, force, version, size, downloadUrl, updateInfo
     */
    @FormUrlEncoded
    @POST("api/driver/checkUpdate")
    Call<CheckUpdateResult> checkUpdate(@Field("version") String version);

    /** 刷新 token, code -2/-3 表示 token 失效 */
    @FormUrlEncoded
    @POST("api/driver/refresh")
    Call<NormalBody> refresh(@Field("employToken") String employToken);

    /** 司机信息, data 为 DriverInfo */
    @FormUrlEncoded
    @POST("api/driver/getEmploy")
    Call<NormalBody> getEmploy(@Field("employToken") String employToken);

    /** 司机设置, data 为 SettingInfo */
    @FormUrlEncoded
    @POST("api/driver/getSettings")
    Call<NormalBody> getSettings(@Field("employToken") String employToken);

    /** 上传设备信息 */
    @FormUrlEncoded
    @POST("api/driver/getDeviceInfo")
    Call<NormalBody> getDeviceInfo(@Field("employToken") String employToken,
                                   @Field("mobileVersion") String mobileVersion,
                                   @Field("systemVersion") String systemVersion,
                                   @Field("wifi") Boolean wifi,
                                   @Field("gps") Boolean gps,
                                   @Field("runningBackground") Boolean runningBackground,
                                   @Field("root") Boolean root,
                                   @Field("operatorName") String operatorName,
                                   @Field("networkType") Integer networkType,
                                   @Field("ip") String ip);

    /** 上线 */
    @FormUrlEncoded
    @POST("api/driver/online")
    Call<NormalBody> online(@Field("employToken") String employToken);

    /** 下线 */
    @FormUrlEncoded
    @POST("api/driver/offline")
    Call<NormalBody> offline(@Field("employToken") String employToken);

    /** 司机申请 (注册) */
    @Multipart
    @POST("api/driver/employApply")
    Call<NormalBody> employApply(@Part MultipartBody.Part realName,
                                 @Part MultipartBody.Part phone,
                                 @Part MultipartBody.Part introducer,
                                 @Part MultipartBody.Part photoFile,
                                 @Part MultipartBody.Part idCardPhotoFile,
                                 @Part MultipartBody.Part licenseFile,
                                 @Part MultipartBody.Part travelFile,
                                 @Part MultipartBody.Part jobType);

    /** 附近司机, data 为 NearDriver 数组 */
    @FormUrlEncoded
    @POST("api/driver/QueryNearDrivers")
    Call<NormalBody> QueryNearDrivers(@Field("employToken") String employToken,
                                      @Field("longitude") Double longitude,
                                      @Field("latitude") Double latitude);

    /** 下载图片等完整地址 */
    @GET
    Call<ResponseBody> getUrl(@Url String url);

    /** 首页订单, data 为 HomeResult */
    @FormUrlEncoded
    @POST("api/driver/indexOrders")
    Call<NormalBody> indexOrders(@Field("employToken") String employToken);

    /** 首页收入, data 为 PaymentResult */
    @FormUrlEncoded
    @POST("api/driver/indexPayments")
    Call<NormalBody> indexPayments(@Field("employToken") String employToken);

    /** 业务流水, data 为 LiushuiResult */
    @FormUrlEncoded
    @POST("api/driver/businessProcess")
    Call<NormalBody> businessProcess(@Field("employToken") String employToken,
                                     @Field("orderType") String orderType,
                                     @Field("dateType") String dateType,
                                     @Field("page") Integer page,
                                     @Field("limit") Integer limit);

    //------------------------------ 通知/公告 ------------------------------//

    /** 通知列表, data 为 NoticeResult2 */
    @FormUrlEncoded
    @POST("api/driver/queryNotice")
    Call<NormalBody> queryNotice(@Field("employToken") String employToken,
                                 @Field("page") Integer page,
                                 @Field("size") Integer size);

    /** 单条通知已读 */
    @FormUrlEncoded
    @POST("api/driver/readNotice")
    Call<NormalBody> readNotice(@Field("employToken") String employToken,
                                @Field("noticeId") Long noticeId);

    /** 全部已读 */
    @FormUrlEncoded
    @POST("api/driver/readAllNotice")
    Call<NormalBody> readAllNotice(@Field("employToken") String employToken);

    /** 通知详情, data 为 ItemNotice */
    @FormUrlEncoded
    @POST("api/driver/getNotice")
    Call<NormalBody> getNotice(@Field("noticeId") Long noticeId);

    /** 公告详情, data 为含 content 的对象 */
    @FormUrlEncoded
    @POST("api/driver/findOneAnnouncement")
    Call<NormalBody> findOneAnnouncement(@Field("id") Long id);

    //------------------------------ 代驾订单 ------------------------------//

    /** 代驾订单详情, data 为 DJOrder */
    @FormUrlEncoded
    @POST("api/driver/getOrderInfo")
    Call<NormalBody> getOrderInfo(@Field("orderId") Long orderId);

    /** 抢代驾单 */
    @FormUrlEncoded
    @POST("api/driver/getRushOrder")
    Call<NormalBody> getRushOrder(@Field("orderId") Long orderId, @Field("employToken") String employToken);

    /** 接代驾单 */
    @FormUrlEncoded
    @POST("api/driver/DJjiedan")
    Call<NormalBody> DJjiedan(@Field("orderId") Long orderId, @Field("employToken") String employToken);

    /** 拒代驾单 */
    @FormUrlEncoded
    @POST("api/driver/DJrefuse")
    Call<NormalBody> DJrefuse(@Field("orderId") Long orderId, @Field("employToken") String employToken,
                              @Field("cause") String cause);

    /** 到达预约地 */
    @FormUrlEncoded
    @POST("api/driver/arrivePlace")
    Call<NormalBody> arrivePlace(@Field("employToken") String employToken, @Field("orderId") Long orderId);

    /** 开始代驾, waitTime 为等待分钟 */
    @FormUrlEncoded
    @POST("api/driver/startDrive")
    Call<NormalBody> startDrive(@Field("employToken") String employToken, @Field("orderId") Long orderId,
                                @Field("waitTime") Integer waitTime);

    /** 修改终点 */
    @FormUrlEncoded
    @POST("api/driver/DJchangeEnd")
    Call<NormalBody> DJchangeEnd(@Field("employToken") String employToken, @Field("orderId") Long orderId,
                                 @Field("toPlace") String toPlace,
                                 @Field("longitude") Double longitude, @Field("latitude") Double latitude);

    /** 可转单司机, data 为 TurnOrderBean 数组 */
    @FormUrlEncoded
    @POST("api/driver/queryZhuandanEmploys")
    Call<NormalBody> queryZhuandanEmploys(@Field("employToken") String employToken, @Field("orderId") Long orderId);

    /** 转单 */
    @FormUrlEncoded
    @POST("api/driver/DJzhuandan")
    Call<NormalBody> DJzhuandan(@Field("employId") Long employId, @Field("orderId") Long orderId);

    /** 补代驾单, data 为新订单 id */
    @FormUrlEncoded
    @POST("api/driver/fillOrder")
    Call<NormalBody> fillOrder(@Field("employToken") String employToken,
                               @Field("fromPlace") String fromPlace,
                               @Field("clientLongitude") Double clientLongitude,
                               @Field("clientLatitude") Double clientLatitude,
                               @Field("clientName") String clientName,
                               @Field("clientPhone") String clientPhone,
                               @Field("serverTimeStamp") Long serverTimeStamp);

    /** 补专车单, data 为新订单 id */
    @FormUrlEncoded
    @POST("api/driver/fillOrderZhuan")
    Call<NormalBody> fillOrderZhuan(@Field("employToken") String employToken,
                                    @Field("fromPlace") String fromPlace,
                                    @Field("clientLongitude") Double clientLongitude,
                                    @Field("clientLatitude") Double clientLatitude,
                                    @Field("clientName") String clientName,
                                    @Field("clientPhone") String clientPhone,
                                    @Field("serverTimeStamp") Long serverTimeStamp);

    //------------------------------ 工作车 (约车) ------------------------------//

    /** 约车单列表, data 为 WorkcarItemInfo 数组 */
    @FormUrlEncoded
    @POST("api/driver/queryWorkCar")
    Call<NormalBody> queryWorkCar(@Field("employToken") String employToken);

    /** 去接人 */
    @FormUrlEncoded
    @POST("api/driver/goPick")
    Call<NormalBody> goPick(@Field("employToken") String employToken, @Field("id") Long id);

    /** 乘客上车 */
    @FormUrlEncoded
    @POST("api/driver/driverGetOn")
    Call<NormalBody> driverGetOn(@Field("employToken") String employToken, @Field("id") Long id);

    /** 接送完成 */
    @FormUrlEncoded
    @POST("api/driver/completePickup")
    Call<NormalBody> completePickup(@Field("employToken") String employToken, @Field("id") Long id);

    //------------------------------ 专车/跑腿平台 (RetrofitUtilsWx) ------------------------------//

    /** 专车订单详情, data 为 ZCOrder */
    @FormUrlEncoded
    @POST("api/wx/ZCfindOne")
    Call<NormalBody> ZCfindOne(@Field("orderId") Long orderId, @Field("appKey") String appKey,
                               @Field("sign") String sign, @Field("appId") String appId);

    /** 跑腿订单详情, data 为 PTOrder */
    @FormUrlEncoded
    @POST("api/wx/PTfindOne")
    Call<NormalBody> PTfindOne(@Field("orderId") Long orderId, @Field("appKey") String appKey,
                               @Field("sign") String sign, @Field("appId") String appId);

    /** 抢专车单 */
    @FormUrlEncoded
    @POST("api/wx/ZCgrab")
    Call<NormalBody> ZCgrab(@Field("orderId") Long orderId, @Field("appKey") String appKey,
                            @Field("employToken") String employToken, @Field("sign") String sign,
                            @Field("appId") String appId);

    /** 抢跑腿单 */
    @FormUrlEncoded
    @POST("api/wx/PTgrab")
    Call<NormalBody> PTgrab(@Field("orderId") Long orderId, @Field("appKey") String appKey,
                            @Field("employToken") String employToken, @Field("sign") String sign,
                            @Field("appId") String appId);

    /** 接专车单 */
    @FormUrlEncoded
    @POST("api/wx/ZCjiedan")
    Call<NormalBody> ZCjiedan(@Field("orderId") Long orderId, @Field("employToken") String employToken,
                              @Field("appKey") String appKey, @Field("appSecret") String appSecret,
                              @Field("sign") String sign);

    /** 接跑腿单 */
    @FormUrlEncoded
    @POST("api/wx/PTjiedan")
    Call<NormalBody> PTjiedan(@Field("orderId") Long orderId, @Field("employToken") String employToken,
                              @Field("appKey") String appKey, @Field("appSecret") String appSecret,
                              @Field("sign") String sign);

    /** 拒专车单 */
    @FormUrlEncoded
    @POST("api/wx/ZCrefuse")
    Call<NormalBody> ZCrefuse(@Field("orderId") Long orderId, @Field("employToken") String employToken,
                              @Field("cause") String cause, @Field("appKey") String appKey,
                              @Field("appSecret") String appSecret, @Field("sign") String sign);

    /** 拒跑腿单 */
    @FormUrlEncoded
    @POST("api/wx/PTrefuse")
    Call<NormalBody> PTrefuse(@Field("orderId") Long orderId, @Field("employToken") String employToken,
                              @Field("cause") String cause, @Field("appKey") String appKey,
                              @Field("appSecret") String appSecret, @Field("sign") String sign);

    /** 专车到达预约地 */
    @FormUrlEncoded
    @POST("api/wx/ZCarrive")
    Call<NormalBody> ZCarrive(@Field("orderId") Long orderId, @Field("employToken") String employToken,
                              @Field("appKey") String appKey, @Field("appId") String appId,
                              @Field("sign") String sign);

    /** 专车开始行程 */
    @FormUrlEncoded
    @POST("api/wx/ZCrun")
    Call<NormalBody> ZCrun(@Field("orderId") Long orderId, @Field("employToken") String employToken,
                           @Field("appKey") String appKey, @Field("appId") String appId,
                           @Field("sign") String sign);

    /** 跑腿开始行程 */
    @FormUrlEncoded
    @POST("api/wx/PTrun")
    Call<NormalBody> PTrun(@Field("orderId") Long orderId, @Field("employToken") String employToken,
                           @Field("appKey") String appKey, @Field("appId") String appId,
                           @Field("sign") String sign);

    /** 专车修改终点 */
    @FormUrlEncoded
    @POST("api/wx/ZCchangeEnd")
    Call<NormalBody> ZCchangeEnd(@Field("orderId") Long orderId, @Field("toPlace") String toPlace,
                                 @Field("longitude") Double longitude, @Field("latitude") Double latitude,
                                 @Field("appKey") String appKey, @Field("sign") String sign,
                                 @Field("appId") String appId);

    /** 跑腿修改终点 */
    @FormUrlEncoded
    @POST("api/wx/PTchangeEnd")
    Call<NormalBody> PTchangeEnd(@Field("orderId") Long orderId, @Field("toPlace") String toPlace,
                                 @Field("longitude") Double longitude, @Field("latitude") Double latitude,
                                 @Field("appKey") String appKey, @Field("sign") String sign,
                                 @Field("appId") String appId);

    /** 按手机号查乘客姓名, data 为姓名字符串 */
    @FormUrlEncoded
    @POST("api/wx/queryPassengerName")
    Call<NormalBody> queryPassengerName(@Field("passengerPhone") String passengerPhone,
                                        @Field("appKey") String appKey,
                                        @Field("companyId") String companyId,
                                        @Field("sign") String sign);

    /** 预估价格, time 分钟, mileage 公里, data 为金额 */
    @FormUrlEncoded
    @POST("api/wx/getPrice")
    Call<NormalBody> getPrice(@Field("time") Integer time, @Field("mileage") Double mileage,
                              @Field("areaId") Long areaId, @Field("appKey") String appKey,
                              @Field("sign") String sign, @Field("companyId") String companyId);

    /** 跑腿类型, data 为 ZCAndPTType 数组 */
    @FormUrlEncoded
    @POST("api/wx/PTQueryType")
    Call<NormalBody> PTQueryType(@Field("companyId") Long companyId, @Field("appKey") String appKey,
                                 @Field("appId") String appId, @Field("sign") String sign);

    /** 补跑腿单, data 为新订单 id */
    @FormUrlEncoded
    @POST("api/wx/fillOrderPaotui")
    Call<NormalBody> fillOrderPaotui(@Field("employToken") String employToken,
                                     @Field("fromPlace") String fromPlace,
                                     @Field("clientLongitude") Double clientLongitude,
                                     @Field("clientLatitude") Double clientLatitude,
                                     @Field("deliverAddress") String deliverAddress,
                                     @Field("deliverLng") Double deliverLng,
                                     @Field("deliverLat") Double deliverLat,
                                     @Field("clientName") String clientName,
                                     @Field("clientPhone") String clientPhone,
                                     @Field("content") String content,
                                     @Field("orderTypeId") Long orderTypeId,
                                     @Field("appKey") String appKey,
                                     @Field("appId") String appId,
                                     @Field("sign") String sign);

    //------------------------------ 结算及其它页面 (view 包里的页面) ------------------------------//

    /** 代驾完成订单 (SettleActivity), realCash 应收金额, mileage 公里, data 为 CompleteTaskInfo */
    @FormUrlEncoded
    @POST("api/driver/completeTask")
    Call<NormalBody> completeTask(@Field("employToken") String employToken, @Field("orderId") Long orderId,
                                  @Field("realCash") Double realCash, @Field("mileage") Double mileage,
                                  @Field("waitedTime") Integer waitedTime, @Field("travelTime") Integer travelTime);

    /** 专车完成订单, sign 同 ZCrun (orderId, appKey, employToken), data 为 CompleteTaskInfo */
    @FormUrlEncoded
    @POST("api/wx/ZCcomplete")
    Call<NormalBody> ZCcomplete(@Field("orderId") Long orderId, @Field("employToken") String employToken,
                                @Field("realCash") Double realCash, @Field("mileage") Double mileage,
                                @Field("waitedTime") Integer waitedTime, @Field("travelTime") Integer travelTime,
                                @Field("appKey") String appKey, @Field("appId") String appId,
                                @Field("sign") String sign);

    /** 跑腿完成订单, sign 同 PTrun (orderId, appKey, employToken), data 为 CompleteTaskInfo */
    @FormUrlEncoded
    @POST("api/wx/PTcomplete")
    Call<NormalBody> PTcomplete(@Field("orderId") Long orderId, @Field("employToken") String employToken,
                                @Field("realCash") Double realCash, @Field("mileage") Double mileage,
                                @Field("waitedTime") Integer waitedTime, @Field("travelTime") Integer travelTime,
                                @Field("appKey") String appKey, @Field("appId") String appId,
                                @Field("sign") String sign);

    /** 已完成订单的结算明细 (ReimbursedActivity), data 为 CompleteTaskInfo */
    @FormUrlEncoded
    @POST("api/driver/queryReimbursed")
    Call<NormalBody> queryReimbursed(@Field("employToken") String employToken, @Field("orderId") Long orderId,
                                     @Field("orderType") String orderType);

    /** 同单司机 (SameOrderDriverActivity), data 为 NearDriver 数组 (realName, phone) */
    @FormUrlEncoded
    @POST("api/driver/querySameOrderDrivers")
    Call<NormalBody> querySameOrderDrivers(@Field("employToken") String employToken, @Field("orderId") Long orderId);

    /** 公告列表 (NoticeActivity), data 为 Notice 数组 (id, title, content, created) */
    @FormUrlEncoded
    @POST("api/driver/queryAnnouncement")
    Call<NormalBody> queryAnnouncement(@Field("employToken") String employToken);

    /** 充值 (PayCentreActivity), money 元, data 为充值后的余额 */
    @FormUrlEncoded
    @POST("api/driver/recharge")
    Call<NormalBody> recharge(@Field("employToken") String employToken, @Field("money") Double money);

    /** 修改密码 (ChangePasswordActivity) */
    @FormUrlEncoded
    @POST("api/driver/changePassword")
    Call<NormalBody> changePassword(@Field("employToken") String employToken,
                                    @Field("oldPassword") String oldPassword,
                                    @Field("newPassword") String newPassword);

    /** 账户明细 (DetailActivity; RebateActivity 传 recordType "rebate"), recordType 为 null 时全部, data 为 DetailPayment 数组 */
    @FormUrlEncoded
    @POST("api/driver/queryPayDetail")
    Call<NormalBody> queryPayDetail(@Field("employToken") String employToken, @Field("recordType") String recordType);

    /** 我的推荐人 (MyReferrerActivity), data 为 NearDriver (realName, phone), 没有推荐人时为 null */
    @FormUrlEncoded
    @POST("api/driver/getReferrer")
    Call<NormalBody> getReferrer(@Field("employToken") String employToken);

    /** 预约工作车回城 (WorkCarLine) */
    @FormUrlEncoded
    @POST("api/driver/bookWorkCar")
    Call<NormalBody> bookWorkCar(@Field("employToken") String employToken, @Field("fromPlace") String fromPlace,
                                 @Field("startLng") Double startLng, @Field("startLat") Double startLat,
                                 @Field("toPlace") String toPlace);
}
