/*
 * Login screen that checks that the account and password are not empty, stores them with the
 * device ID in the shared Data_User.this_login object, and runs Net_User.Login_thread on a pool
 * thread keyed by NETKEY_doLogin. The result comes back through hd_net as a Message with what 1;
 * on success the reply's id and account are saved to settings and the screen closes, otherwise the
 * message text is toasted.
 */
package com.evvorix.hanghai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.px.widget.XEditText;

//登陆页面
public class At_Login extends AppCompatActivity {
	TextView tv_reg,tv_forgetPW,tv_look;
	EditText et_name;
	XEditText et_pw;
	Iv_btn btn_login;
	ProgressDialog pb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		init();
	}

	public void init() {
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.titletext)).setText("登陆");

		tv_reg = (TextView) findViewById(R.id.tv_reg);
		tv_reg.setClickable(true);
		tv_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//前往注册
				Intent intent = new Intent(At_Login.this, At_Reg.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_to_top, R.anim.out_to_top);
			}
		});
		tv_forgetPW = (TextView) findViewById(R.id.tv_forgetPW);
		tv_forgetPW.setClickable(true);
		tv_forgetPW.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//前往忘记密码
				Intent intent = new Intent(At_Login.this, At_ForgetPW.class);
				startActivity(intent);
			}
		});
		et_name = (EditText) findViewById(R.id.et_name);
		et_pw = (XEditText) findViewById(R.id.et_pw);
		// Login is triggered by tapping the right-hand drawable inside the password field; no
		// separate button listener is set here.
		et_pw.setDrawableRightListener(new XEditText.DrawableRightListener() {
			@Override
			public void onDrawableRightClick(View view) {
				Net_doLogin();
			}
		});
		// Debug builds can prefill a test account and password.
		if (Debug.input_default) {
			et_name.setText("13800000000");
			et_pw.setText("123456");
		}
	}

	//联网进行登陆操作
	private static final String NETKEY_doLogin = "Net_doLogin";

	void Net_doLogin() {
		String name = et_name.getText().toString();
		String pw = et_pw.getText().toString();
		if (name.length() == 0) {
			Test.toast(this, "请输入账户");
			return;
		}
		if (pw.length() == 0) {
			Test.toast(this, "请输入密码");
			return;
		}
		// Credentials go into the shared static Data_User.this_login before the task is queued;
		// the task itself passes only hd_net and the message.
		Data_User.this_login.account = name;
		Data_User.this_login.pwd = pw;
		Data_User.this_login.mac = Device.getDeviceID(this);
		// The progress dialog is shown only when execute returns true for this key; the same key
		// is marked finished in hd_net.
		if (ThreadPoolUtils.execute(NETKEY_doLogin, new Runnable() {
			@Override
			public void run() {
				Message m = new Message();
				m.what = 1;
				Net_User.Login_thread(hd_net, m);
			}
		}))
			pb = MyProgressDialog.getInstance(this, "正在登录");
	}

	//Handler回调区
	Handler hd_net = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				// Marking the key finished and dismissing the dialog come first, so both happen
				// whether the login succeeded or failed.
				ThreadPoolUtils.isfinish(NETKEY_doLogin);
				MyProgressDialog.dismiss(pb);
				if (msg.arg1 == 1) {
					// An arg1 of 1 means success; the id and account are read from
					// Data_User.this_loginReply and persisted.
					Tool_setting.save(getApplicationContext(), Stru_LoginReply.KEY_id, Data_User.this_loginReply.id);
					Tool_setting.save(getApplicationContext(), Stru_LoginReply.KEY_account, Data_User.this_loginReply.account);
					Test.toast(At_Login.this, "登陆成功");
					finish();
				} else {
					Test.toast(At_Login.this, msg.obj + "");
				}
			}
			return false;
		}
	});
}
