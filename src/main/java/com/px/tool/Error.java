/*
 * Marks a failed server reply by negating the what code of an Android Message, so a handler can
 * tell failure from success by the flipped sign. errir_judgeJS also checks the parsed JSON reply
 * and puts an error text in obj; error_judge checks only the raw string.
 */
package com.px.tool;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class Error {

	//	judge the error of json
	public static Message errir_judgeJS(Object result,JSONObject jo,Message mess)
	{
		try {
			// Failure if the raw result is null, empty or -1, or if the JSON has a non-empty des
			// or code; a reply lacking either key throws and lands in the catch.
			if(result==null||
			result.toString().length()==0||
			result.toString().equals("-1")||(
			(jo.getString("des").length()!=0)||
			((jo.getString("code").length()!=0))
			)
			)
			{
				mess.what=-mess.what;
				mess.obj=getErrorDes(jo);
			}
		} catch (JSONException e) {
			mess.what=-mess.what;
			mess.obj="数据错误";
			e.printStackTrace();
		}

		return mess;
	}

	public static Message error_judge(String result, Message mess)
	{
		if(result==null||
				result.length()==0||
				result.equals("-1"))
		{
			mess.what=-mess.what;
		}
		return mess;
	}


	/**
	 * Joins code and des into one labelled text; returns an empty string if either key is missing.
	 */
	public static String getErrorDes(JSONObject jo) {
		try {
			String error = "失败代号：" + jo.getString("code");
			error = error + "详情：" + jo.getString("des");
			return error;
		} catch (Exception e) {
			return "";
		}
	}
}
