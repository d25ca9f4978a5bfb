package com.taltanix.daijia.driver.zhangzhouzcdaijia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 司机服务接口 (ApiService 中 "api/driver/" 开头的接口).
 * 服务地址取系统属性 daijia.api.url, 每次创建时读取, 默认 http://driver-service.example/
 */
public class RetrofitUtils {

    public static final String URL_PROPERTY = "daijia.api.url";
    public static final String DEFAULT_URL = "http://driver-service.example/";

    private static OkHttpClient client;

    static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * 回调回到主线程
     */
    static Executor mainExecutor() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    static <T> T create(String baseUrl, Class<T> clazz) {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .callbackExecutor(mainExecutor())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(clazz);
    }

    public static <T> T createApi(Class<T> clazz) {
        return create(System.getProperty(URL_PROPERTY, DEFAULT_URL), clazz);
    }

    /**
     * 服务端返回码对应的提示, -100 为网络或 HTTP 错误
     */
    public static String codeString(Context context, int code) {
        switch (code) {
            case -100:
                return context.getString(R.string.code_net_error);
            case -1:
                return context.getString(R.string.code_fail);
            case -2:
                return context.getString(R.string.code_token_out);
            case -3:
                return context.getString(R.string.code_token_invalid);
            case -4:
                return context.getString(R.string.code_sign_error);
            case -5:
                return context.getString(R.string.code_login_error);
            case -6:
                return context.getString(R.string.code_order_not_exist);
            case -7:
                return context.getString(R.string.code_order_status_changed);
            case -8:
                return context.getString(R.string.code_param_error);
            case -9:
                return context.getString(R.string.code_driver_busy);
            case -10:
                return context.getString(R.string.code_order_grabbed);
            case -22:
                return context.getString(R.string.code_order_canceled);
            default:
                return context.getString(R.string.code_unknown, code);
        }
    }
}
