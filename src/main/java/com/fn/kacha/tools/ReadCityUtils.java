/*
 * Loads a JSON asset and turns it into city entities. getPriDatas makes one CityInfo from each
 * top-level key and its string value. getCityDatas treats each top-level value as a nested object
 * and lists its key/value pairs as the cities under that province key. Both read the file through
 * readDatas, which uses the Context kept in a static field. So a ReadCityUtils must be constructed
 * before either static method is called.
 */
package com.fn.kacha.tools;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fn.kacha.entities.CityInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ReadCityUtils {

    private static Context mcontext;

    /**
     * Each new instance replaces the Context shared by all static methods, so the most recent one
     * is the one used to open assets.
     */
    public ReadCityUtils(Context context) {
        mcontext = context;
    }

    /**
     * 获取一级省份实体数组
     *
     * @return pri[i]数组对应数据为<shandong>  <山东>
     */
    public static CityInfo[] getPriDatas(String jsonFileName) {
        String json = readDatas(jsonFileName);
        JSONObject jsonObject = JSON.parseObject(json);
        Set<String> stringSet = jsonObject.keySet();
        // The array is sized from the key count, so i stops exactly at pri.length; entries follow
        // the order of fastjson's key set.
        CityInfo[] pri = new CityInfo[stringSet.size()];
        int i = 0;
        for (String key : stringSet) {
            pri[i++] = new CityInfo(key, jsonObject.getString(key));
        }
        return pri;
    }

    /**
     * 获取二级城市实体列表
     *
     * @return 返回的是hs<key><shandong> value <ArrayList<City></>
     */
    public static HashMap<String, ArrayList<CityInfo>> getCityDatas(String jsonFileName) {
        String json = readDatas(jsonFileName);
        HashMap<String, ArrayList<CityInfo>> hs = new HashMap<>();
        JSONObject jsonObject = JSON.parseObject(json);
        Set<String> stringSet = jsonObject.keySet();
        for (String provinceKey : stringSet) {
            ArrayList<CityInfo> listTemp = new ArrayList<>();
            // Each province value is read back as a string and parsed again, so it must itself be
            // a JSON object. For example {"a":{"b":"c"}} maps key a to a list holding CityInfo(b,
            // c).
            JSONObject jsonObjectCity = JSONObject.parseObject(jsonObject.getString(provinceKey));
            Set<String> stringSetCity = jsonObjectCity.keySet();
            for (String cityKey : stringSetCity) {
                listTemp.add(new CityInfo(cityKey, jsonObjectCity.getString(cityKey)));
            }
            hs.put(provinceKey, listTemp);
        }
        return hs;
    }

    /**
     * 此方法为读取Assets下的文件的方法
     *
     * @param json 文件名
     * @return 里面包含的数据
     */
    private static String readDatas(String json) {
        byte[] buffer;
        String allCity = null;
        try {
            InputStream input = mcontext.getAssets().open(json);
            // The whole asset is read in one call into a buffer sized by available(), then decoded
            // with the platform default charset.
            int size = input.available();
            buffer = new byte[size];
            input.read(buffer);
            input.close();
            allCity = new String(buffer);
        } catch (IOException e) {
            // On an IOException the stack trace is printed and null is returned instead of file
            // text.
            e.printStackTrace();
        }
        return allCity;
    }


}
