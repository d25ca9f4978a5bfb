package com.taltanix.daijia.driver.zhangzhouzcdaijia.utils;

/**
 * 专车/跑腿平台接口 (ApiService 中 "api/wx/" 开头的接口, 请求带 appKey 与 sign).
 * 服务地址取系统属性 daijia.wx.url, 每次创建时读取, 默认 http://wx.zhangzhouzcdaijia.example/
 */
public class RetrofitUtilsWx {

    public static final String URL_PROPERTY = "daijia.wx.url";
    public static final String DEFAULT_URL = "http://wx.zhangzhouzcdaijia.example/";

    public static <T> T createApi(Class<T> clazz) {
        return RetrofitUtils.create(System.getProperty(URL_PROPERTY, DEFAULT_URL), clazz);
    }
}
