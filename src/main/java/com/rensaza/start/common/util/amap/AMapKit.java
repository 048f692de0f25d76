/*
 * Calls the AMap reverse-geocoding HTTP API with a blocking GET and parses the JSON reply with
 * FastJson. For one point it returns the formatted address, and for a batch it returns a typed
 * bean. The base URL comes from the amap.url setting, falls back to the public endpoint, and is
 * read again on each call.
 */
package com.rensaza.start.common.util.amap;

import com.jfinal.json.FastJson;
import com.jfinal.kit.HttpKit;
import com.rensaza.start.common.util.amap.bean.BatchRegeoBean;

import io.jboot.Jboot;

import java.util.Map;

public class AMapKit {

    //批量逆地址解析
    private static String BATCH_REGEO_URL = "%s/v3/geocode/regeo?key=%s&location=%s&poitype=&radius=0&extensions=base&batch=true&roadlevel=1";

    //逆地址解析
    private static String REGEO_URL = "%s/v3/geocode/regeo?key=%s&location=%s,%s&poitype=&radius=&extensions=base&batch=false&roadlevel=1";

    //服务地址,配置项amap.url
    private static String getBaseUrl() {
        return Jboot.configValue("amap.url", "https://restapi.amap.com");
    }

    /**
     *  高德批量逆地址解析
     *
     *  location: lng,lat【经度,纬度】,多个坐标用竖线分割
     */
    public static BatchRegeoBean batchRegeo(String key, String location) {
        String json = HttpKit.get(String.format(BATCH_REGEO_URL, getBaseUrl(), key, location));
        return FastJson.getJson().parse(json, BatchRegeoBean.class);
    }

    /**
     *  高德逆地址解析,返回格式化地址,解析失败时返回null
     */
    public static String getAddress(String key, double lng, double lat) {
        // Coordinates are formatted in longitude,latitude order, e.g. lng 116.48 and lat 39.99
        // give location=116.48,39.99.
        String json = HttpKit.get(String.format(REGEO_URL, getBaseUrl(), key, lng, lat));
        Map map = FastJson.getJson().parse(json, Map.class);
        String info = (String) map.get("info");
        if (info.equals("OK")) {
            return (String) ((Map) map.get("regeocode")).get("formatted_address");
        }
        return null;
    }
}
