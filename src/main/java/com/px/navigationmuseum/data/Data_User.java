/*
 * Holds the current user's login and registration requests and the last login reply as static
 * fields shared across the app.
 */
package com.px.navigationmuseum.data;

import com.px.navigationmuseum.stru.Stru_Login;
import com.px.navigationmuseum.stru.Stru_LoginReply;
import com.px.navigationmuseum.stru.Stru_Reg;

// 当前用户的数据：登录、注册请求与登录返回
public class Data_User {
    public static Stru_Login this_login = new Stru_Login();
    public static Stru_Reg this_reg = new Stru_Reg();
    public static Stru_LoginReply this_loginReply = new Stru_LoginReply();

    // 注销：清空登录用户（id 和 account 回到 ""）
    public static void loginout() {
        // The object is replaced rather than cleared, so code still holding the old reply keeps
        // its values.
        this_loginReply = new Stru_LoginReply();
    }
}
