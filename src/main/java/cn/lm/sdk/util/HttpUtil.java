/*
 * Performs a blocking HTTP GET and returns the response body as one string with line breaks
 * removed, or null when anything fails.
 */
package cn.lm.sdk.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @tags 网络请求类
 */
public class HttpUtil {
    /**
     * 基于get方式请求
     *
     * @param url
     * @return
     */
    public static String executeHttpGet(String url) {
        HttpURLConnection connection = null;
        String result = null;
        InputStreamReader in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Only the read timeout is set; connecting uses the default timeout.
            connection.setReadTimeout(5000);
            in = new InputStreamReader(connection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(in);
            StringBuffer strBuffer = new StringBuffer();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                strBuffer.append(line);
            }
            result = strBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is disconnected and the reader closed on both the success and failure
            // paths.
            if (null != connection) {
                connection.disconnect();
            }
            try {
                if (null != in) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }
}
