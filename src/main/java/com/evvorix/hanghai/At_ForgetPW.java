/*
 * Screen with a back button and one email field; pressing the find button checks the address
 * format and shows a toast, without any network call.
 */
package com.evvorix.hanghai;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.px.tool.FormatJudge;
import com.px.tool.Test;

public class At_ForgetPW extends AppCompatActivity{
	EditText et_mail;
	Button btn_findpw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpw);
		init_top();
		init();
	}

	void init_top() {
		((TextView) findViewById(R.id.titletext)).setText("忘记密码");
		// The back button only closes this screen, returning to whatever started it.
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void init() {
		et_mail = (EditText) findViewById(R.id.et_mail);
		btn_findpw = (Button) findViewById(R.id.btn_findpw);
		btn_findpw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check runs on each click against the current field text; a bad format stops
				// here with an error toast.
				if(!FormatJudge.isEmail(et_mail.getText().toString())){
					Test.toast(At_ForgetPW.this,"邮箱格式错误！");
					return;
				}
				Test.toast(At_ForgetPW.this,"操作成功！");
			}
		});
	}
}
