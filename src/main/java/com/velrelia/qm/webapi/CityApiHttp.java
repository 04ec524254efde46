/*
 * Fetches weather server data as text over HTTP GET. Each public method builds a path with
 * URL-encoded UTF-8 query values and passes it to get. get prefixes the base address, read from
 * the qm.api.url system property on every call. It returns the body, or an empty string on an
 * IOException or a non-200 status.
 */
package com.velrelia.qm.webapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 天气服务器接口，地址取自系统属性 qm.api.url
 */
public class CityApiHttp {
    private static CityApiHttp instance;

    public static synchronized CityApiHttp getIntance() {
        if (instance == null) {
            instance = new CityApiHttp();
        }
        return instance;
    }

    public static String getBaseUrl() {
        return System.getProperty("qm.api.url", "http://localhost:8311/");
    }

    /**
     * 实时天气、空气质量和三天预报
     */
    public String getWeatherData(String city) throws UnsupportedEncodingException {
        // Percent-encoding as UTF-8 lets Chinese city names go into the query as ASCII.
        return get("weather?city=" + URLEncoder.encode(city, "UTF-8"));
    }

    /**
     * 历史空气质量，type 为 HOUR、DAY 或 MONTH
     */
    public String getHistory(String city, String type, String start, String end) throws UnsupportedEncodingException {
        return get("history?city=" + URLEncoder.encode(city, "UTF-8") + "&type=" + URLEncoder.encode(type, "UTF-8")
                + "&start=" + URLEncoder.encode(start, "UTF-8") + "&end=" + URLEncoder.encode(end, "UTF-8"));
    }

    /**
     * 24小时预报
     */
    public String get24HourWeather(String city) throws UnsupportedEncodingException {
        return get("forecast24?city=" + URLEncoder.encode(city, "UTF-8"));
    }

    /**
     * 全部城市列表
     */
    public String getAllCityList() throws UnsupportedEncodingException {
        return get("cities");
    }

    /**
     * GET 请求，返回响应内容，失败时返回空串
     */
    private String get(String path) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(getBaseUrl() + path).openConnection();
            // A connect wait over 5 s or a read stall over 10 s throws an IOException, which ends
            // as an empty result.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // Any status but 200, including other 2xx codes, gives the same empty string as a
            // network failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at end of stream. All bytes are gathered before one UTF-8 decode, so
            // multi-byte characters split across 4096-byte reads stay intact.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The connection is released on every path, including the early non-200 return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
