/*
 * Sends blocking HTTP requests with Apache HttpClient and returns the response body as a String;
 * Android rejects such calls on the main thread. The three request methods share one contract: an
 * empty string when NetUtil.checkNet reports false, null on a non-200 status or any exception, and
 * otherwise the body. Error.error_judge treats both the empty and null results as failure. Each
 * call builds a new client with the timeouts from getHttpParams, and the path forms append to the
 * base URL.
 */
package com.px.tool;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class WEB {
    // 服务器地址：默认为固定地址，系统属性 hanghai.server.ip / hanghai.server.port 可指向别的主机
    final static String ip = System.getProperty("hanghai.server.ip", "203.0.113.68");
    //port 默认为9090
    final static String port = System.getProperty("hanghai.server.port", "9090");
    /**
     * Built once when the class loads, so changing the system properties afterwards has no effect.
     */
    public static final String URL = "http://" + ip + ":" + port;

    public static String GETS(String path, List<NameValuePair> nvps) {
        if (!NetUtil.checkNet())
            return "";
        String url = URL + path;
        // An empty list adds no query; otherwise the pairs are form-encoded as UTF-8, so path
        // /login with account=a b becomes URL/login?account=a+b. nvps must not be null.
        if (nvps.size() > 0)
            url = url + "?" + URLEncodedUtils.format(nvps, "UTF-8");
        Log.d("gethttp", url);
        HttpGet httpget = new HttpGet(url);

        try {
            DefaultHttpClient httpclient = new DefaultHttpClient(getHttpParams());
            HttpResponse response = httpclient.execute(httpget);
            // Only status 200 counts as success.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(response.getEntity());
                Log.d("getresult", "【" + url + "】" + result);
                return result;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as GETS, but sends POST; the pairs still go in the URL query and the request has no
     * body.
     */
    public static String POSTS(String path, List<NameValuePair> nvps) {
        if (!NetUtil.checkNet())
            return "";

        String url = URL + path;
        if (nvps.size() > 0)
            url = url + "?" + URLEncodedUtils.format(nvps, "UTF-8");
        Log.d("gethttp", url);
        HttpPost httppost = new HttpPost(url);

        try {
            DefaultHttpClient httpclient = new DefaultHttpClient(getHttpParams());
            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(response.getEntity());
                Log.d("getresult", "【" + url + "】" + result);
                return result;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes a complete URL rather than a path and adds no query.
     */
    public static String GETS(String url) {
        if (!NetUtil.checkNet())
            return "";

        Log.d("gethttp", url);
        HttpGet httpget = new HttpGet(url);

        try {
            DefaultHttpClient httpclient = new DefaultHttpClient(getHttpParams());
            HttpResponse response = httpclient.execute(httpget);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(response.getEntity());
                Log.d("getresult", "【" + url + "】" + result);
                return result;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // connection timeout 3s, read timeout 5s
    private static HttpParams getHttpParams() {
        // A fresh params object per call, so each client gets its own settings.
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 3 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
        return httpParams;
    }

}
