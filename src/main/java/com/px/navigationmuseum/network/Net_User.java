package com.px.navigationmuseum.network;

import android.os.Handler;
import android.os.Message;

import com.px.navigationmuseum.data.Data_User;
import com.px.navigationmuseum.stru.Stru_LoginReply;
import com.px.tool.Error;
import com.px.tool.Json;
import com.px.tool.WEB;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * User calls to the museum server. Each sends the message to the handler with what still 1:
 * arg1 1 on success, otherwise 0 with the reason in obj.
 */
public class Net_User {
    public static final String PATH_LOGIN = "/user/login";
    public static final String PATH_REG = "/user/reg";

    public static void Login_thread(Handler hd, Message m) {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("account", Data_User.this_login.account));
        nvps.add(new BasicNameValuePair("pwd", Data_User.this_login.pwd));
        nvps.add(new BasicNameValuePair("mac", Data_User.this_login.mac));
        JSONObject jo = post(PATH_LOGIN, nvps, m);
        if (m.arg1 == 1) {
            Stru_LoginReply reply = new Stru_LoginReply();
            reply.id = jo.optString("id");
            reply.account = jo.optString("account");
            reply.nickname = jo.optString("nickname");
            reply.mobile = jo.optString("mobile");
            reply.portrait = jo.optString("portrait");
            reply.mail = jo.optString("mail");
            Data_User.this_loginReply = reply;
        }
        hd.sendMessage(m);
    }

    public static void Reg_thread(Handler hd, Message m) {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("account", Data_User.this_reg.account));
        nvps.add(new BasicNameValuePair("pwd", Data_User.this_reg.pwd));
        nvps.add(new BasicNameValuePair("nickname", Data_User.this_reg.nickname));
        nvps.add(new BasicNameValuePair("mobile", Data_User.this_reg.mobile));
        nvps.add(new BasicNameValuePair("mail", Data_User.this_reg.mail));
        post(PATH_REG, nvps, m);
        hd.sendMessage(m);
    }

    // Sends the call and judges the reply into m; returns the reply, or null when there is none.
    private static JSONObject post(String path, List<NameValuePair> nvps, Message m) {
        String result = WEB.POSTS(path, nvps);
        JSONObject jo = result == null ? null : Json.stringToJson(result);
        if (jo == null) {
            m.arg1 = 0;
            m.obj = "无法连接服务器，请检查网络";
            return null;
        }
        Error.errir_judgeJS(result, jo, m);
        // errir_judgeJS negates what on an error; the handlers read what 1 and the outcome in arg1
        m.arg1 = m.what > 0 ? 1 : 0;
        m.what = Math.abs(m.what);
        return jo;
    }
}
