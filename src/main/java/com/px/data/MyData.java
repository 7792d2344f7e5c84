/*
 * Lists the pages of the main screen, where index i gives both the menu title TITLES[i] and the
 * address HTTPS[i], and builds the query that passes the user id.
 */
package com.px.data;

import com.px.navigationmuseum.data.Data_User;
import com.px.tool.WEB;

// 主界面的页面：标题与地址一一对应
public class MyData {
    public static final String[] TITLES = {"首页", "展览", "导览"};
    public static final String[] HTTPS = {
            WEB.URL + "/hanghaiAndroidhtml/index.html",
            WEB.URL + "/hanghaiAndroidhtml/exhibition.html",
            WEB.URL + "/hanghaiAndroidhtml/guide.html"};

    // 把登录用户的 id 交给网页
    public static String getUserIDPara() {
        // An id of "7" gives "?userid=7"; after logout the id is empty, which gives "?userid=".
        return "?userid=" + Data_User.this_loginReply.id;
    }
}
