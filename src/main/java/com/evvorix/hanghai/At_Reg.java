/*
 * Registration screen whose button checks five fields in turn, copies them into the shared
 * Data_User.this_reg object and runs Net_User.Reg_thread on a pool thread under NETKEY_REG. hd_net
 * receives the Message with what 1, clears the key, closes the progress dialog, and either
 * finishes the screen on arg1 of 1 or toasts msg.obj.
 */
package com.evvorix.hanghai;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.px.navigationmuseum.data.Data_User;
import com.px.navigationmuseum.network.Net_User;
import com.px.tool.Debug;
import com.px.tool.FormatJudge;
import com.px.tool.MyProgressDialog;
import com.px.tool.Test;
import com.px.tool.ThreadPoolUtils;

public class At_Reg extends AppCompatActivity{
	EditText et_phone,et_email,et_pwd,et_pwdagain,et_nickname;
	Button btn_reg;
	ProgressDialog pb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		init_top();
		init();
	}

	void init_top() {
		((TextView) findViewById(R.id.titletext)).setText("注册");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void init() {
		et_phone = (EditText) findViewById(R.id.et1);
		et_email = (EditText) findViewById(R.id.et2);
		et_pwd = (EditText) findViewById(R.id.et3);
		et_pwdagain = (EditText) findViewById(R.id.et4);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		// Debug builds prefill every field with test values, giving both password fields the same
		// text.
		if (Debug.input_default) {
			et_phone.setText("13800000000");
			et_email.setText("tester@mail.example");
			et_pwd.setText("123456");
			et_pwdagain.setText("123456");
			et_nickname.setText("Tester");
		}
		btn_reg = (Button) findViewById(R.id.btn_reg);
		btn_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Net_Reg();
			}
		});
	}

	//联网注册
	final String NETKEY_REG = "Net_Reg";

	void Net_Reg() {
		String phone, email, pwd, pwdagain, nickname;
		phone = et_phone.getText().toString();
		email = et_email.getText().toString();
		pwd = et_pwd.getText().toString();
		pwdagain = et_pwdagain.getText().toString();
		nickname = et_nickname.getText().toString();
		// Checks run in order: any empty field, password mismatch, phone format, then email
		// format; the first failure toasts and returns, so only one error shows per click.
		if(phone.length()==0||email.length()==0||pwd.length()==0||pwdagain.length()==0||et_nickname.length()==0) {
			Test.toast(this,"有信息还没填写！");
			return;
		}
		if(!pwd.equals(pwdagain)){
			Test.toast(this,"两次输入密码不一致！");
			return;
		}
		if(!FormatJudge.isMobileNO(phone)){
			Test.toast(this,"手机号码格式错误！");
			return;
		}
		if(!FormatJudge.isEmail(email)){
			Test.toast(this,"邮箱格式错误！");
			return;
		}

		// The phone number is used as both the account name and the mobile field.
		Data_User.this_reg.account = phone;
		Data_User.this_reg.pwd = pwd;
		Data_User.this_reg.mail = email;
		Data_User.this_reg.mobile = phone;
		Data_User.this_reg.nickname = nickname;
		// The dialog appears only if execute accepts the task for NETKEY_REG; hd_net marks that
		// key finished when the reply arrives.
		if(ThreadPoolUtils.execute(NETKEY_REG, new Runnable() {
			@Override
			public void run() {
				Message m = new Message();
				m.what = 1;
				Net_User.Reg_thread(hd_net, m);
			}
		}))
			pb = MyProgressDialog.getInstance(this,"正在注册");
	}

	//Handler
	Handler hd_net = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 1){
				ThreadPoolUtils.isfinish(NETKEY_REG);
				MyProgressDialog.dismiss(pb);
				// An arg1 of 1 counts as success and closes the screen; any other value shows
				// msg.obj as text, so the screen stays open for another try.
				if(msg.arg1==1){
					Test.toast(At_Reg.this,"注册成功");
					finish();
				}else{
					Test.toast(At_Reg.this,msg.obj+"");
				}
			}
			return false;
		}
	});
}
