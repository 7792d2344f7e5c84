/*
 * Starts a UdpHelper thread with the Wi-Fi manager and a handler, and stores in the static udpmsg
 * the text of the last message whose what is 1. The static IsThreadDisable flag is cleared before
 * that thread starts and set again on destroy.
 */
package com.px.udp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

// 在自己的线程上运行 UdpHelper，保存最近收到的文字
public class UDPService extends Service {
    public static String udpmsg;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created on the service's main thread, so handleMessage and the write to udpmsg run there
        // rather than on the receiving thread.
        Handler hd = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1)
                    udpmsg = (String) msg.obj;
                return true;
            }
        });
        UdpHelper.IsThreadDisable = false;
        // The Wi-Fi manager is taken from the application context, not from the service itself.
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        new Thread(new UdpHelper(wifi, hd)).start();
    }

    @Override
    public void onDestroy() {
        UdpHelper.IsThreadDisable = true;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface; the service is only started.
        return null;
    }
}
