/*
 * Returns a device id that stays the same across calls once it is stored.
 */
package com.px.tool;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class Device {

	// 设备标识：首次取 ANDROID_ID（取不到时生成一个），保存后一直沿用
	public static String getDeviceID(Context context) {
		String id = Tool_setting.getDeviceUUID(context);
		// The stored value must not be null, because length() is called on it; only an empty value
		// starts the lookup and save.
		if (id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (id == null || id.length() == 0)
				id = UUID.randomUUID().toString();
			Tool_setting.saveDeviceUUID(context, id);
		}
		return id;
	}
}
