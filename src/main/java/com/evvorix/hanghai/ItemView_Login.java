/*
 * Login page built as a BaseView. init inflates the layout and wires links to registration,
 * password reset and leaving the page, plus the login button. Net_doLogin checks that both fields
 * are non-empty and fills Data_User.this_login with the account, password and device id. It then
 * queues Net_User.Login_thread under the task name "Net_doLogin". The result comes back through
 * hd_net with what 1: arg1 of 1 saves the reply's id and account, and any other value toasts
 * msg.obj.
 */
package com.evvorix.hanghai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.side.BaseView;
import com.px.navigationmuseum.data.Data_User;
import com.px.navigationmuseum.network.Net_User;
import com.px.navigationmuseum.stru.Stru_LoginReply;
import com.px.tool.Debug;
import com.px.tool.Device;
import com.px.tool.MyProgressDialog;
import com.px.tool.Test;
import com.px.tool.ThreadPoolUtils;
import com.px.tool.Tool_setting;
import com.px.widget.Iv_btn;

public class ItemView_Login extends BaseView {
    TextView tv_reg,tv_forgetPW,tv_look;
    EditText  et_name,et_pw;
    Iv_btn  btn_login;
    ProgressDialog  pb;
    private Context context;

    public ItemView_Login(Context context) {
        this.context=context;
    }

    public   void init (){
   view= LayoutInflater.from(context).inflate(R.layout.login, null);
    tv_reg=(TextView)view.findViewById(R.id.tv_reg);
    tv_reg.setClickable(true);
    tv_reg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent  intent      =   new Intent();
            intent.setClass(context, At_Reg.class);
            context.startActivity(intent);
        }
    });

    tv_forgetPW=(TextView)view.findViewById(R.id.tv_forgetPW);
    tv_forgetPW.setClickable(true);
    tv_forgetPW.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent  intent      =   new Intent();
            intent.setClass(context, At_ForgetPW.class);
            context.startActivity(intent);
        }
    });

    tv_look=(TextView)view.findViewById(R.id.tv_look);
    tv_look.setClickable(true);
    tv_look.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((Activity) context).finish();
        }
    });

    et_name=(EditText)view.findViewById(R.id.et_name);
    et_pw=(EditText)view.findViewById(R.id.et_pw);
    // When Debug.input_default is set, both fields are prefilled with fixed values.
    if (Debug.input_default) {
        et_name.setText("13800000000");
        et_pw.setText("PASSWORD_PLACEHOLDER");
    }

    btn_login=(Iv_btn)view.findViewById(R.id.btn_login);
    btn_login.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Net_doLogin();
        }
    });

    }

    /**
     * Created when the view is constructed, so it handles messages on that thread's looper.
     * Net_User.Login_thread is given this handler together with a message whose what is 1.
     */
    Handler hd_net=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if(msg.what==1){
                // Reports the named task as finished and dismisses the progress dialog, whether
                // the login succeeded or not.
                ThreadPoolUtils.isfinish("Net_doLogin");
                MyProgressDialog.dismiss(pb);
                if(msg.arg1==1){
                    // On success, the reply's id and account are persisted through Tool_setting.
                    Tool_setting.save(context, Stru_LoginReply.KEY_id, Data_User.this_loginReply.id);
                    Tool_setting.save(context, Stru_LoginReply.KEY_account, Data_User.this_loginReply.account);
                    Test.toast(context,"\u767b\u9646\u6210\u529f");
                }else{
                    // Failure text comes from msg.obj. A null obj is shown as "null".
                    Test.toast(context,""+msg.obj);
                }
            }

            return false;
        }
    });

    void Net_doLogin(){
        String username=et_name.getText().toString();
        String  password=et_pw.getText().toString();

        // Input is not trimmed, so a field holding only spaces passes these checks.
        if(username.length()==0){
            Test.toast(context,"\u8bf7\u586b\u5199\u624b\u673a\u53f7\u7801\u6216\u8005\u90ae\u7bb1");
            return;
        }

        if(password.length()==0){
            Test.toast(context,"\u8bf7\u586b\u5199\u5bc6\u7801");
            return;
        }
        // The credentials and device id are stored in shared Data_User state before the worker
        // starts.
        Data_User.this_login.account=username;
        Data_User.this_login.pwd=password;
        Data_User.this_login.mac=Device.getDeviceID(context);
        // The progress dialog is created only when execute returns true.
        if(ThreadPoolUtils.execute("Net_doLogin", new Runnable() {
            @Override
            public void run() {
                Message     msg =   new Message();
                msg.what    =   1;
                Net_User.Login_thread(hd_net, msg);
            }
        })){
            pb= MyProgressDialog.getInstance(context,"\u6b63\u5728\u767b\u9646");
        }
    }


}
