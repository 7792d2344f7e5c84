/*
 * Shows a short toast with the given text.
 */
package com.px.tool;

import android.content.Context;
import android.widget.Toast;

public class Test {
	public static void toast(Context main,String tip)
	{
		Toast.makeText(main, tip, Toast.LENGTH_SHORT).show();
	}



}
