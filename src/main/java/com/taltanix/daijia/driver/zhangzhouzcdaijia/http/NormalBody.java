package com.taltanix.daijia.driver.zhangzhouzcdaijia.http;

import com.google.gson.JsonElement;

/**
 * 接口统一返回体: code 0 表示成功, 其它值交给 RetrofitUtils.codeString 显示;
 * message 为服务端的说明; data 为业务数据 (对象、数组、数值或字符串).
 */
public class NormalBody {
    public int code;
    public String message;
    public JsonElement data;
}
