package com.fn.kacha.tools;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析类
 */

public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * 解析JSONObject为{@code resultCls}对应的对象.
     *
     * @param jsonObj   对应json
     * @param resultCls 解析后对象class
     * @param <T>       对象类型
     * @return 解析后对象
     */
    public static <T> T parserJSONObject(JSONObject jsonObj, Class<T> resultCls) {
        return JSON.parseObject(jsonObj.toString(), resultCls);
    }

    /**
     * 解析JSONString为{@code resultCls}对应的对象.
     *
     * @param json      对应json
     * @param resultCls 解析后对象class
     * @param <T>       对象类型
     * @return 解析后对象
     */
    public static <T> List<T> parserJSONArray(JSONObject jsonObj, Type type)
            throws JSONException {

        return (List<T>) JSON.parseObject(jsonObj.toString(), type);
    }

    /**
     * 解析JSONString为{@code resultCls}对应的对象.
     *
     * @param json      对应json
     * @param resultCls 解析后对象class
     * @param <T>       对象类型
     * @return 解析后对象
     */
    public static <T> T parserJSONObject(String json, Class<T> resultCls) {
        return JSON.parseObject(json, resultCls);
    }

    /**
     * 解析JSONString为{@code resultCls}对应的对象 (same as {@link #parserJSONObject(String, Class)}).
     */
    public static <T> T parse(String json, Class<T> resultCls) {
        return parserJSONObject(json, resultCls);
    }

    public static <T> T fromJson(String json, Class<T> resultCls) {
        return parse(json, resultCls);
    }

    /**
     * A server reply as a fastjson object; null when it is empty or no JSON.
     */
    public static com.alibaba.fastjson.JSONObject reply(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            return JSON.parseObject(response);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The reply's "msg", or the fallback where it has none (or there is no reply).
     */
    public static String messageOf(com.alibaba.fastjson.JSONObject reply, String fallback) {
        String msg = reply == null ? null : reply.getString("msg");
        return TextUtils.isEmpty(msg) ? fallback : msg;
    }

    /**
     * 简单判断源数据是否为json
     * @param json 源数据
     */
    public static boolean isJson(String json) {
        return(json!=null && json.length()>=2 && json.startsWith("{") && json.endsWith("}"));
    }

}
