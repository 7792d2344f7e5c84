/*
 * Wraps org.json parsing and building so that callers get null instead of a checked exception when
 * input is malformed; each failure is only printed.
 */
package com.px.tool;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json {


	//	str -->json
	public static JSONObject stringToJson(String str)
	{
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	//	return null if error happen   json=="{"":[---]}"
	public static JSONArray jsontoJsonArray(JSONObject json)
	{

		try {
			// Returns null if that entry is absent or is not an array.
			return json.getJSONArray("");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	//	return null if error happen   json=="-----][]-------"
	public static JSONArray stringtoJsonArray(String strarray)
	{

		try {
			return new JSONArray(strarray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static JSONObject creatJson(Vector<String> key,Vector<String> value)
	{
		JSONObject json=new JSONObject();
		// Pairs key and value by index, so value needs at least as many entries as key, or else
		// Vector.get throws outside the catch; a repeated key keeps its last value.
		for(int i=0;i<key.size();i++)
		{
			try {
				json.put(key.get(i), value.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return json;
	}
}
